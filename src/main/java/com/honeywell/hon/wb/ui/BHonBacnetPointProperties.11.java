/*
 * Provides a Workbench view for several BACnet point types, whose static save routine sends an
 * edited property value either to a local override or auto action on the writable point, or to a
 * BACnet property write through BacnetHelper. The route depends on the point's class and on the
 * property ordinal held by its BACnet proxy extension. A second static routine switches editing on
 * and off for field editors whose child widgets ignore a plain read-only call. The instance fields
 * hold the view's widgets, subscribers, device and network references, unit labels and reset
 * flags. Static clock tickets and lock objects are shared by every instance of the view.
 */
package com.honeywell.hon.wb.ui;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.wb.helper.Helper;
import com.tridium.alarm.ui.BAlarmTransitionBitsFE;
import com.tridium.alarm.ui.BLimitEnableFE;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnet.ui.fe.BBacnetBitStringFE;
import com.tridium.bacnet.ui.fe.BBacnetNotifyTypeFE;
import com.tridium.bacnet.ui.fe.BBacnetTimeStampFE;
import com.tridium.workbench.fieldeditors.BStringFE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Vector;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.util.BEnumOverride;
import javax.baja.control.util.BNumericOverride;
import javax.baja.control.util.BOverride;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BExpandablePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Workbench view for displaying and editing the properties of a
 * Honeywell BACnet point.
 */
@NiagaraType(agent = @AgentOn(types = {"honBACnetUtilities:HonBacnetNumericPoint", "honBACnetUtilities:HonBacnetNumericWritable",
	"honBACnetUtilities:HonBacnetBooleanPoint", "honBACnetUtilities:HonBacnetBooleanWritable", 
	"honBACnetUtilities:HonBacnetEnumPoint", "honBACnetUtilities:HonBacnetEnumWritable",
	"honBACnetUtilities:HonBacnetStringWritable", "honBACnetUtilities:HonBacnetStringPoint"},
	requiredPermissions = "r"))
@NiagaraActions(
{
    // Every action takes a widget event argument except the two subscribe actions, which take no
    // parameter; refresh carries a different flags value from the others.
    @NiagaraAction(
        name = "setModifiedHandler",
        parameterType = "arg:WidgetEvent",
        defaultValue = "new BWidgetEvent(1,null)",
        flags = 2052
    ),
    @NiagaraAction(
        name = "save",
        parameterType = "arg:WidgetEvent",
        defaultValue = "new BWidgetEvent()",
        flags = 2052
    ),
        
    @NiagaraAction(
        name = "refresh",
        parameterType = "arg:WidgetEvent",
        defaultValue = "new BWidgetEvent()",
        flags = 2068
    ),

    @NiagaraAction(
        name = "resetChangeOfStateCount",
        parameterType = "arg:WidgetEvent",
        defaultValue = "new BWidgetEvent(1,null)",
        flags = 2052
    ),
    
    @NiagaraAction(
	        name = "resetActiveTime",
	        parameterType = "arg:WidgetEvent",
	        defaultValue = "new BWidgetEvent(1,null)",
	        flags = 2052
    	),
    
    @NiagaraAction(
        name = "subscribeToVirtuals",
        flags = 2048
    ),

    @NiagaraAction(
        name = "subscribeToDevice",
        flags = 2048
    )
})
public class BHonBacnetPointProperties extends BWbComponentView
{

	// Chooses one write path by testing the point in a fixed order: offset types first, then
	// boolean, enum and numeric points, then string writables; a point matching none of these is
	// left unwritten. Editor values are cast to the type each branch expects, so an editor
	// returning another type throws ClassCastException to the caller.
	public static void saveWbFieldEditorValue(BWbFieldEditor editor, BControlPoint presentValuePoint, BControlPoint propertyPoint, Context context) throws CannotSaveException, Exception
	{
		BAbstractProxyExt proxyExt = propertyPoint.getProxyExt();
		// Points without a BACnet proxy extension return silently, with no write and no exception.
		if (proxyExt == null || !(proxyExt instanceof BBacnetProxyExt))
		{
			return;
		}
		BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt) proxyExt;
		Helper.log.finer("BacnetHelper: saveWbFieldEditorValue: editor = " + editor.getName() + " propertyPoint:<" + propertyPoint.toDebugString() + "> bacnetProxyExtProp=" + bacnetProxyExt.getPropertyId().getOrdinal());
		
		// Offset point types are written through the property point itself, while every later
		// branch writes through the present-value point.
		if(BacnetHelper.isOffsetPointType(propertyPoint))
		{
			// A numeric writable offset point writes the editor value under ordinal 104 and
			// returns, so the proxy's own property id is never written for it.
			if (propertyPoint instanceof BNumericWritable)
			{
				BNumber v = (BNumber) editor.saveValue(context);
				BPropertyValue propertyValue = new BPropertyValue(104, v);
				BacnetHelper.invokeWritePointProperty(propertyPoint, propertyValue);
				return;
			}
			
			BPropertyValue propertyValue = null;
			// For input point types, a boolean true is written under ordinal 81 before the value
			// write below, so the two writes always go out in that order.
			if(BacnetHelper.isInputPointType(propertyPoint))
			{
				propertyValue = new BPropertyValue(81, BBoolean.make(true));
				BacnetHelper.invokeWritePointProperty(propertyPoint, propertyValue);
			}
			
			BNumber v = (BNumber) editor.saveValue(context);
			propertyValue = new BPropertyValue(bacnetProxyExt.getPropertyId().getOrdinal(), v);
			BacnetHelper.invokeWritePointProperty(propertyPoint, propertyValue);
		}
		else if (propertyPoint instanceof BBooleanPoint)
		{
			BBoolean v = (BBoolean) editor.saveValue(context);
			// Ordinal 85 on a non-input point is handled locally instead of by a BACnet write: an
			// enabled editor overrides the writable to active or inactive from the value, and a
			// disabled editor releases it with auto. This assumes such points are
			// BBooleanWritable.
			if ((bacnetProxyExt.getPropertyId().getOrdinal() == 85) && !BacnetHelper.isInputPointType(propertyPoint))
			{
				if (editor.isEnabled())
				{
					if (v.getBoolean())
					{
						((BBooleanWritable) propertyPoint).active(new BOverride());
					}
					else
					{
						((BBooleanWritable) propertyPoint).inactive(new BOverride());
					}
				}
				else
				{
					((BBooleanWritable) propertyPoint).auto();
				}
			}
			else
			{
				// Any other boolean property is written through the present-value point under the
				// proxy's property ordinal.
				BPropertyValue propertyValue = new BPropertyValue(bacnetProxyExt.getPropertyId().getOrdinal(), v);
				BacnetHelper.invokeWritePointProperty(presentValuePoint, propertyValue);
			}
		}
		else if (propertyPoint instanceof BEnumPoint)
		{
			BObject obj = null;
			// For ordinal 33 the text is read straight from the string editor's text field instead
			// of saveValue, parsed as a BACnet time, and only its seconds value is sent as an
			// unsigned. The editor must be a BStringFE whose content is a BTextField, or the casts
			// fail.
			if (bacnetProxyExt.getPropertyId().getOrdinal() == 33)
			{
				String timeString = ((BTextField)((BStringFE)editor.asObject()).getContent()).getText();
				BBacnetTime time = BBacnetTime.fromString(timeString);
				obj = BBacnetUnsigned.make(time.getSecond());
			}
			else
				obj = (BObject) editor.saveValue(context);

			// The override value is built according to the value's runtime type: an unsigned
			// becomes a dynamic enum of its int, a dynamic enum is used as is, and anything else
			// is taken as a BStatusEnum's value.
			if ((bacnetProxyExt.getPropertyId().getOrdinal() == 85)&& !BacnetHelper.isInputPointType(propertyPoint))
			{
				if (editor.isEnabled())
				{
					if (obj instanceof BBacnetUnsigned)
					{	
						((BEnumWritable) propertyPoint).override(new BEnumOverride(BDynamicEnum.make(((BBacnetUnsigned)obj).getInt())));
					}
					else if (obj instanceof BDynamicEnum)
					{
						((BEnumWritable) propertyPoint).override(new BEnumOverride((BDynamicEnum) obj));
					}
					else
					{
						((BEnumWritable) propertyPoint).override(new BEnumOverride(((BStatusEnum) obj).getValue()));
					}
				}
				else
				{
					((BEnumWritable) propertyPoint).auto();
				}
			}
			else
			{
				// A time value from the editor is reduced to its seconds as an unsigned, which
				// matches the ordinal 33 path above.
				if (obj instanceof BBacnetTime)
				{
					obj = BBacnetUnsigned.make(((BBacnetTime)obj).getSecond());
				}
				
				Helper.log.finer("BacnetHelper: saveWbFieldEditorValue: propertyPoint-enum/bacnetProxyExt: OBJ="+(obj!=null?obj.toDebugString():"null"));
				BPropertyValue propertyValue = null;
				// The BPropertyValue constructor is chosen by runtime type; any value that is
				// neither unsigned nor dynamic enum is cast to BEnum.
				if (obj instanceof BBacnetUnsigned)
				{
					propertyValue = new BPropertyValue(bacnetProxyExt.getPropertyId().getOrdinal(), (BBacnetUnsigned) obj);
				}
				else if (obj instanceof BDynamicEnum)
				{
					propertyValue = new BPropertyValue(bacnetProxyExt.getPropertyId().getOrdinal(), (BDynamicEnum) obj);
				}
				else
				{
					propertyValue = new BPropertyValue(bacnetProxyExt.getPropertyId().getOrdinal(), (BEnum) obj);
		
				}
				BacnetHelper.invokeWritePointProperty(presentValuePoint, propertyValue);
			}
		}
		else if (propertyPoint instanceof BNumericPoint)
		{
			// For ordinal 759 the chosen enum's ordinal is sent as a double, so ordinal 3 is
			// written as 3.0, but ordinal 101 replaces that with a BACnet null.
			if(bacnetProxyExt.getPropertyId().getOrdinal() == 759)
			{
				BDynamicEnum v = (BDynamicEnum) editor.saveValue(context);
				BPropertyValue propertyValue = new BPropertyValue(bacnetProxyExt.getPropertyId().getOrdinal(), (BDouble.make(v.getEnum().getOrdinal())));
				if(v.getEnum().getOrdinal() == 101)
				{
					propertyValue = new BPropertyValue(bacnetProxyExt.getPropertyId().getOrdinal(), BBacnetNull.DEFAULT);
				}
				BacnetHelper.invokeWritePointProperty(presentValuePoint, propertyValue);
			}
			else if ((bacnetProxyExt.getPropertyId().getOrdinal() == 85) && !BacnetHelper.isInputPointType(propertyPoint))
			{
				// Mirrors the boolean case: the value is read even when unused, then an enabled
				// editor overrides the numeric writable with its double and a disabled editor
				// returns it to auto.
				BNumber v = (BNumber) editor.saveValue(context);
				if (editor.isEnabled())
				{
					((BNumericWritable) propertyPoint).override(new BNumericOverride(v.getDouble()));
				}
				else
				{
					((BNumericWritable) propertyPoint).auto();
				}
			}
			else
			{
				BNumber v = (BNumber) editor.saveValue(context);
				BPropertyValue propertyValue = new BPropertyValue(bacnetProxyExt.getPropertyId().getOrdinal(), v);
				BacnetHelper.invokeWritePointProperty(presentValuePoint, propertyValue);
			}

		}
		else if (propertyPoint instanceof BStringWritable)
		{
			// Limit-enable and transition-bit values are converted to BACnet bit strings before
			// writing, and any other value is cast to BString.
			BPropertyValue propertyValue = null;

			BObject obj = (BObject) editor.saveValue(context);
			if (obj instanceof BLimitEnable)
			{
				BLimitEnable limitEnable = (BLimitEnable) obj;
				BBacnetBitString bacnetBitString = BacnetBitStringUtil.getBacnetLimitEnable(limitEnable);

				propertyValue = new BPropertyValue(bacnetProxyExt.getPropertyId().getOrdinal(), bacnetBitString);
			}
			else if (obj instanceof BAlarmTransitionBits)
			{
				BAlarmTransitionBits alarmTransitionBits = (BAlarmTransitionBits) obj;
				BBacnetBitString bacnetBitString = BacnetBitStringUtil.getBacnetEventTransitionBits(alarmTransitionBits);

				propertyValue = new BPropertyValue(bacnetProxyExt.getPropertyId().getOrdinal(), bacnetBitString);
			}
			else
			{
				propertyValue = new BPropertyValue(bacnetProxyExt.getPropertyId().getOrdinal(), (BString) obj);
			}
			BacnetHelper.invokeWritePointProperty(presentValuePoint, propertyValue);
		}
	}
	
	// Handle the property widgets that don't respond to setReadonly
	public static void setReadOnly(BWbFieldEditor editor, boolean readOnly)
	{
		// In the bit-string editor only direct children of the expandable pane are visited: text
		// fields change editability, and checkboxes change only inside the first grid pane found.
		if (editor instanceof BBacnetBitStringFE)
		{
			BWidget w = editor.getContent();
			if (w instanceof BExpandablePane)
			{
				BWidget[] widgets = ((BExpandablePane) w).getChildWidgets();
				for (int x = 0; x < widgets.length; x++)
				{
					BWidget childWidget = widgets[x];

					if (childWidget instanceof BTextField)
					{
						((BTextField)childWidget).setEditable(!readOnly);
					}
					else
					{
						if (childWidget instanceof BGridPane)
						{
							BGridPane gridPane = (BGridPane) childWidget;
							BWidget[] widgets2 = gridPane.getChildWidgets();
							for (int y = 0; y < widgets2.length; y++)
							{
								if (widgets2[y] instanceof BCheckBox)
								{
									((BCheckBox) widgets2[y]).setEnabled(!readOnly);
								}
							}
							// Stops at the first grid pane, so any later children of the
							// expandable pane are left as they were.
							break;
						}
					}
				}
			}
		}
		else if (editor instanceof BHonBacnetBitStringFE || editor instanceof BBacnetNotifyTypeFE)
		{
			// These editors honour setReadonly, so no widget walk is needed.
			editor.setReadonly(readOnly);
		}
		else if (editor instanceof BAlarmTransitionBitsFE) 
		{
			// Transition-bit checkboxes are also forced visible on every call, whichever state is
			// asked for.
			BWidget w = ((BAlarmTransitionBitsFE)editor).getContent();
			if (w instanceof BGridPane)
			{
				BWidget[] widgets = ((BGridPane) w).getChildWidgets();
				for (int i = 0; i < widgets.length; i++)
				{
					if (widgets[i] instanceof BCheckBox)
					{
						((BCheckBox)widgets[i]).setEnabled(!readOnly);
						((BCheckBox)widgets[i]).setVisible(true);
					}
				}
			}
		}
		else if (editor instanceof BBacnetTimeStampFE)
		{
			BWidget w = ((BBacnetTimeStampFE)editor).getContent();
			if (w instanceof BExpandablePane)
			{
				BExpandablePane expandablePane = (BExpandablePane)w;
				// The expander is hidden in both the read-only and the writable state, so the
				// timestamp pane can't be expanded after this call.
				expandablePane.setEnabled(!readOnly);
				expandablePane.setExpanderVisible(false);
			}			
		}
		else if (editor instanceof BLimitEnableFE)
		{
			// The content is used without a null check, and only its direct checkbox children are
			// changed and forced visible.
			BWidget w = ((BLimitEnableFE)editor).getContent();
			BWidget[] widgets = w.getChildWidgets();
			for (int i = 0; i < widgets.length; i++)
			{
				if (widgets[i] instanceof BCheckBox)
				{
					((BCheckBox)widgets[i]).setEnabled(!readOnly);
					((BCheckBox)widgets[i]).setVisible(true);
				}
			}
		}
		else
		{
			// All other editors are assumed to respond to setReadonly.
			editor.setReadonly(readOnly);
		}
	}

	// Made once per class, so every view shares the same lexicon.
	private static final Lexicon lex = Lexicon.make(BHonBacnetPointProperties.class);
	private BControlPoint _presentValuePoint = null;

	////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////// Private Data
	////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////

	private Vector _propertyPointsIds = null;

	// A map of the property ids to their widgets
	private HashMap _widgetsByPropertyId = null;

	// Extra property points beyond the main set, kept as ords, with maps from property id to
	// control point and from control point to widget.
	private BVector _extraPropertyPointOrds = null;
	private HashMap _extraControlPointsByPropertyId = null;
	private HashMap _extraWidgetsByControlPoint = null;


	// Buttons
	private BButton _saveButton;
    private BButton _refreshButton;
    
    // Subscribers
    private MyDeviceStatusSubscriber _myDeviceStatusSubscriber = null;
	private MyPointSubscriber _mySubscriber = null;
	// Replaced point subscribers wait in this FIFO queue.
	private Queue _myOldSubscribers = new LinkedList();
	
	// Marks that widgets are being filled from bound values, as distinct from user edits.
	private boolean _bindingUpdateInProgress = false;
	
	// Performed reset actions
	private boolean _resetActionPerformed = false;
	// Flags that record whether a reset action or another action ran and whether alarm or fault
	// values changed.
	private boolean _actionPerformed = false;
	private boolean _alarmValuesChanged = false;
	private boolean _faultValuesChanged = false;


	// Auto and manual radio buttons for the point's command mode.
	private BRadioButton _radioButtonAuto; 
	private BRadioButton _radioButtonManual;
	private BCheckBox _checkBoxSuppressAlarm = null;

	// References to the BACnet service, device, network and client layer the point belongs to.
	private BHonBacnetService _bacnetService = null;
	private BBacnetDevice _bacnetDevice = null;
	private BBacnetNetwork _bacnetNetwork = null;
	private BBacnetClientLayer _bacnetClientLayer = null;

	// Unit text shown until a real unit is known.
	private String _unitStr = "[]";
	
	// Unit labels
	private BLabel _labelUnitCommandPriorities = null;
	private BLabel _labelUnitHighLimit = null;
	private BLabel _labelUnitLowLimit = null;
	private BLabel _labelUnitErrorLimit = null;
	private BLabel _labelUnitCovIncrement = null;
	private BLabel _labelUnitSensorOffset = null;
	private BLabel _labelUnitSafetyValue = null;
	private BLabel _labelUnitPresentValue = null;
	private BLabel _labelUnitSafetyPosition = null;
	private BLabel _labelPropUnit = null;
	private BLabel _labelIntegrUnit = null;
	private BLabel _labelDerivUnit = null;
	private BLabel _labelOutputUnit = null;
	private BLabel _labelMaxOutUnit = null;
	private BLabel _labelMinOutUnit = null;
	private BLabel _labelBiasUnit = null;
	private BLabel _labelAdjustUnit = null;
	private BLabel _labelCOVPUnit = null;
	private BLabel _labelUpdIvUnit = null;
	private BLabel _labelContrlVarUnit = null;
	// Checkboxes for the remain-in-current-position and last-valid-value options.
	private BCheckBox _remainInCurrentPositionCheckBox = null;
	private BCheckBox _lastValidValueCheckBox = null;
	// State count starts at 32.
	private int _numberOfStates = 32;
	
	// Icons for the device status
	private static final BImage _greenIcon = BImage.make("module://icons/x16/shapes/circleGreen.png");
	// Both icons are static, so the images are loaded once and shared by every view.
	private static final BImage _redIcon = BImage.make("module://icons/x16/shapes/circleRed.png");


	// The device status is shown by a color-coded icon
	private final BLabel _deviceStatusLabel = new BLabel("");

	// List of editors that need their readonly state put back to false when
	// the controller is back to OK
	private List _editorsToMakeWriteableWhenControlerIsBackToOk = new ArrayList();

	// Panels
	private BGridPane _gridPaneTop = null;
    // The tabbed pane, the other-properties grid, and the currently selected pane and its label
    // pane.
    private BTabbedPane _tabbedPane = null;
    private BGridPane _gridPaneOtherProperties = null;
    private BWidget _selectedPane = null;
    private BLabelPane _selectedLabelPane = null;

	private int _objectType = -1;
	// Virtual gateway and virtual object references for the point.
	private BBacnetVirtualGateway _bacnetVirtualGateway = null;
    private BBacnetVirtualObject _bacnetVirtualObject = null;
	
	// Static, so one lease ticket, its 30000-tick period and its lock object are shared by every
	// open view of this class.
	private static Clock.Ticket leaseTicket = null;
	private static long leaseTicketTick = 30000;

	private static Object leaseVirtualsObject = new Object();
	
	// Also static: one update ticket with a 1000-tick period, guarded by its own lock object
	// shared across views.
	private static Clock.Ticket updateTicket = null;
	private static long updateTicketTick = 1000;

	private static Object updateVirtualsObject = new Object();
	
	// True while the view is loading.
	private boolean isLoading = false;
	
	// A logger separate from the Helper logger used by the save routine above.
	private static final Logger LOGGER = Logger.getLogger("Bacnet Point Properties");
	
	// Whether the view is shown in read-only mode, and whether the view is stopping.
	private boolean _isViewModeReadOnly = false;
	private boolean _stopping = false;

}

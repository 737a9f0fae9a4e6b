/*
 * Builds a workbench view for BACnet proxy points that lays out their properties as labels and
 * field editors on tabbed grid panes, with an alarming tab that groups off-normal conditions and
 * intrinsic reporting. Every widget goes through makeWidgetForValue, which picks a plain label or
 * a field editor per property id and records it in _widgetsByPropertyId under a
 * BacnetHelper.makePropertyKey key, so other code can find it by property id and array index.
 * Extra points are named from the present-value point and its OffsetPointOid slot, added to the
 * device's points folder, leased, read and tracked in two maps. Editors that accept input are
 * linked to the setModifiedHandler action so any edit fires it. _presentValuePoint, _bacnetDevice
 * and the maps must all be set before any widget builder runs.
 */
package com.honeywell.hon.wb.ui;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.wb.helper.Helper;
import com.tridium.bacnet.ui.fe.BBacnetTimeStampFE;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;
import com.tridium.workbench.fieldeditors.BViewQueryFE;
import java.util.StringTokenizer;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.config.BBacnetEventEnrollment;
import javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference;
import javax.baja.control.BPointExtension;
import javax.baja.control.BStringPoint;
import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.ui.BButton;
import javax.baja.gx.BSize;
import javax.baja.sys.BEnumRange;
import javax.baja.ui.BLayout;
import javax.baja.ui.pane.BCanvasPane;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import java.util.Enumeration;
import javax.baja.control.BNumericPoint;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.bacnet.point.BBacnetStringProxyExt;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.helper.BIndividualThreadWorker;
import com.honeywell.hon.rt.point.IHonBacnetPoint;
import com.honeywell.hon.wb.wbservice.BHonWbService;
import com.tridium.fox.sys.BFoxSession;
import java.util.LinkedList;
import java.util.Queue;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.pane.BEdgePane;
import com.honeywell.hon.rt.helper.BHonBacnetBitString;
import java.util.Iterator;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.bacnet.datatypes.BBacnetListOf;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.util.BacnetBitStringUtil;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidgetShell;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import javax.baja.control.util.BEnumOverride;
import javax.baja.control.util.BNumericOverride;
import javax.baja.control.util.BOverride;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import java.util.ArrayList;
import java.util.List;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetObjectPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetSetpointReference;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.driver.ping.BPingHealth;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIObject;
import javax.baja.sys.Clock;
import com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass;
import com.tridium.alarm.ui.BAlarmTransitionBitsFE;
import com.tridium.workbench.fieldeditors.BDynamicEnumFE;
import javax.baja.bacnet.alarm.BBacnetAlarmDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.bacnet.enums.BBacnetAction;
import javax.baja.bacnet.enums.BBacnetBinaryPv;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.tridium.alarm.ui.BLimitEnableFE;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import com.tridium.bacnet.ui.fe.BBacnetBitStringFE;
import com.tridium.bacnet.ui.fe.BBacnetNotifyTypeFE;
import com.tridium.workbench.fieldeditors.BStringFE;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.sys.BNumber;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BExpandablePane;

/**<p>
 * The Class BHonBacnetPointProperties is a workbench view for the Honeywell
 * BACnet numeric, boolean, enum and string points (read-only and writable).
 * Its main purpose is to provide a better user interface for viewing/editing
 * point configuration properties compared to the Property View.
 * 
 */
@NiagaraType(agent =
{
      @AgentOn(types =
      {
            "honBACnetUtilities:HonBacnetNumericPoint",
            "honBACnetUtilities:HonBacnetNumericWritable",
            "honBACnetUtilities:HonBacnetBooleanPoint",
            "honBACnetUtilities:HonBacnetBooleanWritable",
            "honBACnetUtilities:HonBacnetEnumPoint",
            "honBACnetUtilities:HonBacnetEnumWritable",
            "honBACnetUtilities:HonBacnetStringWritable",
            "honBACnetUtilities:HonBacnetStringPoint"
      },
      requiredPermissions = "r")
})

@NiagaraActions
(
      {
            // Each flag value here is passed unchanged to newAction on the matching Action field
            // below; refresh uses 2068 while the other event actions use 2052, and the two
            // subscribe actions take no argument.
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
      }
)

public class BHonBacnetPointProperties extends BWbComponentView
{
   // Every lex.get call below also passes an English fallback, which is returned when the lexicon
   // has no entry for the key.
   private static final Lexicon lex = Lexicon.make(BHonBacnetPointProperties.class);
   // Source of nearly every widget: its proxy ext is cast to BBacnetProxyExt to get the object
   // type, and its name plus its OffsetPointOid slot form the names of the extra points.
   private BControlPoint _presentValuePoint = null;
   // createFieldsAlarming shows the limit rows only when this contains 52; the Vector is raw and
   // contains(52) autoboxes to Integer, so ids must be stored as Integer to match.
   private Vector _propertyPointsIds = null;
   // Keyed by BacnetHelper.makePropertyKey(propertyId, arrayIndex); a later widget for the same
   // key replaces the earlier one, so property 117, made three times for the unit labels, keeps
   // only the last label.
   private HashMap _widgetsByPropertyId = null;
   // Holds the slot path ord of each extra point under the same escaped name the point has in the
   // device's points folder.
   private BVector _extraPropertyPointOrds = null;
   // Filled only for extra points whose proxy ext is a BBacnetProxyExt, keyed by that proxy's
   // property id and array index.
   private HashMap _extraControlPointsByPropertyId = null;
   // Maps an extra control point to its editor; the key can be null when
   // getExtraPointFromControlPointsMap found no point, which HashMap accepts.
   private HashMap _extraWidgetsByControlPoint = null;
   // Created only when the device's vendor id is not 36; otherwise it stays null, so any reader
   // must check for null.
   private BCheckBox _checkBoxSuppressAlarm = null;
   // Its points folder receives the extra points, and its vendor id decides whether the Suppress
   // Alarm row is built.
   private BBacnetDevice _bacnetDevice = null;
   // The three unit labels come from makeWidgetForValue(117, true, ...), which always yields a
   // BLabel on that read-only path, so the casts hold and the null checks never skip.
   private BLabel _labelUnitHighLimit = null;
   private BLabel _labelUnitLowLimit = null;
   private BLabel _labelUnitErrorLimit = null;
   // Used only by the three-argument makeWidgetForValue overload; every other path logs through
   // Helper.log.
   private static final Logger LOGGER = Logger
         .getLogger("Bacnet Point Properties");
   // When true, makeWidgetForValue forces every widget read-only whatever the caller asks, so none
   // of its editors is linked to setModifiedHandler.
   private boolean _isViewModeReadOnly = false;

   /////////////////////////////////////////////////////////////////
   // Actions
   /////////////////////////////////////////////////////////////////

   public static final Action setModifiedHandler = newAction(2052, new BWidgetEvent(1, null), null);

   // Field editors and the Suppress Alarm check box are linked to this action, so each edit
   // invokes it with the firing event.
   public void setModifiedHandler(BWidgetEvent parameter)
   {
      invoke(setModifiedHandler, parameter, null);
   }

   public static final Action save = newAction(2052, new BWidgetEvent(), null);

   // Invokes the save action with the given widget event.
   public void save(BWidgetEvent parameter)
   {
      invoke(save, parameter, null);
   }

   public static final Action refresh = newAction(2068, new BWidgetEvent(), null);

   // Invokes the refresh action; its flags differ from the other event actions.
   public void refresh(BWidgetEvent parameter)
   {
      invoke(refresh, parameter, null);
   }

   public static final Action resetChangeOfStateCount = newAction(2052, new BWidgetEvent(1, null), null);

   // Invokes the resetChangeOfStateCount action with the given widget event.
   public void resetChangeOfStateCount(BWidgetEvent parameter)
   {
      invoke(resetChangeOfStateCount, parameter, null);
   }

   public static final Action resetActiveTime = newAction(2052, new BWidgetEvent(1, null), null);

   // Invokes the resetActiveTime action with the given widget event.
   public void resetActiveTime(BWidgetEvent parameter)
   {
      invoke(resetActiveTime, parameter, null);
   }

   public static final Action subscribeToVirtuals = newAction(2048, null);

   // Takes no argument, so null is passed as the action value.
   public void subscribeToVirtuals()
   {
      invoke(subscribeToVirtuals, null, null);
   }

   public static final Action subscribeToDevice = newAction(2048, null);

   // Takes no argument, so null is passed as the action value.
   public void subscribeToDevice()
   {
      invoke(subscribeToDevice, null, null);
   }

   // Returns TYPE, which Sys.loadType builds for this class.
   @Override
   public Type getType()
   {
      return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BHonBacnetPointProperties.class);

   // Names the extra point from the present-value point name, the OffsetPointOid short string and
   // extraPointName, and adds offsetPoint only when no child has that name, so a repeat call
   // reuses the existing point and ignores the one passed in. It then records the point's ord and,
   // for BACnet proxies, fetches a value before mapping it. Unlike the getter below, it has no
   // null check on OffsetPointOid, and its exceptions propagate to the caller.
   private void addExtraPointToControlPointsMap(BControlPoint offsetPoint,
         String extraPointName) throws Exception
   {
      if (Helper.log.isLoggable(Level.FINER))
      {
         Helper.log
               .finer("BHonBacnetPointProperties: addOffsetPointToControlPointsMap:");
      }

      // build the name of the extra controlPoint
      BBacnetObjectIdentifier objId = (BBacnetObjectIdentifier) _presentValuePoint
            .get("OffsetPointOid");
      // SlotPath.escape turns the joined text into a legal slot name;
      // getExtraPointFromControlPointsMap builds the same string, so the two must stay identical
      // for lookups to succeed.
      String name = SlotPath.escape(_presentValuePoint.getName() + "-"
            + objId.toShortString() + "-" + extraPointName);
      if (_bacnetDevice.getPoints().get(name) == null)
      {
         // Add the new point into the BacnetDevice pointfolder
         _bacnetDevice.getPoints().add(name, offsetPoint);
      }

      // The point is re-read from the folder so the stored reference is the folder's child,
      // whether it was just added or already existed.
      BControlPoint controlPoint = (BControlPoint) _bacnetDevice.getPoints()
            .get(name);
      // Loads slots so getSlotPathOrd and getProxyExt see the point's full state.
      controlPoint.loadSlots();
      _extraPropertyPointOrds.add(name, controlPoint.getSlotPathOrd());

      BAbstractProxyExt proxyExt = controlPoint.getProxyExt();
      // Points whose proxy ext is not a BBacnetProxyExt still get their ord recorded but no map
      // entry.
      if (proxyExt != null && proxyExt instanceof BBacnetProxyExt)
      {
         BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt) proxyExt;
         bacnetProxyExt.loadSlots();
         // lease the proxy and read its value
         bacnetProxyExt.lease();
         bacnetProxyExt.forceRead();
         // The key is built the same way as the _widgetsByPropertyId keys, so an extra point and a
         // widget can be matched by property id and array index.
         _extraControlPointsByPropertyId.put(BacnetHelper.makePropertyKey(
               bacnetProxyExt.getPropertyId().getOrdinal(),
               bacnetProxyExt.getPropertyArrayIndex()), controlPoint);
      }
   }

   /**
    * private BControlPoint getExtraPointFromControlPointsMap(String name) This
    * is a utility method to return the control point when the property name is
    * passed
    * 
    * @param extraPointName the extra point's name
    * @return the control point
    */
   private BControlPoint getExtraPointFromControlPointsMap(String extraPointName)
   {
      // Returns null when OffsetPointOid is missing, and also on any exception: if no child has
      // the built name, controlPoint is null, loadSlots throws NullPointerException, and that is
      // caught, logged and null returned.
      BControlPoint controlPoint = null;
      try
      {
         BValue bval = _presentValuePoint.get("OffsetPointOid");
         if (bval == null)
         {
            return null;
         }
         BBacnetObjectIdentifier objId = (BBacnetObjectIdentifier) bval;
         // Must match the name built in addExtraPointToControlPointsMap, or the lookup finds
         // nothing.
         String name = SlotPath.escape(_presentValuePoint.getName() + "-"
               + objId.toShortString() + "-" + extraPointName);
         controlPoint = (BControlPoint) _bacnetDevice.getPoints().get(name);
         controlPoint.loadSlots();
      }
      catch (Exception e)
      {
         Helper.log.log(Level.SEVERE, " Unable to get Extra Point From Control Points Map\n"
            + e);
      }
      return controlPoint;
   }

   /**
    * private BWidget makeWidgetForValue(int propertyId) This is a utility
    * method to make the correct widget for a specific object type and property
    * ID.
    * 
    * @param propertyId the property to make a widget for
    * @return the widget requested
    */
   private BWidget makeWidgetForValue(int propertyId, Context context)
   {
      // Scalar overload: arrayIndex -1 and writable, so the key recorded is
      // makePropertyKey(propertyId, -1).
      return makeWidgetForValue(propertyId, -1, false, context);
   }

   private BWidget makeWidgetForValue(int propertyId, boolean readonly,
      Context context)
   {
      // Like the overload above but lets the caller ask for read-only, still with arrayIndex -1.
      return makeWidgetForValue(propertyId, -1, readonly, context);
   }

   private BWidget makeWidgetForValue(int propertyId, int arrayIndex,
      Context context)
   {
      // Wraps the four-argument version so a runtime exception there yields null, logged at
      // SEVERE, instead of propagating; the FINER message then names the widget type or NULL.
      BWidget widget = null;
      try
      {
         widget = makeWidgetForValue(propertyId, arrayIndex, false, context);
      }
      catch (Exception e)
      {
        LOGGER.log(Level.SEVERE, "Unable to makeWidgetForValue\n" + e);
      }
      String msg = "BHonBacnetPointProperties: makeWidgetForValue: propertyId = " + propertyId;
      msg += "widget = "; 
      msg += (widget != null ? widget.getType() : "NULL");
      Helper.log.finer(msg);
      return widget;
   }

   /**
    * private BWidget makeWidgetForValue(int propertyId, int arrayIndex,
    * boolean readonly, Context ctx) This is a utility method to make the
    * correct widget for a specific object type and property ID.
    * 
    * @param propertyId the property to make a widget for
    * @param arrayIndex the array index of the property
    * @param readonly whether the property is read-only
    * @return the widget requested
    */
   private BWidget makeWidgetForValue(int propertyId, int arrayIndex,
      boolean readonly, Context ctx)
   {
      // Chooses a widget in two stages: a plain empty label for certain read-only ids, otherwise a
      // field editor from makeWbFieldEditorForProperty, and records whatever it made.
      BWidget widget = null;
      BLabel label = new BLabel("");
      boolean isPropertyApplicable = true;
      // The view-wide flag overrides the parameter, so a writable request still yields a read-only
      // widget.
      if (_isViewModeReadOnly == true)
      {
         readonly = true;
      }

      // Read-only values of some properties are displayed as plain labels.
      if (propertyId == 765
         || propertyId == 515)
      {
         // Ids 765 and 515 skip the label branch, so they always get a field editor, even when
         // read-only.
         isPropertyApplicable = false;
      }
      if (isPropertyApplicable == true)
      {
         if (readonly == true)
         {
            // A label is used only when read-only and the id is in this list; for example
            // makeWidgetForValue(117, true, ...) returns the empty label that the alarming tab
            // casts to BLabel.
            if (propertyId == 117
               || propertyId == 82
               || propertyId == 94
               || propertyId == 50
               || propertyId == 27
               || propertyId == 20)
            {
               widget = label;
            }
         }
      }

      if (widget == null)
      {
    	 // Editors get width 30, except property 28 which gets 61.
    	 int fieldWidth = 30;
    	 switch(propertyId) 
    	 {
    	 case 28:
    		 fieldWidth = 61;
    		 break;
    	 default:
    		// use default fieldWidth 
    	  }
         // When this returns null, widget stays null and nothing is recorded, so callers can
         // receive null.
         BWbFieldEditor editor = makeWbFieldEditorForProperty(_presentValuePoint,
            propertyId, fieldWidth, ctx);
         if (editor != null)
         {
            // Read-only state is set first, and only writable editors are linked, so read-only
            // editors never fire setModifiedHandler.
            setReadOnly(editor, readonly);
            if (!readonly)
            {
               linkTo(editor, BWbFieldEditor.pluginModified, setModifiedHandler);
            }
            widget = editor;
         }
      }

      if (widget != null)
      {
         // Only non-null widgets are stored; scalar properties use arrayIndex -1 and indexed ones
         // their index, as with the three 130 timestamps.
         _widgetsByPropertyId.put(BacnetHelper.makePropertyKey(propertyId, arrayIndex), widget);
      }

      return widget;
   }

   /**
    * private BWidget makeWidgetDisplayOnly(String display)
    * This is a utility method to make a simple label
    * 
    * @param display the text to display
    * @return the widget requested
    */
   private BWidget makeWidgetDisplayOnly(String display, Context context)
   {
	  // Logs the text and returns the label inside Helper.makeReadOnlyPane with a minimum width of
	  // 287; the earlier assignment of the bare label to widget is overwritten.
	  Helper.log.finer("BHonBacnetPointProperties.makeWidgetDisplayOnly: display: " + display);
      BWidget widget = null;
      BLabel label = new BLabel(display);
      widget = label;
      double minWidth = 287.0;
      widget = Helper.makeReadOnlyPane(label, minWidth);
      return widget;
   }

   /**
    * private BWidget makeWidgetForExtraValue(String name) This is a utility
    * method to make a widget for an extra added controlPoint.
    * 
    * @param extraPointName the name of the extra point
    * @return the widget requested
    */
   private BWidget makeWidgetForExtraValue(String extraPointName, Context context)
   {
      // controlPoint may be null here; the editor itself is built from _presentValuePoint for
      // property 761, and the extra point serves only as the key in _extraWidgetsByControlPoint.
      BControlPoint controlPoint = getExtraPointFromControlPointsMap(extraPointName);

      BWbFieldEditor editor = makeWbFieldEditorForProperty(_presentValuePoint,
         761, context);
      linkTo(editor, BWbFieldEditor.pluginModified, setModifiedHandler);

      BWidget widget = editor;
      _extraWidgetsByControlPoint.put(controlPoint, editor);

      return widget;
   }

   /**
    * private BGridPane createTab(BTabbedPane tabbedPane, String tabCaptionText,
    * int gridColumnCount) This is a utility method to create a Tab in the given
    * Tabbed pane.
    * 
    * @param tabbedPane is the BTabbedPane to where the tab will be added
    * @param tabCaptionText is the caption (label) of the tab
    * @param gridColumnCount is the number of columns in the grid pane
    * @return the new tab grid pane requested
    */
   private BGridPane createTab(BTabbedPane tabbedPane, String tabCaptionText,
         int gridColumnCount)
   {
      // Returns the inner grid for the caller to fill; it sits in a white borderless pane inside a
      // scroll pane under a bold Tahoma 11 caption, and the tab is added with a null name so the
      // slot gets a generated name.
      BGridPane gridPane = new BGridPane(gridColumnCount);
      gridPane.setHalign(BHalign.left);
      gridPane.setValign(BValign.top);
      gridPane.setColumnGap(10.0);
      gridPane.setRowGap(5.0);
      BBorderPane borderPane = new BBorderPane(gridPane);
      borderPane.setBorder(BBorder.none);
      borderPane.setFill( BBrush.makeSolid( BColor.white));

      BScrollPane scrollPane = new BScrollPane(borderPane);
      BLabel label = new BLabel(tabCaptionText);
      label.setFont(BFont.make("Tahoma", 11, BFont.BOLD));
      BLabelPane labelPane = new BLabelPane(label, scrollPane);
      tabbedPane.add(null, labelPane);
      return gridPane;
   }
   
  // Creates the off-normal conditions and intrinsic reporting fields of the
  // alarming tab.

   private void createFieldsAlarming(BGridPane gridPaneAlarming, Context context)
   {
      // Outside the try, so a proxy ext that is not a BBacnetProxyExt throws ClassCastException to
      // the caller; the object type then selects which rows appear.
      int objectType = ((BBacnetProxyExt) _presentValuePoint.getProxyExt())
            .getObjectId().getObjectType();
      try
      {
         // First section: a one-column pane holding the optional multi-state condition pane, then
         // a two-column label/value grid.
         BGridPane gridPaneConditions = new BGridPane(1);
         gridPaneConditions.setHalign(BHalign.left);
         gridPaneConditions.setValign(BValign.top);
         gridPaneConditions.setColumnGap(10.0);
         gridPaneConditions.setRowGap(8.0);

         BGridPane gridPane = new BGridPane(2);
         gridPane.setHalign(BHalign.left);
         gridPane.setValign(BValign.top);
         gridPane.setColumnGap(10.0);
         gridPane.setRowGap(5.0);

         // Object types 13 and 19 get the pane from createFieldsMSOffNormalConditions above the
         // grid.
         if ((objectType == 13)
               || (objectType == 19))
         {
            gridPaneConditions.add("MSOffNormalCond",
                  createFieldsMSOffNormalConditions());
         }

         // Add the grid pane to the conditions pane
         gridPaneConditions.add(null, gridPane);

         // Limit rows need both one of object types 0, 1, 2 or 24 and property 52 in
         // _propertyPointsIds; if either is absent, all four rows are skipped.
         if (((objectType == 0)
               || (objectType == 1)
               || (objectType == 2)
               || (objectType == 24))
               && (_propertyPointsIds
                     .contains(52) == true))
         {
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.LimitEnable", "Limit Enable")));
            gridPane.add("LimitEnable",
               makeWidgetForValue(52, context));

            // Each limit row pairs its value editor with a units label in a two-column grid;
            // properties 45 and 59 fill the High Limit and Low Limit rows.
            BGridPane limitsGridPane1 = new BGridPane(2);
            limitsGridPane1.add(null, makeWidgetForValue(
               45, context));
            _labelUnitHighLimit = (BLabel) makeWidgetForValue(
               117, true, context);
            if (_labelUnitHighLimit != null)
            {
               limitsGridPane1.add("HighLimitUnits", _labelUnitHighLimit);
            }
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.HighLimit", "High Limit")));
            gridPane.add("HighLimit", limitsGridPane1);

            BGridPane limitsGridPane2 = new BGridPane(2);
            limitsGridPane2.add(null, makeWidgetForValue(
               59, context));
            _labelUnitLowLimit = (BLabel) makeWidgetForValue(
               117, true, context);
            if (_labelUnitLowLimit != null)
            {
               limitsGridPane2.add("LowLimitUnits", _labelUnitLowLimit);
            }
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.LowLimit", "Low Limit")));
            gridPane.add("LowLimit", limitsGridPane2);

            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.DeadBand", "Dead Band")));
            gridPane.add("DeadBand", makeWidgetForValue(
               25, context));
         }

         // Object types 3 and 5 get an Alarm Value row from property 6.
         if ((objectType == 3)
               || (objectType == 5))
         {
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.AlarmValue", "Alarm Value")));
            BWidget alarmValueWidget = makeWidgetForValue(
            		6, context);
            gridPane.add("AlarmValue", alarmValueWidget);
            
            // let the alarm value editor show its icon
            if (alarmValueWidget instanceof BHonBooleanFE) {
            	((BHonBooleanFE)alarmValueWidget).setNoIcon(false);
            }
         }

         // Object type 12 gets Error Limit and Dead Band; its DeadBand slot name is also used in
         // the limit branch, but no object type reaches both, so names do not clash within
         // gridPane.
         if (objectType == 12)
         {
            BGridPane limitsGridPane1 = new BGridPane(2);
            limitsGridPane1.add(null, makeWidgetForValue(
               34, context));
            _labelUnitErrorLimit = (BLabel) makeWidgetForValue(
               117, true, context);
            if (_labelUnitErrorLimit != null)
            {
               limitsGridPane1.add("ErrorLimitUnits", _labelUnitErrorLimit);
            }
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ErrorLimit", "Error Limit")));
            gridPane.add("ErrorLimit", limitsGridPane1);

            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.DeadBand", "Dead Band")));
            gridPane.add("DeadBand", makeWidgetForValue(
                  25,
                  context));
         }

         // The check box always starts unchecked here.
         boolean suppressAlarm = false;
         // Vendor id 36 skips the row, leaving _checkBoxSuppressAlarm null.
         if (_bacnetDevice.getVendorId() != 36)
         {
            gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.SuppressAlarm", "Suppress Alarm")));
            _checkBoxSuppressAlarm = new BCheckBox("", suppressAlarm);
            linkTo(_checkBoxSuppressAlarm, BAbstractButton.actionPerformed,
               setModifiedHandler);
            gridPane.add("SuppressAlarm", _checkBoxSuppressAlarm);
         } 

         // Here the caption label carries the slot name AlarmDelay and the delay pane is added
         // unnamed, the reverse of the other rows.
         gridPane.add("AlarmDelay", new BLabel(lex.get("BHonBacnetPointProperties.AlarmDelay", "Alarm Delay")));
         BGridPane gridPaneAlarmDelay = new BGridPane(2);
         gridPane.add(null, gridPaneAlarmDelay);
         gridPaneAlarmDelay.setHalign(BHalign.left);
         gridPaneAlarmDelay.setValign(BValign.top);
         gridPaneAlarmDelay.setColumnGap(2.0);
         gridPaneAlarmDelay.setRowGap(5.0);
         // Property 113 goes in the first column, followed by a seconds unit label.
         gridPaneAlarmDelay.add("TimeDelay", makeWidgetForValue(
               113, context));
         gridPaneAlarmDelay.add(null, new BLabel(lex.get("BHonBacnetPointProperties.Unit.Seconds", "s")));

         // Both sections use minimum width 390 so their borders line up.
         BConstrainedPane constrainedPane = new BConstrainedPane(
               gridPaneConditions);
         constrainedPane.setMinWidth(390);

         BBorderPane borderPane = new BBorderPane(constrainedPane);
         gridPaneAlarming.add(null, borderPane);
         borderPane.setBorder(BBorder.make(1.0, 1,
               BColor.black.toBrush()));
         borderPane.setLabel(Helper.makeContentLabel(lex.get(
            "BHonBacnetPointProperties.OffNormalConditions", "Off-Normal Conditions")));
         borderPane.setMargin(BInsets.make(10.0, 0.0, 0.0, 0.0));

         // Local variables are reused for the second section; the first section's panes are
         // already attached and unaffected.
         gridPaneConditions = new BGridPane(1);
         gridPaneConditions.setHalign(BHalign.left);
         gridPaneConditions.setValign(BValign.top);
         gridPaneConditions.setColumnGap(10.0);
         gridPaneConditions.setRowGap(5.0);

         gridPane = new BGridPane(2);
         gridPaneConditions.add(null, gridPane);
         gridPane.setHalign(BHalign.left);
         gridPane.setValign(BValign.top);
         gridPane.setColumnGap(10.0);
         gridPane.setRowGap(5.0);

         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.NotificationClass", "Notification Class")));
         gridPane.add("NotClass", makeWidgetForValue(
            17, context));
         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.NotifyType", "Notify Type")));
         // Notify Type is always requested read-only, so it never links to setModifiedHandler from
         // this call.
         gridPane.add("NotifyType", makeWidgetForValue(
            72, true, context));

         gridPaneConditions.add(null, Helper.makeContentLabel(lex.get(
            "BHonBacnetPointProperties.Transitions", "Transitions:")));
         gridPane = new BGridPane(2);
         gridPaneConditions.add(null, gridPane);
         gridPane.setHalign(BHalign.left);
         gridPane.setValign(BValign.top);
         gridPane.setColumnGap(10.0);
         gridPane.setRowGap(5.0);

         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ReportingEvents", "Reporting Events")));
         gridPane.add("EventEnable", makeWidgetForValue(
            35, context));
         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.AcknEvents", "Ackn. Events")));
         // Property 0 is shown read-only under Ackn. Events with array index -1.
         gridPane.add("AckedTrans", makeWidgetForValue(
            0, true, context));

         gridPaneConditions.add(null, Helper.makeContentLabel(lex.get(
            "BHonBacnetPointProperties.LastTransition", "Last Transition:")));
         gridPane = new BGridPane(2);
         gridPaneConditions.add(null, gridPane);
         gridPane.setHalign(BHalign.left);
         gridPane.setValign(BValign.top);
         gridPane.setColumnGap(10.0);
         gridPane.setRowGap(5.0);

         // Property 130 is made three times with indexes 1, 2 and 3, giving three keys in
         // _widgetsByPropertyId; 130 is not in the label list, so these are field editors, which
         // the casts below take to be BBacnetTimeStampFE.
         BWidget timeStamp1Widget = makeWidgetForValue(
            130, 1, true, context);  
         BWidget timeStamp2Widget = makeWidgetForValue(
               130, 2, true, context);  
         BWidget timeStamp3Widget = makeWidgetForValue(
               130, 3, true, context);
     
         // Each non-null editor is loaded with a timestamp parsed from this same fixed text; a
         // parse or cast failure is logged and the rows below are still added.
         String timeStamp = "****-**-**-***_**:**:**.**";
         try
         {
            if (timeStamp1Widget != null)
            {
               ((BBacnetTimeStampFE)timeStamp1Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)),null);
            }
            if (timeStamp2Widget != null)
            {
               ((BBacnetTimeStampFE)timeStamp2Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)),null);
            }
            if (timeStamp3Widget != null)
            {
               ((BBacnetTimeStampFE)timeStamp3Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)),null);
            }
         }
         catch (Exception e)
         {
            Helper.log.log(Level.SEVERE, "Unable to load time stamp\n"
               + e);
         }

         // Display order differs from index order: To-Off Normal shows index 1, Back-To Normal
         // index 3 and To Fault index 2.
         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ToOffNormal", "To-Off Normal")));
         gridPane.add("EventTmStamp1", timeStamp1Widget);
         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.BackToNormal", "Back-To Normal")));
         gridPane.add("EventTmStamp3", timeStamp3Widget);
         gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ToFault", "To Fault")));
         gridPane.add("EventTmStamp2", timeStamp2Widget);

         // The second bordered section is captioned Intrinsic Reporting and spaced 10 from the
         // first.
         constrainedPane = new BConstrainedPane(gridPaneConditions);
         constrainedPane.setMinWidth(390);

         borderPane = new BBorderPane(constrainedPane);
         gridPaneAlarming.add(null, borderPane);
         borderPane.setBorder(BBorder.make(1.0, 1,
               BColor.black.toBrush()));
         borderPane.setLabel(Helper.makeContentLabel(lex.get(
            "BHonBacnetPointProperties.IntrinsicReporting", "Intrinsic Reporting")));
         borderPane.setMargin(BInsets.make(10.0, 0.0, 0.0, 0.0));
      }
      catch (Exception e)
      {
         // Any exception inside the try is logged and the tab is left with only the panes added
         // before the failure.
         Helper.log.log(Level.SEVERE, "Unable to create Fields Alarming\n"
            + e);
      }
   }


    /**
     * Label showing the unit of the controlled variable value
     */
    private BLabel _labelContrlVarUnit = null;

    // Returns true only when an extension has exactly the BAlarmSourceExt type and the
    // case-sensitive name "LoopAlarmExt". The equals check on the type does not match subclasses.
    // _presentValuePoint must be non-null, or the extension lookup throws.
    private boolean isAlarmLoopExtAvailable()
    {

        BPointExtension proxys[] = _presentValuePoint.getExtensions();
        for (BPointExtension proxy : proxys)
        {
            // Both conditions must hold; an alarm source extension with any other name, or a
            // differently typed extension named LoopAlarmExt, is skipped.
            if (BAlarmSourceExt.TYPE.equals(proxy.getType())
                    && proxy.getName().equals("LoopAlarmExt")) return true;
        }

        return false;
    }

    /**
     * Check whether the station is an EagleHawk device
     *
     * @param device An instance of a BacnetDevice
     * @return true if it's an EHawk or false otherwise
     */
    private boolean isEagleHawkDevice(BBacnetDevice device)
    {
        // A null device gives false without touching any component.
        boolean isEagleHawkDevice = false;
        if (device != null)
        {
            // The config extension's slots and then the device object's slots are loaded, with a
            // lease on the device object, so the model name is read from a loaded component rather
            // than an unloaded placeholder.
            BBacnetConfigDeviceExt configDeviceExt = device.getConfig();
            configDeviceExt.loadSlots();
            BBacnetDeviceObject bacnetDeviceObject = configDeviceExt.getDeviceObject();
            bacnetDeviceObject.lease();
            bacnetDeviceObject.loadSlots();
            String deviceModelName = bacnetDeviceObject.getModelName();
            // Calling equals on the literal means a null model name gives false instead of
            // throwing. The match is exact and case-sensitive.
            if (("Niagara4 Station").equals(deviceModelName))
            {
                isEagleHawkDevice = true;
            }
        }
        return isEagleHawkDevice;
    }


    /**
     * Method to create the usual fields references
     */
    private void createFieldsReferences(BGridPane gridPaneReferences, Context context)
    {
        // Always appends three bordered boxes to gridPaneReferences in this order: manipulated,
        // controlled, setpoint. A box whose property ids are absent is still added, but empty.
        // gridPane is reused for each group's two-column name/value grid.
        BGridPane gridPane = null;
        BGridPane gridPaneManRefs = new BGridPane(1);
        gridPaneManRefs.setHalign(BHalign.left);
        gridPaneManRefs.setValign(BValign.top);
        gridPaneManRefs.setColumnGap(10.0D);
        gridPaneManRefs.setRowGap(8.0D);

        //Manipulated Variable Reference
        if (_propertyPointsIds.contains(60))
        {
            gridPane = new BGridPane(2);
            gridPane.setHalign(BHalign.left);
            gridPane.setValign(BValign.top);
            gridPane.setColumnGap(10.0D);
            gridPane.setRowGap(5.0D);

            //Manipulated Variable Reference Name
            gridPane.add("LMVRN", new BLabel(
                    lex.get("BHonBacnetPointProperties.MANIPULATED_VARIABLE_REFERENCE_NAME", "Reference Object Name")));
            // Sub-indices 1 to 4 give name, type, value and status for property 60. Sub-index 5 is
            // the path editor, which is registered directly below rather than through
            // makeWidgetForValue.
            gridPane.add("MVRN", makeWidgetForValue(60, 1, true, context));

            //Manipulated Variable Reference Type
            gridPane.add("LMVRT", new BLabel(
                    lex.get("BHonBacnetPointProperties.MANIPULATED_VARIABLE_REFERENCE_TYPE", "Reference Object Type")));
            gridPane.add("MVRT", makeWidgetForValue(60, 2, true, context));

            //Manipulated Variable Reference Value
            gridPane.add("LMVRV", new BLabel(
                    lex.get("BHonBacnetPointProperties.MANIPULATED_VARIABLE_REFERENCE_VALUE", "Reference Object Value")));
            gridPane.add("MVRV", makeWidgetForValue(60, 3, true, context));

            //Manipulated Variable Reference Status
            gridPane.add("LMVRS", new BLabel(
                    lex.get("BHonBacnetPointProperties.MANIPULATED_VARIABLE_REFERENCE_STATUS", "Reference Object Status")));
            gridPane.add("MVRS", makeWidgetForValue(60, 4, true, context));


            //Manipulated Variable Reference Path
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.MANIPULATED_VARIABLE_REFERENCE_PATH", "Reference Object PATH")));
            // The path editor starts on BOrd.DEFAULT and is read-only; its displayed ord is meant
            // to be set later through the widget map.
            BWbFieldEditor slotPathFE = BWbFieldEditor.makeFor(BOrd.DEFAULT);
            slotPathFE.setReadonly(true);
            // Keep only the hyperlink button of the ord editor
            BWidget[] childW = slotPathFE.getContent().getChildWidgets();
            // The child array is a snapshot, so removing children inside the loop does not skip
            // entries. The view-query editor is removed, and so is any button whose command or key
            // base is null or whose key base lacks "ordFE.hyperlink". Only the hyperlink button
            // survives.
            for (int i = 0; i < childW.length; i++)
            {
                if (childW[i] instanceof BViewQueryFE)
                {
                    slotPathFE.getContent().remove(childW[i]);
                }
                else if (childW[i] instanceof BButton)
                {
                    if (null == ((BButton) childW[i]).getCommand()) slotPathFE.getContent().remove(childW[i]);
                    else
                    {
                        String keyBase = ((BButton) childW[i]).getCommand().getKeyBase();
                        if (null == keyBase) slotPathFE.getContent().remove(childW[i]);
                        else if (!keyBase.contains("ordFE.hyperlink")) slotPathFE.getContent().remove(childW[i]);
                    }
                }
            }
            // Registering under key (60, 5) lets other code reach this editor the same way it
            // reaches the value widgets.
            _widgetsByPropertyId.put(BacnetHelper.makePropertyKey(60, 5), slotPathFE);
            gridPane.add("MVRP", slotPathFE);
            gridPaneManRefs.add(null, gridPane);
        }

        //Constrain MVR Pane
        BConstrainedPane constrainedPane = new BConstrainedPane(gridPaneManRefs);
        // A minimum width of 390 keeps all three boxes the same width, even when a box is empty.
        constrainedPane.setMinWidth(390.0D);

        //Relate to BorderPane
        BBorderPane borderPane = new BBorderPane(constrainedPane);
        gridPaneReferences.add(null, borderPane);
        // The border, label and 10-unit top margin are set after the pane is added; they apply to
        // the same object, so the order has no effect on the result.
        borderPane.setBorder(BBorder.make(1.0D, 1, BColor.black.toBrush()));
        borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.ManipulatiedVarRef", "Manipulated Variable Reference")));
        borderPane.setMargin(BInsets.make(10.0D, 0.0D, 0.0D, 0.0D));

        //Controlled Variable Reference
        BGridPane gridPaneCtrlRefs = new BGridPane(1);
        gridPaneCtrlRefs.setHalign(BHalign.left);
        gridPaneCtrlRefs.setValign(BValign.top);
        gridPaneCtrlRefs.setColumnGap(10.0D);
        gridPaneCtrlRefs.setRowGap(5.0D);
        // The controlled box is filled only when both 21 and 19 are present. With 21 but no 19, an
        // empty grid is built and never added, so the box stays empty.
        if (_propertyPointsIds.contains(21))
        {
            gridPane = new BGridPane(2);
            gridPane.setHalign(BHalign.left);
            gridPane.setValign(BValign.top);
            gridPane.setColumnGap(10.0D);
            gridPane.setRowGap(5.0D);

            if (_propertyPointsIds.contains(19))
            {
                //Controlled Variable Reference Name
                gridPane.add(null, new BLabel(
                        lex.get("BHonBacnetPointProperties.CONTROLLED_VARIABLE_REFERENCE_NAME", "Reference Object Name")));

                gridPane.add("CVVN", makeWidgetForValue(19, 1, true, context));

                //Controlled Variable Reference Type
                gridPane.add(null, new BLabel(
                        lex.get("BHonBacnetPointProperties.CONTROLLED_VARIABLE_REFERENCE_TYPE", "Reference Object Type")));
                gridPane.add("CVVT", makeWidgetForValue(19, 2, true, context));

                //Controlled Variable Reference Value with its unit
                BGridPane gridPaneCVV = new BGridPane(2);
                gridPaneCVV.add("CVVV", makeWidgetForValue(19, 3, true, context));
                // The unit label exists only when property 20 is present. Otherwise
                // _labelContrlVarUnit is not assigned here and keeps whatever value it held
                // before. The cast assumes the two-argument makeWidgetForValue returns a BLabel
                // for property 20.
                if (_propertyPointsIds.contains(20))
                {
                    _labelContrlVarUnit = (BLabel) makeWidgetForValue(20, true, context);
                    gridPaneCVV.add("CVVU", _labelContrlVarUnit);
                }
                gridPane.add(null, new BLabel(
                        lex.get("BHonBacnetPointProperties.CONTROLLED_VARIABLE_REFERENCE_VALUE", "Reference Object Value")));
                gridPane.add("CVV", gridPaneCVV);

                //Controlled Variable Reference Status
                gridPane.add(null, new BLabel(
                        lex.get("BHonBacnetPointProperties.CONTROLLED_VARIABLE_REFERENCE_STATUS", "Reference Object Status")));
                gridPane.add("CVVS", makeWidgetForValue(19, 4, true, context));

                //Controlled Variable Reference Path
                gridPane.add(null, new BLabel(
                        lex.get("BHonBacnetPointProperties.CONTROLLED_VARIABLE_REFERENCE_PATH", "Reference Object PATH")));
                BWbFieldEditor slotPathFE = BWbFieldEditor.makeFor(BOrd.DEFAULT);
                slotPathFE.setReadonly(true);

                // Keep only the hyperlink button of the ord editor
                BWidget[] childW = slotPathFE.getContent().getChildWidgets();
                for (int i = 0; i < childW.length; i++)
                {
                    if (childW[i] instanceof BViewQueryFE)
                    {
                        slotPathFE.getContent().remove(childW[i]);
                    }
                    else if (childW[i] instanceof BButton)
                    {
                        if (null == ((BButton) childW[i]).getCommand()) slotPathFE.getContent().remove(childW[i]);
                        else
                        {
                            String keyBase = ((BButton) childW[i]).getCommand().getKeyBase();
                            if (null == keyBase) slotPathFE.getContent().remove(childW[i]);
                            else if (!keyBase.contains("ordFE.hyperlink")) slotPathFE.getContent().remove(childW[i]);
                        }
                    }
                }
                // The controlled path editor is stored under key (19, 5), not under 21, which is
                // the id that gates the box.
                _widgetsByPropertyId.put(BacnetHelper.makePropertyKey(19, 5), slotPathFE);
                gridPane.add("CVVP", slotPathFE);
                gridPaneCtrlRefs.add(null, gridPane);
            }
        }
        //Constrain CVR Pane
        constrainedPane = new BConstrainedPane(gridPaneCtrlRefs);
        constrainedPane.setMinWidth(390.0D);

        //Relate to BorderPane
        borderPane = new BBorderPane(constrainedPane);
        gridPaneReferences.add(null, borderPane);
        borderPane.setBorder(BBorder.make(1.0D, 1, BColor.black.toBrush()));
        borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.ControlledVarRef", "Controlled Variable Reference")));
        borderPane.setMargin(BInsets.make(10.0D, 0.0D, 0.0D, 0.0D));

        //Setpoint Variable Reference
        BGridPane gridPaneSpRefs = new BGridPane(1);
        gridPaneSpRefs.setHalign(BHalign.left);
        gridPaneSpRefs.setValign(BValign.top);
        gridPaneSpRefs.setColumnGap(10.0D);
        gridPaneSpRefs.setRowGap(5.0D);

        // The setpoint box depends only on property 109 and follows the same name, type, value,
        // status and path layout as the manipulated box.
        if (_propertyPointsIds.contains(109))
        {
            gridPane = new BGridPane(2);
            gridPane.setHalign(BHalign.left);
            gridPane.setValign(BValign.top);
            gridPane.setColumnGap(10.0D);
            gridPane.setRowGap(5.0D);

            //Setpoint Variable Reference Name
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.SETPOINT_REFERENCE_NAME", "Reference Object Name")));
            gridPane.add("SPRN", makeWidgetForValue(109, 1, true, context));

            //Setpoint Variable Reference Type
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.SETPOINT_REFERENCE_TYPE", "Reference Object Type")));
            gridPane.add("SPRT", makeWidgetForValue(109, 2, true, context));

            //Setpoint Variable Reference Value
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.SETPOINT_REFERENCE_VALUE", "Reference Object Value")));
            gridPane.add("SPRV", makeWidgetForValue(109, 3, true, context));

            //Setpoint Variable Reference Status
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.SETPOINT_REFERENCE_STATUS", "Reference Object Status")));
            gridPane.add("SPRS", makeWidgetForValue(109, 4, true, context));

            //Setpoint Variable Reference Path
            gridPane.add(null, new BLabel(
                    lex.get("BHonBacnetPointProperties.SETPOINT_REFERENCE_PATH", "Reference Object PATH")));
            BWbFieldEditor slotPathFE = BWbFieldEditor.makeFor(BOrd.DEFAULT);
            slotPathFE.setReadonly(true);

            // Keep only the hyperlink button of the ord editor
            BWidget[] childW = slotPathFE.getContent().getChildWidgets();
            for (int i = 0; i < childW.length; i++)
            {
                if (childW[i] instanceof BViewQueryFE)
                {
                    slotPathFE.getContent().remove(childW[i]);
                }
                else if (childW[i] instanceof BButton)
                {
                    if (null == ((BButton) childW[i]).getCommand()) slotPathFE.getContent().remove(childW[i]);
                    else
                    {
                        String keyBase = ((BButton) childW[i]).getCommand().getKeyBase();
                        if (null == keyBase) slotPathFE.getContent().remove(childW[i]);
                        else if (!keyBase.contains("ordFE.hyperlink")) slotPathFE.getContent().remove(childW[i]);
                    }
                }
            }
            // The setpoint path editor is stored under key (109, 5), matching its value widgets'
            // property id.
            _widgetsByPropertyId.put(BacnetHelper.makePropertyKey(109, 5), slotPathFE);
            gridPane.add("SPP", slotPathFE);
            gridPaneSpRefs.add(null, gridPane);
        }
        //Constrain SPV Pane
        constrainedPane = new BConstrainedPane(gridPaneSpRefs);
        constrainedPane.setMinWidth(390.0D);

        //Relate to BorderPane
        borderPane = new BBorderPane(constrainedPane);
        gridPaneReferences.add(null, borderPane);
        borderPane.setBorder(BBorder.make(1.0D, 1, BColor.black.toBrush()));
        borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.SetpointVarRef", "Setpoint Variable Reference")));
        borderPane.setMargin(BInsets.make(10.0D, 0.0D, 0.0D, 0.0D));
    }

    /**
     * Check BBacnetEventEnrollment for I/O reference
     *
     * @param i_ext the config extension whose event enrollments are searched
     * @param i_bacObjId the object id to look for
     * @param context context used for logging
     * @return the matching event enrollment, or null if none is found
     */
    private BBacnetEventEnrollment searchEEHasReference(BBacnetConfigDeviceExt i_ext, BStringPoint i_bacObjId,
                                                        Context context)
    {
        // Only dynamic properties of the config extension are scanned, so event enrollments held
        // in frozen slots are never found. It returns the first matching enrollment in slot order,
        // or null when there is none.
        Property[] properties = i_ext.getDynamicPropertiesArray();
        Helper.log.finer("BHonBacnetPointProperties: searchEEHasReference: BBacnetEventEnrollment search size=" + properties.length);
        for (int n = 0; n < properties.length; n++)
        {
            // Each value is logged at finer level before its type is checked, so non-enrollment
            // slots also show up in the trace.
            BValue value = i_ext.get(properties[n]);
            Helper.log.finer("BHonBacnetPointProperties: searchEEHasReference: Elem[" + n + "]:" + value.toString());
            BBacnetEventEnrollment enrollment = null;
            // is() also accepts subtypes of BBacnetEventEnrollment, unlike the exact-type check in
            // isAlarmLoopExtAvailable.
            if (value.getType().is(BBacnetEventEnrollment.TYPE))
            {
                enrollment = (BBacnetEventEnrollment) value;
                // An enrollment without an objectPropertyReference slot, or with one of another
                // type, is skipped.
                Property referenceProp = enrollment.getProperty("objectPropertyReference");
                if (referenceProp != null && referenceProp.getType().is(BBacnetDeviceObjectPropertyReference.TYPE))
                {
                    BBacnetDeviceObjectPropertyReference reference = (BBacnetDeviceObjectPropertyReference) enrollment.get(referenceProp);
                    Helper.log.finer("BHonBacnetPointProperties: searchEEHasReference: search: " + i_bacObjId.toString(context) + " Check: " + reference.getObjectId().toString());
                    // Only the part of the referenced object id before the first underscore is
                    // compared. For example, an id string "X_7" yields "X", and any i_bacObjId
                    // whose plain toString starts with "X" matches. nextToken throws
                    // NoSuchElementException if the id string is empty or contains only
                    // underscores.
                    StringTokenizer tokenizer = new StringTokenizer(reference.getObjectId().toString(), "_");
                    String objectTypePrefix = tokenizer.nextToken();
                    // The comparison uses toString() without the context, while the log line above
                    // uses toString(context). The logged text may therefore differ from the value
                    // actually compared.
                    if (objectTypePrefix != null && i_bacObjId.toString().startsWith(objectTypePrefix))
                    {
                        Helper.log.finer("BHonBacnetPointProperties: searchEEHasReference: Found: " + reference.getObjectId().toString());
                        return enrollment;
                    }
                }
            }
        }
        return null;
    }
	// Kept as a field so the unit text can be set after the table is built;
	// createFieldsCommandPriorities leaves it empty.
	private BLabel _labelUnitCommandPriorities = null;
	
	/**
	 * Number of states of current point
	 */
	private int _numberOfStates = 32;
	// Stays -1 until it is assigned elsewhere; the only value tested in this code is 12, which
	// hides the relinquish default row.
	private int _objectType = -1;

	
	/////////////////////////////////////////////////////////////////
	// Implementation
	/////////////////////////////////////////////////////////////////

	/**
	 * Create Change of State Counter and Runtime Counter Fields
	 * 
	 * @param gridPaneCounters
	 * @param context
	 */
	private void createFieldsCounters(BGridPane gridPaneCounters, Context context) {
		// Adds two bordered boxes to gridPaneCounters, first the change-of-state box and then the
		// runtime box. Inside each box a one-column grid holds a two-column grid, which fills its
		// cells in the order they are added, two per row.
		BBorderPane borderPane;
		BConstrainedPane constrainedPane;
		BGridPane gridPaneChangeOfStateCounter, gridPaneRuntimeCounter, gridPane;
		
		//
		// Change of State Counter
		//
		constrainedPane=new BConstrainedPane();
		// Both boxes get the same minimum width of 390, so they line up when stacked.
		constrainedPane.setMinWidth(390);
		borderPane= new BBorderPane(constrainedPane);
		gridPaneCounters.add(null, borderPane);
		borderPane.setBorder(BBorder.make(1, 1, BColor.black.toBrush()));
		borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.ChangeOfStateCounter", "Change of State Counter")));
		borderPane.setMargin(BInsets.make(10, 0, 0, 0));
		
		gridPaneChangeOfStateCounter = new BGridPane(1);
		constrainedPane.setContent(gridPaneChangeOfStateCounter);
		gridPaneChangeOfStateCounter.setHalign(BHalign.left);
		gridPaneChangeOfStateCounter.setValign(BValign.center);
		gridPaneChangeOfStateCounter.setColumnGap(10);
		gridPaneChangeOfStateCounter.setRowGap(5);
		
		gridPane = new BGridPane(2);
		gridPaneChangeOfStateCounter.add(null,gridPane);
		gridPane.setHalign(BHalign.left);
		gridPane.setValign(BValign.center);
		gridPane.setColumnGap(10);
		gridPane.setRowGap(5);		
		
		// This 130-wide cell is added before any property check, so it always takes the first cell
		// of the grid. It only receives the count label when id 15 is present; otherwise it stays
		// empty.
		constrainedPane = new BConstrainedPane();
		gridPane.add(null,constrainedPane);
		constrainedPane.setMinWidth(130);
		
		// contains() compares by equals, so a new Integer matches the boxed id already stored in
		// the list.
		if(_propertyPointsIds.contains(new Integer(16))) {
			gridPane.add(null,new BLabel(lex.get("BHonBacnetPointProperties.ChangeOfStateTime", "Change of State Time:")));
			gridPane.add("ChangeOfStateTime",makeWidgetForValue(16, context));				
		}
		if(_propertyPointsIds.contains(new Integer(15))) {
			BLabel label = new BLabel(lex.get("BHonBacnetPointProperties.ChangeOfStateCount", "Change of State Count:"));
			constrainedPane.setContent(label);
			label.setHalign(BHalign.left);
			
			BGridPane gridPaneChangeOfStateCount = new BGridPane(2);
			gridPane.add(null,gridPaneChangeOfStateCount);
			gridPaneChangeOfStateCount.setHalign(BHalign.left);
			gridPaneChangeOfStateCount.setValign(BValign.center);
			gridPaneChangeOfStateCount.setColumnGap(5);
			gridPaneChangeOfStateCount.setRowGap(5);
			
			BButton resetButton = new BButton(lex.get("BHonBacnetPointProperties.Reset", "Reset"));
			// A click on Reset invokes the resetChangeOfStateCount action on this view.
			linkTo(resetButton, BAbstractButton.actionPerformed, resetChangeOfStateCount);			
			// Uses the three-argument makeWidgetForValue with true, unlike the time fields beside
			// it.
			gridPaneChangeOfStateCount.add("ChangeOfStateCount",makeWidgetForValue(15, true, context));
			gridPaneChangeOfStateCount.add("ResetButton",resetButton);
						    
		    // The button stays linked to its action and is only disabled, so read-only mode
		    // depends on this flag having been set before the build.
		    if ( _isViewModeReadOnly ) {
		    	resetButton.setEnabled(false);
		    }
		}
		if(_propertyPointsIds.contains(new Integer(115))) {
			gridPane.add(null,new BLabel(lex.get("BHonBacnetPointProperties.TimeOfStateCountReset", "Time of State Count Reset:")));
			gridPane.add("TimeOfStateCountReset",makeWidgetForValue(115, context));				
		}

		//
		// Runtime Counter
		//
		constrainedPane=new BConstrainedPane();
		constrainedPane.setMinWidth(390);
		borderPane= new BBorderPane(constrainedPane);
		gridPaneCounters.add(null, borderPane);
		borderPane.setBorder(BBorder.make(1, 1, BColor.black.toBrush()));
		borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.RuntimeCounter", "Runtime Counter")));
		borderPane.setMargin(BInsets.make(10, 0, 0, 0));
		
		gridPaneRuntimeCounter = new BGridPane(1);
		constrainedPane.setContent(gridPaneRuntimeCounter);
		gridPaneRuntimeCounter.setHalign(BHalign.left);
		gridPaneRuntimeCounter.setValign(BValign.center);
		gridPaneRuntimeCounter.setColumnGap(10);
		gridPaneRuntimeCounter.setRowGap(5);
		
		gridPane = new BGridPane(2);
		gridPaneRuntimeCounter.add(null,gridPane);
		gridPane.setHalign(BHalign.left);
		gridPane.setValign(BValign.center);
		gridPane.setColumnGap(10);
		gridPane.setRowGap(5);	

		// Unlike the change-of-state box, the label cell here is created only when id 33 is
		// present. Without it, the id 114 label and value go into the first row.
		if(_propertyPointsIds.contains(new Integer(33))) {				
			constrainedPane = new BConstrainedPane();
			gridPane.add(null,constrainedPane);
			constrainedPane.setMinWidth(130);
			BLabel label = new BLabel(lex.get("BHonBacnetPointProperties.RuntimeActiveTime", "Runtime (Active Time):"));
			constrainedPane.setContent(label);
			label.setHalign(BHalign.left);

			BGridPane gridPaneActiveTime = new BGridPane(2);
			gridPane.add(null,gridPaneActiveTime);
			gridPaneActiveTime.setHalign(BHalign.left);
			gridPaneActiveTime.setValign(BValign.center);
			gridPaneActiveTime.setColumnGap(5);
			gridPaneActiveTime.setRowGap(5);
			
			BButton resetButton=new BButton(lex.get("BHonBacnetPointProperties.Reset", "Reset"));
			// A click invokes the resetActiveTime action. The widget name ResetButton2 keeps it
			// distinct from the first Reset button.
			linkTo(resetButton, BAbstractButton.actionPerformed, resetActiveTime);
			gridPaneActiveTime.add("ElapsedActiveTime",makeWidgetForValue(33, true, context));
			gridPaneActiveTime.add("ResetButton2",resetButton);
			    
		    if ( _isViewModeReadOnly ) {
		    	resetButton.setEnabled(false);
		    }
		}
		if(_propertyPointsIds.contains(new Integer(114))) {
			gridPane.add(null,new BLabel(lex.get("BHonBacnetPointProperties.TimeOfLastActiveTimeReset", "Time of Last Reset:")));
			gridPane.add("TimeOfActiveTimeReset",makeWidgetForValue(114, context));				
		}				
	}

	/**
	 * Create Mutli State Off-normal conditions Fields
	 * 
	 * @return BGridPane containing fields
	 */
	private BGridPane createFieldsMSOffNormalConditions() {
		// Returns a one-column grid with a header row and one row per state. Each row is a canvas
		// whose children are placed with absolute layouts. It reads _presentValuePoint, so that
		// point must be set first.
		int rowHeight, rowWidth, pos1, pos2, pos3, columnWidth;
		BCanvasPane canvasPane;		
		BGridPane gridPane = new BGridPane(1);

		gridPane.setHalign(BHalign.left);
		gridPane.setValign(BValign.top);
		gridPane.setColumnGap(10);
		gridPane.setRowGap(5);
		
		// Column x positions are 10, 120 and 230, and every column is 110 wide, for example
		// 120-10. The row width is 230+110+10 = 350.
		rowHeight = 18;
		pos1 = 10;
		pos2 = 120;
		pos3 = 230;
		columnWidth = 110;
		rowWidth = pos3+columnWidth+10;
		canvasPane = new BCanvasPane();
		gridPane.add(null,canvasPane);
		canvasPane.setBackground(BBrush.make("#c0ffc0"));
		canvasPane.setHalign(BHalign.left);
		canvasPane.setValign(BValign.top);
		canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));

		BLabel label = new BLabel(lex.get("BHonBacnetPointProperties.MSOffNormalConditions.StateText", "State Text"));
		canvasPane.add(null,label);
		label.setHalign(BHalign.left);
		label.setLayout(BLayout.makeAbs(pos1, 0, pos2-pos1, rowHeight));
		
		label = new BLabel(lex.get("BHonBacnetPointProperties.MSOffNormalConditions.IsAlarmCondition", "Is Alarm Condition"));
		canvasPane.add(null,label);
		label.setHalign(BHalign.left);
		label.setLayout(BLayout.makeAbs(pos2, 0, pos3-pos2, rowHeight));

		label = new BLabel(lex.get("BHonBacnetPointProperties.MSOffNormalConditions.IsFaultCondition", "Is Fault Condition"));
		canvasPane.add(null,label);
		label.setHalign(BHalign.left);
		label.setLayout(BLayout.makeAbs(pos3, 0, columnWidth, rowHeight));
		
		int index = 0;
		// The cast fails if the range facet is not a BEnumRange. If the facet is missing,
		// _numberOfStates keeps its current value, which is 32 unless an earlier call replaced it,
		// and every row gets an empty label.
		BEnumRange enumRange = (BEnumRange)_presentValuePoint.getFacets().get("range");
		if(enumRange!=null) {
			_numberOfStates=enumRange.getOrdinals().length;
		}		
				
		// States run from 1 to the state count. For example, a range with 3 ordinals gives rows 1,
		// 2 and 3, and row s shows the tag at ordinal s after slot-path unescaping, followed by
		// "(s)".
		for(int s=1;s<=_numberOfStates;s++) {
			canvasPane = new BCanvasPane();
			canvasPane.setHalign(BHalign.left);
			canvasPane.setValign(BValign.top);
			canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));
			// Even rows get a gray background; odd rows have none, which gives the table its
			// striping.
			if(s%2==0) {
				canvasPane.setBackground(BBrush.make("#e0e0e0"));
			}
			
			BGridPane gridPaneStateText = new BGridPane(2);
			gridPaneStateText.setHalign(BHalign.left);
			gridPaneStateText.setValign(BValign.center);
			gridPaneStateText.setColumnGap(2);
			gridPaneStateText.setLayout(BLayout.makeAbs(pos1, 0, pos2-pos1, rowHeight));
			
			if(enumRange!=null) {
				label=new BLabel(SlotPath.unescape(enumRange.getTag(s)));
			}
			else {
				// each row needs its own label; the header label is already parented
				label=new BLabel("");
			}
			gridPaneStateText.add(null,label);
			gridPaneStateText.add(null,new BLabel("("+Integer.toString(s)+")"));
			
			BCheckBox _isAlarmConditionCheckBox = new BCheckBox("",false);
			_isAlarmConditionCheckBox.setLayout(BLayout.makeAbs(pos2, 0, pos3-pos2, rowHeight));
						
			BCheckBox _isFaultConditionCheckBox = new BCheckBox("",false);
			_isFaultConditionCheckBox.setLayout(BLayout.makeAbs(pos3, 0, columnWidth, rowHeight));
			
			// Toggling either check box invokes setModifiedHandler, so the view can notice an
			// unsaved change.
			linkTo(_isAlarmConditionCheckBox, BAbstractButton.actionPerformed, setModifiedHandler);
			linkTo(_isFaultConditionCheckBox, BAbstractButton.actionPerformed, setModifiedHandler);
			
			canvasPane.add(null,gridPaneStateText);
			canvasPane.add(null,_isAlarmConditionCheckBox);
			canvasPane.add(null,_isFaultConditionCheckBox);
			
			// add the display row pane (canvas) to grid 
			gridPane.add(null,canvasPane);
			
			// The same index s is used under three property ids. The state-text label and the two
			// check boxes of a row can then be looked up by their id and state number.
			_widgetsByPropertyId.put(BacnetHelper.makePropertyKey(110, s), label);
			_widgetsByPropertyId.put(BacnetHelper.makePropertyKey(7, s), _isAlarmConditionCheckBox);
			_widgetsByPropertyId.put(BacnetHelper.makePropertyKey(39, s), _isFaultConditionCheckBox);
			
		    // In read-only mode the check boxes are still built, linked and registered; they are
		    // only disabled.
		    if ( _isViewModeReadOnly ) {
		    	_isAlarmConditionCheckBox.setEnabled(false);
		    	_isFaultConditionCheckBox.setEnabled(false);
		    }
			
			index++;
		}
	
		return gridPane;
	}
	
	/**
	 * Create Command Priorities Fields
	 * 
	 * @param gridPaneCommandPriorities
	 * @param context
	 */
	private void createFieldsCommandPriorities(BGridPane gridPaneCommandPriorities, Context context) {
		// Adds a bordered box with a header row, 16 priority rows, an empty spacer row and the
		// relinquish default row.
		BBorderPane borderPane = new BBorderPane();
		borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.CommandPriorities.CommandPriorities", "Command Priorities")));
		gridPaneCommandPriorities.add(null,borderPane);
		BGridPane gridPane = new BGridPane(1);
		borderPane.setContent(gridPane);
		gridPane.setHalign(BHalign.left);
		gridPane.setValign(BValign.top);
		gridPane.setColumnGap(10);
		gridPane.setRowGap(5);
		
		BCanvasPane canvasPane;		
		// The columns start at 10 (the number), 30 (the name) and 190 (the value), and the value
		// column is 70 wide. The row width is 190+70+10 = 270.
		int rowHeight = 18;                  // height of each command priority entry
		int counterPos = 10; 				 // position of the command priority entry number
		int namePos = counterPos+20;         // position of the command priority name 
		int valuePos = namePos+160; 		 // position of the command priority command value
		int valueWidth = 70;                 // width of the command priority value fields
		int rowWidth = valuePos+valueWidth+10;
		
		// header
		canvasPane = new BCanvasPane();
		gridPane.add(null,canvasPane);
		canvasPane.setBackground(BBrush.make("#c0ffc0"));
		canvasPane.setHalign(BHalign.left);
		canvasPane.setValign(BValign.top);
		canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));
		
		BLabel label = new BLabel(lex.get("BHonBacnetPointProperties.CommandPriorities.PriorityLevel", "Priority Level"));
		canvasPane.add(null,label);
		label.setHalign(BHalign.left);
		label.setLayout(BLayout.makeAbs(namePos, 0, valuePos-namePos, rowHeight));

		BGridPane gridPaneValueHeader = new BGridPane(2);
		canvasPane.add(null,gridPaneValueHeader);
		gridPaneValueHeader.setHalign(BHalign.left);
		gridPaneValueHeader.setValign(BValign.center);
		gridPaneValueHeader.setColumnGap(2);
		gridPaneValueHeader.setLayout(BLayout.makeAbs(valuePos, 0, valueWidth, rowHeight));
		label = new BLabel(lex.get("BHonBacnetPointProperties.CommandPriorities.Value", "Value"));
		gridPaneValueHeader.add(null,label);
		label.setHalign(BHalign.left);	
		// This empty label sits next to the Value header, in the same two-column grid.
		_labelUnitCommandPriorities = new BLabel("");
		gridPaneValueHeader.add(null,_labelUnitCommandPriorities);		
		
		// command priorities
		for(int p=1;p<=16;p++) {
			String value = "-";
			
			canvasPane = new BCanvasPane();
			gridPane.add(null,canvasPane);
			canvasPane.setHalign(BHalign.left);
			canvasPane.setValign(BValign.top);
			canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));
			if(p%2==0) {
				canvasPane.setBackground(BBrush.make("#e0e0e0"));
			}
			label = new BLabel(new Integer(p).toString());
			canvasPane.add(null,label);
			label.setHalign(BHalign.left);
			label.setLayout(BLayout.makeAbs(counterPos, 0, namePos-counterPos, rowHeight));
			// The name text comes from BacnetHelper, using this view's lexicon.
			label = new BLabel(BacnetHelper.getPriorityLevelName(p, lex));
			canvasPane.add(null,label);
			label.setHalign(BHalign.left);
			label.setLayout(BLayout.makeAbs(namePos, 0, valuePos-namePos, rowHeight));
			label = new BLabel(value);
			canvasPane.add(null,label);
			label.setHalign(BHalign.left);
			label.setLayout(BLayout.makeAbs(valuePos, 0, valueWidth, rowHeight));

			_widgetsByPropertyId.put(BacnetHelper.makePropertyKey(BBacnetPropertyIdentifier.PRIORITY_ARRAY, p), label);
		}

		// Relinquish default
		canvasPane = new BCanvasPane();
		gridPane.add(null,canvasPane);
		canvasPane.setHalign(BHalign.left);
		canvasPane.setValign(BValign.top);
		canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));

		canvasPane = new BCanvasPane();
		gridPane.add(null,canvasPane);
		canvasPane.setHalign(BHalign.left);
		canvasPane.setValign(BValign.top);
		canvasPane.setViewSize(BSize.make(rowWidth,rowHeight));
		
		// Relinquish default is not shown for object type 12
		if(_objectType!=12) {
			label = new BLabel(lex.get("BHonBacnetPointProperties.CommandPriorities.RelinquishDefault", "Relinquish Default:"));
			canvasPane.add(null,label);
			label.setHalign(BHalign.left);
			label.setLayout(BLayout.makeAbs(namePos, 0, valuePos-namePos, rowHeight));
			
			// A null widget is skipped, leaving the label with no value beside it.
			BWidget widget = makeWidgetForValue(104, context);
			if(widget!=null) {
				canvasPane.add(null, widget);
				// The widget starts 10 left of the value column and is 10 wider (x 180, width 80),
				// so it ends at 260, the same right edge as the priority values.
				widget.setLayout(BLayout.makeAbs(valuePos-10, 0, valueWidth+10, rowHeight));
			}
		}
	}
    // Unit labels for rows that pair a value with units. Each is produced by makeWidgetForValue
    // for a companion unit id and cast to BLabel, so that call must return a BLabel for those ids.
    private BLabel _labelUnitSensorOffset = null;
    private BLabel _labelUnitSafetyValue = null;
    private BLabel _labelUnitSafetyPosition = null;
    private BLabel _labelMaxOutUnit = null;
    private BLabel _labelMinOutUnit = null;
    private BLabel _labelBiasUnit = null;
    private BLabel _labelAdjustUnit = null;
    private BLabel _labelCOVPUnit = null;
    private BLabel _labelUpdIvUnit = null;
    // Kept as fields so other code in the view can read or change their state after the rows are
    // built.
    private BCheckBox _remainInCurrentPositionCheckBox = null;
    private BCheckBox _lastValidValueCheckBox = null;

    // Appends rows to gridPaneOtherProperties, always as a label followed by its editor, so the
    // pairs stay in order. Object identifier, reliability and event state rows are always added,
    // and every other row depends on _propertyPointsIds. The object type used for the adjust-value
    // label comes from the _objectType field, not from i_objType. If anything throws, including a
    // failed BLabel cast, the rows already added stay in place, the rest are skipped and a warning
    // is logged.
    private void createFieldsOtherProperties(BGridPane  gridPaneOtherProperties, int i_objType, Context cx)
    {
        try
        {
            // These rows are not gated on _propertyPointsIds, so they are shown for every point
            // type this view handles.
            gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ObjectIdentifier", "Object Identifier")));
            gridPaneOtherProperties.add("ObjectId", makeWidgetForValue( 75, true, cx));

            gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.Reliability", "Reliability")));
            gridPaneOtherProperties.add("Reliability", makeWidgetForValue( 103, true, cx));

            if (_propertyPointsIds.contains(84))
            {
                gridPaneOtherProperties.add(null, new BLabel( lex.get("BHonBacnetPointProperties.Polarity", "Polarity")));
                gridPaneOtherProperties.add("Polarity", makeWidgetForValue( 84, true, cx));
            }

            if (_propertyPointsIds.contains(765))
            {
                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.TerminalPV", "Terminal PV")));
                gridPaneOtherProperties.add("TerminalPv", makeWidgetForValue( 765, true, cx));
            }

            gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.EventState", "Event State")));
            gridPaneOtherProperties.add("EventState", makeWidgetForValue( 36, true, cx));

            // Unit choice is ordered: 117 wins over 82. For example, if ids hold 22 and 82 but not
            // 117, the unit comes from 82; if neither is present, the pane holds only the value
            // editor.
            if (_propertyPointsIds.contains(22))
            {
                if (_propertyPointsIds.contains(117))
                {
                    _labelCOVPUnit = (BLabel)makeWidgetForValue( 117, true, cx);
                }
                else if( _propertyPointsIds.contains(82) )
                  _labelCOVPUnit = (BLabel)makeWidgetForValue( 82, true, cx);
                // BGridPane(2) gives two columns, value then unit, so the unit sits beside the
                // value it describes.
                BGridPane  covIncrementPane = new BGridPane( 2 );
                covIncrementPane.add("CovIncrement", makeWidgetForValue( 22, cx));
                if (_labelCOVPUnit != null)
                {
                    covIncrementPane.add("CovIncrementUnit", _labelCOVPUnit);
                }

                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.COV Increment", "COV Increment")));
                gridPaneOtherProperties.add("CovIncrement", covIncrementPane, cx);
            }

            if (_propertyPointsIds.contains(180))
            {
                gridPaneOtherProperties.add("LCovPeriod", new BLabel(lex.get("BHonBacnetPointProperties.COV_PERIOD", "COV Period")));
                gridPaneOtherProperties.add("CovPeriod", makeWidgetForValue( 180, cx));
            }

            // Two sources for the offset: the point's own property 761 when it is listed,
            // otherwise a separate BACnet object named by the point's "OffsetPointOid" slot. If
            // neither exists, no offset row is added.
            if (_propertyPointsIds.contains(761))
            {
                if (_propertyPointsIds.contains(117))
                {
                    _labelUnitSensorOffset = (BLabel)makeWidgetForValue( 117, true, cx);
                }
                BGridPane  SensorOffsetPane = new BGridPane( 2 );
                SensorOffsetPane.add("SensorOffset", makeWidgetForValue( 761, cx));
                if (_labelUnitSensorOffset != null)
                {
                    SensorOffsetPane.add("SensorOffsetUnit", _labelUnitSensorOffset);
                }
                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.SensorOffset", "Sensor Offset")));
                gridPaneOtherProperties.add("SensorOffset", SensorOffsetPane);
            }
            else if (_presentValuePoint.get("OffsetPointOid") != null)
            {
                // The offset lives in a separate object: proxy its present value (85) as an extra point.
                BBacnetObjectIdentifier objId = (BBacnetObjectIdentifier)_presentValuePoint.get("OffsetPointOid");

                // A fresh numeric writable carries its own proxy ext, so the offset can be read
                // and edited apart from the main point.
                BHonBacnetNumericWritable offsetPoint = new BHonBacnetNumericWritable();
                // Starts from a copy of the main point's proxy ext, so the copy keeps the main
                // ext's settings. The next lines replace only the property, array index and object
                // id.
                BBacnetProxyExt offsetProxyExt = (BBacnetProxyExt)_presentValuePoint.getProxyExt().newCopy();
                offsetProxyExt.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.PRESENT_VALUE));
                // -1 is set so that no array index is used when the property is addressed.
                offsetProxyExt.setPropertyArrayIndex(-1);
                offsetProxyExt.setObjectId(objId);
                // Marked stale because any status copied from the main point does not describe the
                // offset object.
                offsetProxyExt.setStale(true, null);
                offsetPoint.setProxyExt(offsetProxyExt);

                // The boolean slot and the map key are both "OffsetPoint", and
                // makeWidgetForExtraValue below looks up the point by that same key, so the
                // strings must match.
                offsetPoint.add("OffsetPoint", BBoolean.make("true"));
                addExtraPointToControlPointsMap(offsetPoint, "OffsetPoint");

                // The unit label is taken from the main point's property 117 even though the value
                // comes from the other object.
                if (_propertyPointsIds.contains(117))
                {
                    _labelUnitSensorOffset = (BLabel)makeWidgetForValue( 117, true, cx);
                }
                BGridPane  SensorOffsetPane = new BGridPane( 2 );
                SensorOffsetPane.add("SensorOffset", makeWidgetForExtraValue("OffsetPoint", cx));
                if (_labelUnitSensorOffset != null)
                {
                    SensorOffsetPane.add("SensorOffsetUnit", _labelUnitSensorOffset);
                }
                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.SensorOffset", "Sensor Offset")));
                gridPaneOtherProperties.add("SensorOffset", SensorOffsetPane);
            }

            if (_propertyPointsIds.contains(81))
            {
                gridPaneOtherProperties.add(null, new BLabel( lex.get("BHonBacnetPointProperties.OutOfService", "Out of Service")));
                gridPaneOtherProperties.add("OutOfService", makeWidgetForValue( 81, cx));
            }

            // Numeric points get a value-plus-unit pane. Any other point type gets a check box and
            // the value editor side by side, under a label added as its own row.
            if (_propertyPointsIds.contains(759))
            {
                if (_presentValuePoint instanceof BNumericPoint)
                {
                    if (_propertyPointsIds.contains(117))
                    {
                        _labelUnitSafetyPosition = (BLabel)makeWidgetForValue( 117, true, cx);
                    }
                    BGridPane SafetyPositionPane = new BGridPane(2);
                    SafetyPositionPane.add("SafetyPosition", makeWidgetForValue( 759, cx));
                    if (_labelUnitSafetyPosition != null)
                    {
                        SafetyPositionPane.add("SafetyPositionUnit", _labelUnitSafetyPosition);
                    }

                    gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.SafetyPosition", "Safety Position")));
                    gridPaneOtherProperties.add("SafetyPosition", SafetyPositionPane);
                }
                else
                {
                    gridPaneOtherProperties.add(null, new BLabel( lex.get("BHonBacnetPointProperties.SafetyPosition", "Safety Position")));

                    BGridPane gridPaneSafetyPosition = new BGridPane( 2 );
                    // The sub-pane is added with a null name, so it takes the editor's place next
                    // to the label added just above.
                    gridPaneOtherProperties.add(null, gridPaneSafetyPosition);

                    gridPaneSafetyPosition.setHalign( BHalign.left );
                    gridPaneSafetyPosition.setValign( BValign.top );

                    gridPaneSafetyPosition.setColumnGap(2);
                    gridPaneSafetyPosition.setRowGap(5);

                    // Starts checked, and linkTo routes each click to setModifiedHandler.
                    _remainInCurrentPositionCheckBox = new BCheckBox(lex.get("BHonBacnetPointProperties.RemainInCurrentPosition", "Remain in current position"), true);
                    linkTo(_remainInCurrentPositionCheckBox, BAbstractButton.actionPerformed, setModifiedHandler);
                    gridPaneSafetyPosition.add(null, _remainInCurrentPositionCheckBox);
                    gridPaneSafetyPosition.add("SafetyPosition2", makeWidgetForValue( 759, cx));
                }
            }

            // Laid out like the non-numeric safety position: a label row, then a sub-pane holding
            // a check box and a value-with-unit pane.
            if (_propertyPointsIds.contains(760))
            {
                gridPaneOtherProperties.add(null, new BLabel( lex.get("BHonBacnetPointProperties.SafetyValue", "Safety Value")));

                BGridPane  gridPaneSafetyValue = new BGridPane( 2 );
                gridPaneOtherProperties.add(null, gridPaneSafetyValue);

                gridPaneSafetyValue.setHalign( BHalign.left );
                gridPaneSafetyValue.setValign( BValign.top );

                gridPaneSafetyValue.setColumnGap(2);
                gridPaneSafetyValue.setRowGap(5);

                // Created unchecked and disabled, so the user cannot toggle it from this row.
                _lastValidValueCheckBox = new BCheckBox(lex.get("BHonBacnetPointProperties.LastValidValue", "Last valid value"), false);
                _lastValidValueCheckBox.setEnabled(false);

                BGridPane  safetyValuePane = new BGridPane( 2 );
                safetyValuePane.add("SafetyValue", makeWidgetForValue( 760, cx));
                // A new blank label is created each time and kept in the field, so its text can be
                // set later without rebuilding the pane.
                _labelUnitSafetyValue = new BLabel(" ");
                safetyValuePane.add("SafetyPositionUnit", _labelUnitSafetyValue);

                gridPaneSafetyValue.add("LSafetyValue", _lastValidValueCheckBox);
                gridPaneSafetyValue.add("SafetyValue", safetyValuePane);
            }

            if (_propertyPointsIds.contains(766))
            {
                gridPaneOtherProperties.add("LDirectReverse", new BLabel(lex.get("BHonBacnetPointProperties.DirectReverse", "Direct Reverse")));
                gridPaneOtherProperties.add("DirectReverse", makeWidgetForValue( 766, cx));
            }

            if (_propertyPointsIds.contains(762))
            {
                gridPaneOtherProperties.add("LTimeToOpen", new BLabel(lex.get("BHonBacnetPointProperties.TimeToOpen", "Time to Open")));
                gridPaneOtherProperties.add("TimeToOpen", makeWidgetForValue( 762, cx));
            }

            if (_propertyPointsIds.contains(763))
            {
                gridPaneOtherProperties.add("LTimeToClose", new BLabel(lex.get("BHonBacnetPointProperties.TimeToClose", "Time to Close")));
                gridPaneOtherProperties.add("TimeToClose", makeWidgetForValue( 763, cx));
            }

            // The value comes from property 732 and is shown under the currently-active-priority
            // label.
            if (_propertyPointsIds.contains(732))
            {
                gridPaneOtherProperties.add("LActivePriority", new BLabel(lex.get("BHonBacnetPointProperties.CurrentlyActivePriority", "Currently Active Priority")));
                gridPaneOtherProperties.add("ActivePriority", makeWidgetForValue(732, cx));
            }

            if (_propertyPointsIds.contains(515))
            {
                gridPaneOtherProperties.add("LEohEov", new BLabel(lex.get("BHonBacnetPointProperties.EohEovOptimizationFlag", "EOH EOV Optimization Flag")));
                gridPaneOtherProperties.add("EohEov", makeWidgetForValue(515, true, cx));
            }

            if (_propertyPointsIds.contains(624))
            {
                gridPaneOtherProperties.add("LDpIsSetpoint", new BLabel(lex.get("BHonBacnetPointProperties.DpIsSetpoint", "Data Point is Set Point")));
                gridPaneOtherProperties.add("DpIsSetpoint", makeWidgetForValue(624, true, cx));
            }

            if (_propertyPointsIds.contains(106))
            {
                gridPaneOtherProperties.add("LResolution", new BLabel(lex.get("BHonBacnetPointProperties.Resolution", "Resolution")));
                gridPaneOtherProperties.add("Resolution", makeWidgetForValue( 106, cx));
            }

            // Property 93 pairs with unit id 94. The integral and derivative rows below repeat
            // this with 49/50 and 26/27, and the unit widget is added only when the companion id
            // is present.
            if (_propertyPointsIds.contains(93))
            {
                BWidget unitsWidget = null;

                if (_propertyPointsIds.contains(94))
                {
                    unitsWidget =  makeWidgetForValue( 94, true, cx);
                }

                BGridPane proCoPane = new BGridPane( 2 );
                proCoPane.add("ProportionalConstant", makeWidgetForValue( 93, cx));
                if(unitsWidget!=null)
                    proCoPane.add("ProportionalConstantUnit", unitsWidget);
                gridPaneOtherProperties.add("LProportionalConstant", new BLabel(lex.get("BHonBacnetPointProperties.PROPORTIONAL_CONSTANT", "Proportional Constant")));
                gridPaneOtherProperties.add("ProportionalConstant", proCoPane, cx);
            }

            if (_propertyPointsIds.contains(49))
            {
                BWidget unitsWidget = null;

                if (_propertyPointsIds.contains(50))
                {
                    unitsWidget =  makeWidgetForValue( 50, true, cx);
                }

                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("IntegralConstant", makeWidgetForValue( 49, cx));
                if(unitsWidget!=null)
                    pConstPane.add("IntegralConstantUnit", unitsWidget);
                gridPaneOtherProperties.add("LIntegralConstant", new BLabel(lex.get("BHonBacnetPointProperties.INTEGRAL_CONSTANT", "Integral Constant")));
                gridPaneOtherProperties.add("IntegralConstant", pConstPane, cx);
            }

            if (_propertyPointsIds.contains(26))
            {
                BWidget unitsWidget = null;

                if (_propertyPointsIds.contains(27))
                {
                    unitsWidget =  makeWidgetForValue( 27, true, cx);
                }

                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("DerivativeConstant", makeWidgetForValue( 26, cx));
                if(unitsWidget!=null)
                    pConstPane.add("DerivativeConstantUnit", unitsWidget);
                gridPaneOtherProperties.add("LDerivateConstant", new BLabel(lex.get("BHonBacnetPointProperties.DERIVATIVE_CONSTANT", "Derivate Constant")));
                gridPaneOtherProperties.add("DerivateConstant", pConstPane, cx);
            }

            // Bias uses unit id 117. When it is absent, a blank label fills the second column, so
            // the pane always has a value and a unit cell.
            if (_propertyPointsIds.contains(14))
            {
                if (_propertyPointsIds.contains(117))
                {
                    _labelBiasUnit = (BLabel)makeWidgetForValue( 117, true, cx);
                }
                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("Bias", makeWidgetForValue( 14, cx));
                pConstPane.add("BiasUnit", (_labelBiasUnit == null ? new BLabel("") : _labelBiasUnit));
                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.BIAS", "Bias")));
                gridPaneOtherProperties.add("Bias", pConstPane, cx);
            }

            // Maximum and minimum output both take their unit from id 82, but each builds its own
            // label, because one widget cannot sit in two panes.
            if (_propertyPointsIds.contains(61))
            {
                if (_propertyPointsIds.contains(82))
                {
                    _labelMaxOutUnit = (BLabel)makeWidgetForValue( 82, true, cx);
                }
                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("MaximumOutput", makeWidgetForValue( 61, cx));
                pConstPane.add("MaximumOutputUnit", _labelMaxOutUnit);
                gridPaneOtherProperties.add("LMaximumOutput", new BLabel(lex.get("BHonBacnetPointProperties.MAXIMUM_OUTPUT", "Maximum Output")));
                gridPaneOtherProperties.add("MaximumOutput", pConstPane, cx);
            }

            if (_propertyPointsIds.contains(68))
            {
                if (_propertyPointsIds.contains( 82))
                {
                    _labelMinOutUnit = (BLabel)makeWidgetForValue( 82, true, cx);
                }
                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("MinimumOutput", makeWidgetForValue( 68, cx));
                pConstPane.add("MinimumOutputUnit", _labelMinOutUnit);
                gridPaneOtherProperties.add("LMinimumOutput", new BLabel(lex.get("BHonBacnetPointProperties.MINIMUM_OUTPUT", "Minimum Output")));
                gridPaneOtherProperties.add("MinimumOutput", pConstPane, cx);
            }

            // The update-interval editor is built with the flagged form of makeWidgetForValue,
            // like the other status-style rows.
            if (_propertyPointsIds.contains(118))
            {
                if (_propertyPointsIds.contains(82))
                {
                    _labelUpdIvUnit = (BLabel)makeWidgetForValue( 82, true, cx);
                }
                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("UpdIV", makeWidgetForValue( 118, true, cx));
                gridPaneOtherProperties.add("LUpdIV", new BLabel(lex.get("BHonBacnetPointProperties.UPDATE_INTERVAL", "Update Interval")));
                gridPaneOtherProperties.add("UpdIv", pConstPane, cx);
            }

            // Rows for 2 and 88 are simple label-and-editor pairs, with no unit pane.
            if (_propertyPointsIds.contains(2))
            {
                gridPaneOtherProperties.add("LAction", new BLabel(lex.get("BHonBacnetPointProperties.Action", "Action")));
                gridPaneOtherProperties.add("Action", makeWidgetForValue( 2, true, cx));
            }

            if (_propertyPointsIds.contains(88))
            {
                gridPaneOtherProperties.add(null, new BLabel(lex.get("BHonBacnetPointProperties.PRIORITY_FOR_WRITING", "Priority for Writing")));
                gridPaneOtherProperties.add("ActivePriority", makeWidgetForValue(88, true, cx));
            }

            // From here on, most rows use the add overload that also passes the context.
            if (_propertyPointsIds.contains(188))
            {
                gridPaneOtherProperties.add("LScaleFactor", new BLabel(lex.get("BHonBacnetPointProperties.SCALE_FACTOR", "Scale Factor")));
                gridPaneOtherProperties.add("ScaleFactor", makeWidgetForValue( 188, true, cx), cx);
            }

            // The adjust value takes its unit from id 117, added only when that label exists.
            if (_propertyPointsIds.contains(176))
            {
                if (_propertyPointsIds.contains( 117))
                {
                    _labelAdjustUnit = (BLabel)makeWidgetForValue( 117, true, cx);
                }
                BGridPane pConstPane = new BGridPane( 2 );
                pConstPane.add("AdjustValue", makeWidgetForValue( 176, cx));
                if (_labelAdjustUnit != null)
                {
                    pConstPane.add("AdjustValueUnit", _labelAdjustUnit);
                }

                // Object type 24 is the pulse converter.
                String adjustValueLabel = _objectType == 24 ? lex.get("BHonBacnetPointProperties.PULSE_CONVERTER_ADJUST_VALUE", "Reset to") : lex.get("BHonBacnetPointProperties.ADJUST_VALUE", "Adjust Value");
                // With _objectType 24 the label shows the "Reset to" text, and any other value,
                // including the default -1, shows "Adjust Value".
                gridPaneOtherProperties.add("LAdjustValue", new BLabel(adjustValueLabel));
                gridPaneOtherProperties.add("AdjustValue", pConstPane, cx);
            }

            // Properties 177, 189, 179 and 178 each get a plain label-and-editor row, in this
            // fixed order.
            if (_propertyPointsIds.contains(177))
            {
                gridPaneOtherProperties.add("LCount", new BLabel(lex.get("BHonBacnetPointProperties.COUNT", "Count")));
                gridPaneOtherProperties.add("Count", makeWidgetForValue( 177, true, cx), cx);
            }

            if (_propertyPointsIds.contains(189))
            {
                gridPaneOtherProperties.add("LUPDTime", new BLabel(lex.get("BHonBacnetPointProperties.UPDATE_TIME", "Update Time")));
                gridPaneOtherProperties.add("UPDTime", makeWidgetForValue( 189, true, cx), cx);
            }

            if (_propertyPointsIds.contains(179))
            {
                gridPaneOtherProperties.add("LCountChange", new BLabel(lex.get("BHonBacnetPointProperties.COUNT_CHANGE_TIME", "Count Change Time")));
                gridPaneOtherProperties.add("CountChange", makeWidgetForValue( 179, true, cx), cx);
            }

            if (_propertyPointsIds.contains(178))
            {
                gridPaneOtherProperties.add("LCountBefore", new BLabel(lex.get("BHonBacnetPointProperties.COUNT_BEFORE_CHANGE", "Count Before Change")));
                gridPaneOtherProperties.add("CountBefore", makeWidgetForValue( 178, true, cx), cx);
            }

            // Active and inactive text rows come last among the optional rows, so they appear at
            // the bottom of the pane.
            if (_propertyPointsIds.contains(4))
            {
                gridPaneOtherProperties.add("LActiveText", new BLabel(lex.get("BHonBacnetPointProperties.ACTIVE_TEXT", "Active Text")));
                gridPaneOtherProperties.add("ActiveText", makeWidgetForValue( 4, true, cx), cx);
            }

            if (_propertyPointsIds.contains(46))
            {
                gridPaneOtherProperties.add("LInactiveText", new BLabel(lex.get("BHonBacnetPointProperties.INACTIVE_TEXT", "Inactive Text")));
                gridPaneOtherProperties.add("InactiveText", makeWidgetForValue( 46, true, cx), cx);
            }

            Enumeration propertyPointsIds = _propertyPointsIds.elements();
            while (propertyPointsIds.hasMoreElements())
            {
                int propertyId = ((Integer)propertyPointsIds.nextElement()).intValue();

                if (_widgetsByPropertyId.containsKey(propertyId))
                {
                }
            }
        }
        catch (Exception e)
        {
            // Only the exception's string form is logged. Nothing is rethrown, so the caller gets
            // a partly filled pane and no error signal.
            Helper.log.warning("BHonBacnetPointProperties: createFieldsOtherProperties: exception " + e);
        }
    }
	
	
	/////////////////////////////////////////////////////////
	///  Create Field for Events Enrollments 
	/////////////////////////////////////////////////////////	
	private boolean createFieldsEventEnrollments(BGridPane gridPaneEventEnrollments, Context context, BBacnetEventEnrollment eventEnrollment)
	{
		// Applied to both constrained panes so the two panels are at least 500 wide and line up.
		final int minPaneWidth = 500;
		// Passed as the index argument for single-valued properties, in contrast to indices 1 to 3
		// used for the event time stamp array.
		final int NO_VALUE = -1;

	
		// With a null enrollment nothing is added to the grid and false is returned, so the caller
		// can tell whether any fields were built.
		if (eventEnrollment != null)
		{
        	///////////////////////////
			/// Grid Pane for Common Information
			///////////////////////////
			final BGridPane gridPane1 = new BGridPane(1);
			// One column stacks the inner label/value grid inside the bordered panel.
			gridPane1.setHalign(BHalign.left);
			gridPane1.setValign(BValign.top);
			gridPane1.setColumnGap(10);
			gridPane1.setRowGap(8);
			
				
			/*
			 *   row 1
			 */	
			final BGridPane gridPane = new BGridPane(2);
        	// Two columns, so each unnamed label is followed by its named value widget on the same
        	// row.
        	gridPane.setHalign(BHalign.left);
			gridPane.setValign(BValign.top);
        	gridPane.setColumnGap(10);
        	gridPane.setRowGap(5);
				
	    	gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.EE_NAME", "Name")));
	    	
	    	// Name
			gridPane.add("EEN", makeWidgetDisplayOnly(eventEnrollment.getDisplayName(context), context));		
			
			/*
			 * row 2
			 */				    	
	    	gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.EE_OBJ_TYPE","Object")));
	    	
	    	// Object ID
			gridPane.add("EEOBJID", makeWidgetDisplayOnly(eventEnrollment.getObjectId().toString(), context));		
			
			/*
			 * row 3
			 */				    	
			
			Property desc = eventEnrollment.getProperty("description");
			// The description row appears only when the enrollment has a description property of
			// type BBacnetStringProxyExt; otherwise the panel shows just the name and object rows.
			if (desc!=null)
			{
				// Description
				if (desc.getType().is(BBacnetStringProxyExt.TYPE))
				{
					// The type check above means this cast matches the property's declared type.
					BBacnetStringProxyExt bsp = (BBacnetStringProxyExt)(eventEnrollment.get(desc));
					// Logged at finer level only.
					Helper.log.finer("BHonBacnetPointProperties: createFieldsEventEnrollments: desc: " + bsp.toString());
					
			    	gridPane.add(null, new BLabel(lex.get("BHonBacnetPointProperties.EE_OBJ_DESC", "Description")));
					
			    	// Description
					gridPane.add("EEOBJDESC", makeWidgetDisplayOnly(bsp.toString(), context));		
				}
			}
			
			
			gridPane1.add(null, gridPane);
			
			// Add in border Pane
			final BConstrainedPane constrainedPane = new BConstrainedPane(gridPane1);
			// Without the minimum width the panel would shrink to its content and differ in width
			// from the Notification panel.
			constrainedPane.setMinWidth(minPaneWidth);
			final BBorderPane borderPane = new BBorderPane(constrainedPane);
			gridPaneEventEnrollments.add(null, borderPane);
			// One-pixel black border around the panel.
			borderPane.setBorder(BBorder.make(1, 1, BColor.black.toBrush()));
			borderPane.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.COMMON_INFO_EE", "Common Information")));
			// Top margin of 10 keeps the label clear of the panel above.
			borderPane.setMargin(BInsets.make(10, 0, 0, 0));
			//  x y 
			borderPane.setLocation(20, 30);
			
			
        	///////////////////////////
			/// Grid Pane for Notification
			///////////////////////////
			final BGridPane gridPane2 = new BGridPane(1);
			gridPane2.setHalign(BHalign.left);
			gridPane2.setValign(BValign.top);
			gridPane2.setColumnGap(10);
			gridPane2.setRowGap(5);
			
				
			/*
			 *   row 1
			 */	
			BGridPane gridPane3 = new BGridPane(2);
        	gridPane3.setHalign(BHalign.left);
			gridPane3.setValign(BValign.top);
        	gridPane3.setColumnGap(10);
        	gridPane3.setRowGap(5);
				
	    	// Notification class and event type use the NO_VALUE index; notify type passes an
	    	// extra true, while event enable uses the overload without an index.
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.NotificationClass", "Notification Class")));
	    	
	    	// Notification class (property id 17)
			gridPane3.add("NCEE", makeWidgetForValue(17, NO_VALUE, context));
			
    
			/*
			 * row 2
			 */				    	
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.NotifyType", "Notify Type")));
	    	// Notify type (property id 72)
			gridPane3.add("NTEE", makeWidgetForValue(72, NO_VALUE, true, context));

			/*
			 * row 3
			 */				    	
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ReportingEventType", "Reporting Event Type")));
	    	
	    	// Event type (property id 37)
			gridPane3.add("ETEE", makeWidgetForValue(37, NO_VALUE, context));
			
			
			/*
			 * row 4
			 */				    	
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ReportingEvents", "Reporting Events")));
	    	
	    	// Event enable (property id 35)
			gridPane3.add("EEEE", makeWidgetForValue(35, context));

			
			// Order in the Notification panel: settings grid, Transitions heading,
			// acked-transitions grid, Last Transition heading, time stamp grid.
			gridPane2.add(null, gridPane3);
			
			gridPane2.add(null, Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.Transitions","Transitions:")));
			
			// A fresh grid is assigned; the earlier one was already added to gridPane2, so reusing
			// the variable leaves it unchanged.
			gridPane3 = new BGridPane(2);
        	gridPane3.setHalign(BHalign.left);
			gridPane3.setValign(BValign.top);
        	gridPane3.setColumnGap(10);
        	gridPane3.setRowGap(5);
			
				
			/*
			 * row 1
			 */	
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.AcknEvents", "Ackn. Events")));
	    	
	    	// Acked transitions (property id 0)
			gridPane3.add("ATEE", makeWidgetForValue(0, NO_VALUE, true, context));

			gridPane2.add(null, gridPane3);
			
			gridPane2.add(null, Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.LastTransition","Last Transition:")));

			gridPane3 = new BGridPane(2);
        	gridPane3.setHalign(BHalign.left);
			gridPane3.setValign(BValign.top);
        	gridPane3.setColumnGap(10);
        	gridPane3.setRowGap(5);

			/*
			 * row 1
			 */				    	
	    	
        	// Event time stamps (property id 130), array index 1..3
        	BWidget timeStamp1Widget = makeWidgetForValue(130, 1, true, context);  	
        	// Each array element of property 130 gets its own widget; index 1 is shown as To-Off
        	// Normal, 3 as Back-To Normal and 2 as To Fault.
        	BWidget timeStamp2Widget = makeWidgetForValue(130, 2, true, context); 
        	BWidget timeStamp3Widget = makeWidgetForValue(130, 3, true, context); 
        	// The same text is parsed into a BBacnetDateTime and loaded into every time stamp
        	// widget that was created.
        	String timeStamp = "****-**-**-***_**:**:**.**";
        	
        	// A non-null widget is cast to BBacnetTimeStampFE, so makeWidgetForValue must return
        	// that editor type for property 130.
        	if (null!=timeStamp1Widget)
        		((BBacnetTimeStampFE)timeStamp1Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)), null);
        	
        	// Index 3 is loaded before index 2 to match the display order below.
        	if (null!=timeStamp3Widget)
        		((BBacnetTimeStampFE)timeStamp3Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)), null);
        	
        	if (null!=timeStamp2Widget)
        		((BBacnetTimeStampFE)timeStamp2Widget).loadValue(new BBacnetTimeStamp(BBacnetDateTime.fromString(timeStamp)), null);
        	
        	
	    	// With two columns each label/widget pair forms its own row, giving three rows in the
	    	// order indices 1, 3, 2.
	    	gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ToOffNormal", "To-Off Normal")));
			gridPane3.add("ETSEE1", timeStamp1Widget);
			
			gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.BackToNormal", "Back-To Normal")));
			gridPane3.add("ETSEE3", timeStamp3Widget);
			
			/*
			 * row 2
			 */		
			
			gridPane3.add(null, new BLabel(lex.get("BHonBacnetPointProperties.ToFault", "To Fault")));
	    	gridPane3.add("ETSEE2", timeStamp2Widget);

	    	// The time stamp grid closes the Notification panel.
	    	gridPane2.add(null, gridPane3);

			
			// Add in border Pane
			BConstrainedPane secondPane = new BConstrainedPane(gridPane2);
			// Same minimum width as the common information panel.
			secondPane.setMinWidth(minPaneWidth);
			BBorderPane borderPane1 = new BBorderPane(secondPane);
			gridPaneEventEnrollments.add(null, borderPane1);
			// Same border style as the first panel.
			borderPane1.setBorder(BBorder.make(1, 1, BColor.black.toBrush()));
			borderPane1.setLabel(Helper.makeContentLabel(lex.get("BHonBacnetPointProperties.Notification", "Notification")));
			// Same top margin as the first panel; the y position of 300 places this panel below
			// the first one.
			borderPane1.setMargin(BInsets.make(10, 0, 0, 0));
			//  x y 
			borderPane1.setLocation(20, 300);
	

			// True only after both panels have been added.
			return true;
		}
		
		// Reached only for a null enrollment.
		return false;
	}
	
	
	/////////////////////////////////////////////////////////
	///  Checking if all necessary Properties are present
	/////////////////////////////////////////////////////////
	private boolean areMandatoryPropertyPointsAvailable()
	{
		/*
		 * A present-value (85) without status-flags (111)
		 * and without out-of-service (81) is an error.
		 */
			
		if (_propertyPointsIds.contains(BBacnetPropertyIdentifier.PRESENT_VALUE))
		{	
			// Only the combination of present-value present with both status-flags and
			// out-of-service absent fails; for example {85, 111} gives true, {85} gives false, and
			// an empty list gives true.
			if (!_propertyPointsIds.contains(111))
			{
				if (!_propertyPointsIds.contains(81))
				{
					return false;
				}
			}
		}
		
		// Also true when present-value (85) is absent, whatever else is in the list.
		return true;
	}
	private BButton _saveButton;
	private BButton _refreshButton;
	private MyDeviceStatusSubscriber _myDeviceStatusSubscriber = null;
	private MyPointSubscriber _mySubscriber = null;
	// Subscribers retired by stopped(); the offset point is removed only if every subscriber it
	// still has is in this queue.
	private Queue _myOldSubscribers = new LinkedList<>();
	private BRadioButton _radioButtonAuto;
	private BRadioButton _radioButtonManual;
	private BHonBacnetService _bacnetService = null;
	private BLabel _labelUnitPresentValue = null;
	private static final BImage _greenIcon = BImage.make("module://icons/x16/shapes/circleGreen.png");
	// Final label created with the view; the Controller row places it under the slot DeviceStatus
	// with the green icon, and updateDeviceStatus runs after each load.
	private final BLabel _deviceStatusLabel = new BLabel("");
	private BGridPane _gridPaneTop = null;
	private BTabbedPane _tabbedPane = null;
	private BGridPane _gridPaneOtherProperties = null;
	// Static lock shared by all instances of this view; stopped() holds it for its whole teardown,
	// so stops of different views run one at a time.
	private static Object leaseVirtualsObject = new Object();
	private boolean isLoading = false;
	private boolean _stopping = false;
	private BIndividualThreadWorker _threadWorker = null;

	@Override
	public void doLoadValue(BObject value, Context cx) throws Exception {
		Helper.log.finer("BHonBacnetPointProperties: doLoadValue <"
				+ value.toDebugString() + ">");

		if ((value != null) && (value instanceof BControlPoint)) {

			try {

				// Marks a load in progress; it is cleared as the last step of the try block.
				isLoading = true;

				if (_presentValuePoint == null) {
					_presentValuePoint = (BControlPoint) value;

					// When the loaded value is a child of another control point, the view works on
					// that parent, so property ids and the proxy ext come from the outer point.
					if(_presentValuePoint.getParent() instanceof BControlPoint) {
						_presentValuePoint = (BControlPoint)_presentValuePoint.getParent();
					}

					Helper.log.finer("BHonBacnetPointProperties: doLoadValue: _presentValuePoint <"
													+ _presentValuePoint.toDebugString() + ">");

					// This device feeds the supported check, the Controller label, the ping list,
					// the status checks and the offset point removal in stopped().
					_bacnetDevice = BacnetHelper.findBacnetDevice(_presentValuePoint);

					boolean supported = BacnetHelper.isDeviceSupportedByClAxEnhancement(_bacnetDevice);

					if (supported == false) {
						// Appending |view:workbench:PropertySheet to the point's absolute ord
						// opens the same point in the standard property sheet; each of the three
						// exits returns before the service is looked up, leaving _bacnetService
						// null.
						String path = _presentValuePoint.getAbsoluteOrd()
								.toString() + "|view:workbench:PropertySheet";
						BOrd ord = BOrd.make(path);
						BHonWbService.hyperlink(ord);
						return;
					}

					_widgetsByPropertyId = new HashMap();
					_extraWidgetsByControlPoint = new HashMap();
					_extraPropertyPointOrds = new BVector();
					_extraControlPointsByPropertyId = new HashMap();

					// The cast requires the point to implement IHonBacnetPoint; a
					// ClassCastException here is caught below and only logged.
					_propertyPointsIds = new Vector(((IHonBacnetPoint)_presentValuePoint).getPropertySpecifications()
							.keySet());

					if (_propertyPointsIds.isEmpty()) {
						String path = _presentValuePoint.getAbsoluteOrd()
								.toString() + "|view:workbench:PropertySheet";
						BOrd ord = BOrd.make(path);
						BHonWbService.hyperlink(ord);
						return;
					}

					if (areMandatoryPropertyPointsAvailable() == false) {
						String msg = "Missing Properties, cannot display view for point "
										+ _presentValuePoint.getDisplayName(cx);
						Helper.log.warning(msg);

						String path = _presentValuePoint.getAbsoluteOrd()
								.toString() + "|view:workbench:PropertySheet";
						BOrd ord = BOrd.make(path);
						BHonWbService.hyperlink(ord);
						return;
					}

					// The service is resolved through a service: ord on the point's own Fox
					// session, so it comes from the station that holds the point.
					_bacnetService = (BHonBacnetService) BOrd
							.make("service:"
									+ BHonBacnetService.TYPE.getTypeSpec()
											.toString())
							.get((BFoxSession) _presentValuePoint.getSession());
				}

				// Without a service the view is read-only; otherwise the service decides per
				// point, keyed by the point's handle ord.
				if (_bacnetService == null) {
					_isViewModeReadOnly = true;
				} else {
					_isViewModeReadOnly = _bacnetService
							.isViewModeReadOnly(_presentValuePoint.getHandleOrd()).getBoolean();
				}

				// load the point's slots before reading them
				_presentValuePoint.loadSlots();


				// The proxy ext must be a BBacnetProxyExt; its object id's type drives the layout,
				// e.g. types 12 and 24 get no Auto/Manual choice and type 12 alone gets a
				// References tab.
				BBacnetProxyExt proxyExt = (BBacnetProxyExt)_presentValuePoint.getProxyExt();
				proxyExt.loadSlots();
				_objectType = proxyExt.getObjectId().getObjectType();

				if (_gridPaneTop == null) {

					// One-column grid in which each row is its own grid pane, built only once per
					// view.
					_gridPaneTop = new BGridPane(1);
					_gridPaneTop.setHalign(BHalign.left);
					_gridPaneTop.setValign(BValign.top);
					_gridPaneTop.setColumnGap(10);
					_gridPaneTop.setRowGap(5);

					// Row: Controller
					BGridPane _gridPaneTopRow0 = new BGridPane(4);
					_gridPaneTopRow0.add(null, Helper.makeContentLabel(lex
							.get("BHonBacnetPointProperties.Controller",
									"Controller")
							+ ":"));
					_gridPaneTopRow0.add(null, new BLabel(_bacnetDevice
							.getDisplayName(null)));
					_gridPaneTopRow0
							.add(null, Helper.makeContentLabel("    "
									+ lex.get(
											"BHonBacnetPointProperties.Controller.Status",
											"Status")
									+ ":"));
					_gridPaneTopRow0.add("DeviceStatus", _deviceStatusLabel);
					_gridPaneTop.add(null, _gridPaneTopRow0);
					_deviceStatusLabel.setImage(_greenIcon);

					// Row: Name, Type
					BGridPane _gridPaneTopRow1 = new BGridPane(4);
					_gridPaneTopRow1.add(null, Helper.makeContentLabel(lex
							.get("BHonBacnetPointProperties.Name", "Name:")));
					// Every top widget except the present value one (id 85) is made with the extra
					// true argument passed to makeWidgetForValue.
					_gridPaneTopRow1.add("ObjectName",
							makeWidgetForValue(77,
									true, cx));
					_gridPaneTopRow1.add(null, Helper.makeContentLabel(lex
							.get("BHonBacnetPointProperties.Type", "Type:")));
					_gridPaneTopRow1.add("ObjectType",
							makeWidgetForValue(79, true, cx));
					_gridPaneTop.add(null, _gridPaneTopRow1);

					// Row: Description
					BGridPane _gridPaneTopRow2 = new BGridPane(2);
					_gridPaneTopRow2.add(
							null,
							Helper.makeContentLabel(lex
									.get("BHonBacnetPointProperties.Description",
											"Description:")));
					_gridPaneTopRow2.add("Description",
							makeWidgetForValue(28,
									true, cx));
					_gridPaneTop.add(null, _gridPaneTopRow2);

					BGridPane _gridPanePresentValue = new BGridPane(5);
					_gridPanePresentValue.add("PresentValue",
							makeWidgetForValue(BBacnetPropertyIdentifier.PRESENT_VALUE, cx));
					// Units appear only when id 117 is among the point's ids and a widget comes
					// back; the cast requires that widget to be a BLabel.
					if (_propertyPointsIds.contains(117)) {
						_labelUnitPresentValue = (BLabel) makeWidgetForValue(
								117, true, cx);
						if (_labelUnitPresentValue != null) {
							_gridPanePresentValue.add("Units",
									_labelUnitPresentValue, cx);
						}
					}

					// Both radio buttons share one ToggleCommandGroup, so selecting one clears the
					// other; Auto starts selected, Manual is shown only for commandable points,
					// and both are linked to setModifiedHandler.
					if ((_objectType != 24) && (_objectType != 12)) {
						ToggleCommandGroup _toggleCommandGroup = new ToggleCommandGroup();
						_radioButtonAuto = new BRadioButton(
								_toggleCommandGroup,
								lex.get("BHonBacnetPointProperties.Auto",
										"Auto"), true);
						_radioButtonManual = new BRadioButton(
								_toggleCommandGroup,
								lex.get("BHonBacnetPointProperties.Manual",
										"Manual"), false);
						_gridPanePresentValue.add("auto", _radioButtonAuto);

						if (isCommandablePoint()) {
							_gridPanePresentValue.add("manual",
									_radioButtonManual);
						}

						linkTo(_radioButtonAuto, BAbstractButton.actionPerformed,
								setModifiedHandler);
						linkTo(_radioButtonManual, BAbstractButton.actionPerformed,
								setModifiedHandler);
					}

					BBorderPane _presentValueBorderPane = new BBorderPane(
							_gridPanePresentValue);
					_presentValueBorderPane.setBorder(BBorder.make(1.0, 1,
							BColor.black.toBrush()));
					_presentValueBorderPane.setLabel(Helper
							.makeContentLabel(lex.get(
									"BHonBacnetPointProperties.PresentValue",
									"Present Value:")));

					BGridPane _gridPaneTopRow3 = new BGridPane(2);
					_gridPaneTopRow3.setHalign(BHalign.left);
					_gridPaneTopRow3.setValign(BValign.top);
					_gridPaneTopRow3.setColumnGap(10);
					_gridPaneTopRow3.add(null, _presentValueBorderPane);
					BBorderPane _statusFlagsBorderPane = new BBorderPane(
							makeWidgetForValue(111, true, cx));
					_statusFlagsBorderPane.setBorder(BBorder.make(1.0, 1,
							BColor.black.toBrush()));
					_statusFlagsBorderPane.setLabel(Helper
							.makeContentLabel(lex.get(
									"BHonBacnetPointProperties.Status",
									"Status:")));
					_gridPaneTopRow3.add(null, _statusFlagsBorderPane);
					_gridPaneTop.add(null, _gridPaneTopRow3);
				}

				// tab pane creation (tabs depends on the type of object)
				if (_tabbedPane == null) {

					// Built once. Alarming needs id 113 and one of the listed types, Command
					// Priorities needs a commandable point of the listed types, Counters needs id
					// 15, References only type 12, and Other Properties is always added, last.
					_tabbedPane = new BTabbedPane();

					if (((_objectType == 0) || (_objectType == 1)
							|| (_objectType == 2)
							|| (_objectType == 3) || (_objectType == 5)
							|| (_objectType == 13) || (_objectType == 19) || (_objectType == 24)
							|| (_objectType == 12))
							&& (_propertyPointsIds.contains(113))) {

						BGridPane _gridPaneAlarming = createTab(_tabbedPane, lex
								.get("BHonBacnetPointProperties.Alarming",
										"Alarming"), 1);
						createFieldsAlarming(_gridPaneAlarming, cx);
					}

					if (((_objectType == 1) || (_objectType == 2)
							|| (_objectType == 4) || (_objectType == 5)
							|| (_objectType == 14) || (_objectType == 19))
							&& isCommandablePoint()) {

						BGridPane _gridPaneCommandPriorities = createTab(_tabbedPane, lex
								.get("BHonBacnetPointProperties.TabCommandPriorities",
										"Command Priorities"), 1);
						createFieldsCommandPriorities(_gridPaneCommandPriorities, cx);
					}

					if (((_objectType == 3) || (_objectType == 4) || (_objectType == 5))
							&& (_propertyPointsIds.contains(15))) {

						BGridPane _gridPaneCounters = createTab(_tabbedPane, lex
								.get("BHonBacnetPointProperties.TabCounters",
										"Counters"), 1);
						createFieldsCounters(_gridPaneCounters, cx);
					}

					if (_objectType == 12) {
						BGridPane _gridPaneReference = createTab(_tabbedPane, lex
								.get("BHonBacnetPointProperties.References",
										"References"), 1);
						createFieldsReferences(_gridPaneReference, cx);
					}

					_gridPaneOtherProperties = createTab(_tabbedPane, lex
							.get("BHonBacnetPointProperties.OtherProperties",
									"Other Properties"), 2);
					createFieldsOtherProperties(_gridPaneOtherProperties, _objectType, cx);


					// Layout
					BEdgePane edgePane = new BEdgePane();
					// The top grid goes in the edge pane's top and the tabs in its center, each
					// wrapped in a borderless pane with the read-only fill, zero margin and 4.0
					// padding on every side.
					BBorderPane borderPane = new BBorderPane(_gridPaneTop);
					borderPane.setBorder(BBorder.none); // Remove the border
					borderPane.setFill(Helper.makeReadOnlyBrush());
					borderPane
							.setMargin(BInsets.make(0.00, 0.00, 0.00, 0.00));
					borderPane
							.setPadding(BInsets.make(4.00, 4.00, 4.00, 4.00));
					edgePane.setTop(borderPane);

					borderPane = new BBorderPane(_tabbedPane);
					borderPane.setBorder(BBorder.none); // Remove the border
					borderPane.setFill(Helper.makeReadOnlyBrush());
					borderPane
							.setMargin(BInsets.make(0.00, 0.00, 0.00, 0.00));
					borderPane
							.setPadding(BInsets.make(4.00, 4.00, 4.00, 4.00));
					edgePane.setCenter(borderPane);

					_saveButton = new BButton(lex.get("BHonBacnetPointProperties.Save",
					"Save"));
					_saveButton.setEnabled(false);
					linkTo(_saveButton, BAbstractButton.actionPerformed, save);
					_refreshButton = new BButton(lex.get("BHonBacnetPointProperties.Refresh",
							"Refresh"));
					_refreshButton.setEnabled(true);
					linkTo(_refreshButton, BAbstractButton.actionPerformed, refresh);
		
					BGridPane gridPaneRow = new BGridPane(2);
					gridPaneRow.setColumnGap(15);
					gridPaneRow.add("refresh", _refreshButton);
					gridPaneRow.add("save", _saveButton);
		
					// The button row sits at the bottom with a larger bottom padding of 8.0.
					borderPane = new BBorderPane(gridPaneRow);
					borderPane.setFill(Helper.makeReadOnlyBrush());
					borderPane.setMargin(BInsets.make(0.00, 0.00, 0.00, 0.00));
					borderPane.setPadding(BInsets.make(3.0, 3.0, 8.0, 3.0));
					edgePane.setBottom(borderPane);

					setContent(edgePane);
				}

				// Every load adds the device to the service's ping list; stopped() removes it
				// again when a service was found.
				if (_bacnetService != null) {
					_bacnetService.AddDeviceToPingList(_bacnetDevice);
				}

				updateDeviceStatus();

				// subscribe if bacnet addressable
				if (proxyExt.getObjectId().isValid()) {
					// Device subscription needs only a valid object id; virtual subscription also
					// needs the device status to be valid.
					subscribeToDevice();
					if (_bacnetDevice.getStatus().isValid()) {
						subscribeToVirtuals();
					}
				}

				if (_threadWorker == null) {
					_threadWorker = new BIndividualThreadWorker();
					_threadWorker.setMaxQueueSize(5);
					_threadWorker.start();
				}

				if (_bacnetDevice.getStatus().isValid()) {
				}

				// Only the Auto/Manual buttons and the suppress-alarm check box are disabled here;
				// each is null-checked because it is built only for some object types.
				if (_isViewModeReadOnly) {
					if (_radioButtonAuto != null) {
						_radioButtonAuto.setEnabled(false);
					}
					if (_radioButtonManual != null) {
						_radioButtonManual.setEnabled(false);
					}
					if (_checkBoxSuppressAlarm != null) {
						_checkBoxSuppressAlarm.setEnabled(false);
					}
				}
				isLoading = false;

			} catch (Exception e) {
				Helper.log.log(Level.SEVERE, "Unable to load\n" + e);
			}
		} else {
			String msg = "Called doLoadValue against a object of type "
					+ value.getTypeDisplayName(null)
					+ " instead of a BControlPoint";
			Helper.log.warning(msg);
		}
	}

	// Finds the device model by building a virtual ord from the device's slot path and its own
	// object id, resolving it on the station, having each virtual gateway child load that object's
	// virtual slots, then returning the value text of the first BBacnetVirtualProperty with
	// property id 70. Returns null when none matches; the cast requires a BHonBacnetAwsDevice.
	private String getDeviceModel(BBacnetDevice device) {
		String deviceModel = null;
		BHonBacnetAwsDevice awsDevice = ((BHonBacnetAwsDevice) device);
		BBacnetConfigDeviceExt configDeviceExt = awsDevice.getConfig();
		configDeviceExt.loadSlots();
		BBacnetDeviceObject deviceObject = configDeviceExt.getDeviceObject();
        deviceObject.loadSlots();
		String str = getAppropriateString(deviceObject.getObjectId());

		String ordTemplate = device.getSlotPathOrd().toString()
				+ "/virtual|virtual:/" + str;
		System.out.println("########### Ord Template is " + ordTemplate);
		BOrd virtualObjectOrd = BOrd.make("station:|" + ordTemplate);
		BBacnetVirtualObject virtualObject = (BBacnetVirtualObject) virtualObjectOrd
				.get();
		BBacnetVirtualGateway[] virtualGateway;
		virtualGateway = device
				.getChildren(BBacnetVirtualGateway.class);
		for (BBacnetVirtualGateway bacnetVirtualGateway : virtualGateway) {
			if ( bacnetVirtualGateway instanceof BBacnetVirtualGateway) {
				bacnetVirtualGateway.loadVirtualSlots(virtualObject);
				Property[] virtualProperties = virtualObject.getDynamicPropertiesArray();
				for (Property slot : virtualProperties) {
					BValue property = virtualObject.get(slot);
					if(property instanceof BBacnetVirtualProperty) {
						((BBacnetVirtualProperty)property).loadSlots();
						int propertyId = ((BBacnetVirtualProperty)property).getPropertyId();
						if(70 == propertyId) {
							deviceModel = ((BBacnetVirtualProperty)property).getValue().toString();
							return deviceModel;
						}	
					}
					
				}
			}
		}
		return deviceModel;
	}

	// Makes a virtual path segment from the object id's text by replacing every ':' with '_', so a
	// text such as a:b becomes a_b.
	private String getAppropriateString(BBacnetObjectIdentifier objectId) {
		String objectID = objectId.toString(null);

		return objectID.replace(':', '_');

	}

	// A point counts as commandable when the default value text of any dynamic property, split on
	// ';', has a piece exactly equal to "87". With "85;87" it returns true; "187" or "87 " do not
	// match, and a point without dynamic properties gives false.
	private boolean isCommandablePoint() {
		Property[] properties = _presentValuePoint.getDynamicPropertiesArray();
		for (Property p : properties) {
			String propStr = p.getDefaultValue().toString();
			String[] splitStrings = propStr.split(";");
			for (String str : splitStrings) {
				if ("87".equals(str)) {
					return true;
				}
			}
		}
		return false;
	}

	// Teardown order matters: the point subscriber is unsubscribed and collected first, then
	// queued in _myOldSubscribers before the subscriber scan, so this view's own subscriber never
	// keeps the offset point alive.
	public void stopped() {
		synchronized (leaseVirtualsObject) {
			_stopping = true;

			if (Helper.log.isLoggable(Level.FINER)) {
				Helper.log.finer("BHonBacnetPointProperties: stopped");
			}

			if (_bacnetService != null) {
				_bacnetService.RemoveDeviceFromPingList(_bacnetDevice);
			}

			if (_myDeviceStatusSubscriber != null) {
				_myDeviceStatusSubscriber.unsubscribe();
				_myDeviceStatusSubscriber = null;
			}

			if(_mySubscriber != null) {
				_mySubscriber.unsubscribeAllPoints();
				_mySubscriber.gc();
			}

			// True only when an offset point exists; it goes back to false once that point has a
			// subscriber outside _myOldSubscribers, e.g. subscribers [this view's old one, another
			// view's] keep the point.
			boolean removeOffsetPoint = false;

			BControlPoint offsetPoint = getExtraPointFromControlPointsMap("OffsetPoint");
			if (offsetPoint != null) {
				removeOffsetPoint = true;
				// keep the offset point if any other subscriber still uses it
				if (offsetPoint.isSubscribed()) {
					_myOldSubscribers.add(_mySubscriber);

					Subscriber[] subscribers = offsetPoint.getSubscribers();

					for (Subscriber subscriber : subscribers) {
						if (!_myOldSubscribers.contains(subscriber)) {
							removeOffsetPoint = false;
							break;
						}
					}
				}	

			} 

			// Cleared after being queued, so the queue holds the only reference kept here.
			_mySubscriber = null;

			// if no one else is subscribed
			if ((_extraPropertyPointOrds != null) && removeOffsetPoint) {
				// remove the offset proxy point that was added to the device
				BValue bval = _presentValuePoint.get("OffsetPointOid");

				// The proxy name is rebuilt as the point name, the stored OffsetPointOid short
				// string and -OffsetPoint, then slot-path escaped; e.g. point Temp with short id X
				// gives Temp-X-OffsetPoint. Nothing is removed without an OffsetPointOid slot or a
				// device point of that name.
				if  (bval != null) {
					BBacnetObjectIdentifier objId =
						(BBacnetObjectIdentifier)bval;
					String name =
						SlotPath.escape(_presentValuePoint.getName() + "-" + objId.toShortString() + "-OffsetPoint");

					if(_bacnetDevice.getPoints().get(name) != null) {
						_bacnetDevice.getPoints().remove(name);
					}
				}
			}
		}
	}
    // While true, doSetModifiedHandler ignores events, so value updates caused by bindings do not
    // enable Save.
    private boolean _bindingUpdateInProgress = false;
    private boolean _resetActionPerformed = false;
    // Set when the auto or manual radio button is changed, and cleared by doRefresh. doSaveValue
    // reads it to decide whether to push the auto or manual mode to the Niagara point.
    private boolean _actionPerformed = false;
    // Set when one of the per-state check boxes changes. They tell doSaveValue to rebuild and
    // write the whole alarm or fault value list, and are cleared after that write or on refresh.
    private boolean _alarmValuesChanged = false;
    private boolean _faultValuesChanged = false;
    private BWidget _selectedPane = null;
    private BLabelPane _selectedLabelPane = null;
    private BBacnetVirtualObject _bacnetVirtualObject = null;
    
    
    /**
     * This method commits the values from the modified widgets to the BACnet virtual properties
     * and to the Niagara point.
     */
    protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
    {
        // The FINER check skips building the message when fine logging is off.
        if( Helper.log.isLoggable(Level.FINER))
        {
            Helper.log.finer("BHonBacnetPointProperties: doSaveValue");
        }
        
    	// Only a BControlPoint value is expected here. Any other type fails at this cast before
    	// anything is written.
    	BControlPoint parentPoint = (BControlPoint)value;
    	
    	// check that the parent point is the same one set when the point properties 
    	// view was created
    	if( parentPoint.getParent() instanceof BControlPoint)
    	{
    		// A value whose parent is a control point is treated as that parent, so saving a child
    		// component still maps to the point the view was opened on. Only one level is climbed.
    		parentPoint = (BControlPoint)parentPoint.getParent();
    	}
    	// Compared by reference. A different point instance is logged and returned unchanged, and
    	// no widget is written.
    	if( parentPoint != _presentValuePoint)
    	{
    		String msg = "Called doSaveValue against an unexpected point!";
    		Helper.log.warning(msg);
    		return value;
    	}

        // The mode is written either when the radio buttons were changed on an object type other
        // than 24 or 12, or when the Present Value editor (key 85) is itself modified, whatever
        // the object type. A missing Present Value editor, as on string points, counts as not
        // modified.
        if ((_objectType != 24
        		&& _objectType != 12
        		&& _actionPerformed) // '_actionPerformed' is true once the auto/manual radio buttons have been changed
        		// OR
        		|| (_widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( BBacnetPropertyIdentifier.PRESENT_VALUE))) != null
        		   && ((BWbFieldEditor)_widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( BBacnetPropertyIdentifier.PRESENT_VALUE))))
        		   .isModified())) // Present Value editor has been explicitly touched !
        {
	    	// determine the selected mode (auto or manual)...
	    	boolean autoMode = _radioButtonAuto.getSelected();
	    	boolean invokeWrite = true;
	    	// The mode is written before the property loop below, so the point is already in auto
	    	// or manual when its other properties are set.
	    	setNiagaraPointMode( _presentValuePoint, autoMode, invokeWrite);
        }



        // For every modified field editor, this scans the virtual object's dynamic properties for
        // the virtual property whose id gives the same key. It writes through that property's
        // "set" action and stops at the first match. Editors with no matching virtual property are
        // skipped without notice.
        Iterator it = _widgetsByPropertyId.keySet().iterator();
        while( it.hasNext())
        {
            Long   propertyKey = (Long)it.next();
            BWidget widget      = (BWidget)_widgetsByPropertyId.get(propertyKey);

            if (widget != null && widget instanceof BWbFieldEditor)
            {
                BWbFieldEditor editor = (BWbFieldEditor) widget;
                if (editor.isModified() && _bacnetVirtualObject != null)
                {
                    // The slots are loaded again for each modified editor, so the scan sees the
                    // virtual object's current dynamic properties.
                    _bacnetVirtualObject.loadSlots();
                    Property[] virtualProperties = _bacnetVirtualObject.getDynamicPropertiesArray();
                    for( int i = 0; i < virtualProperties.length; i++)
                    {
                        BValue property = _bacnetVirtualObject.get( virtualProperties[i]);
                        if( property instanceof BBacnetVirtualProperty)
                        {
                            ((BBacnetVirtualProperty)property).loadSlots();
                            int propertyId = ((BBacnetVirtualProperty)property).getPropertyId();
        
                            // skip over the test for whether writable...
                            if( propertyKey.compareTo( Long.valueOf( BacnetHelper.makePropertyKey( propertyId))) == 0 && propertyId != BBacnetPropertyIdentifier.PRESENT_VALUE) // Present Value is handled elsewhere.
                            {
                                if( Helper.log.isLoggable(Level.FINER))
                                {
                                    Helper.log.finer("BHonBacnetPointProperties: doSaveValue: widget is modified; propertyId = " + propertyId);
                                }
                                
                                // set the value locally
                                BValue saveValue        = (BValue)editor.saveValue();
                                // The value is read a second time with a fresh context, only to
                                // find its Niagara type. When that type has a BACnet form, that
                                // form replaces saveValue below.
                                BObject obj             = editor.saveValue( new BasicContext());
                                
                                if( propertyId == 33)
                                {
                                	// For property 33, the editor's content is ignored and
                                	// unsigned 0 is written. doResetActiveTime relies on this: it
                                	// loads a time string into the editor, and zero is what
                                	// reaches the device.
                                	saveValue       = BBacnetUnsigned.make(0L); // always written as zero
                                }

                                // Niagara limit-enable and transition-bit values become BACnet bit
                                // strings, and a dynamic enum becomes its ordinal as an unsigned.
                                // For example, an enum with ordinal 3 is written as
                                // BBacnetUnsigned 3.
                                if( obj instanceof BLimitEnable)
                                {
                                	saveValue       = BacnetBitStringUtil.getBacnetLimitEnable((BLimitEnable)obj);
                                }
                                else if( obj instanceof BAlarmTransitionBits)
                                {
                                	saveValue       = BacnetBitStringUtil.getBacnetEventTransitionBits((BAlarmTransitionBits)obj);
                                }
                                else if(obj instanceof BDynamicEnum)
                                {
                                	saveValue       = BBacnetUnsigned.make( ((BDynamicEnum)obj).getOrdinal());
                                }
                                
                                ((BBacnetVirtualProperty)property).invoke( ((BBacnetVirtualProperty)property).getAction("set"), saveValue);
                                
                                // Only one virtual property is written per editor. The break ends
                                // the property scan, not the outer editor loop.
                                break;
                            }
                        }
                    }
                }         
            }
        }
        
        // check to see if we need to update the alarm value list
     	if( _alarmValuesChanged && _bacnetVirtualObject != null)
        {
         	// Rebuilds the full alarm value list from the check boxes keyed (7, s), not just the
         	// changed one. For example, with states 2 and 5 checked the list written is [2, 5],
         	// and an empty list is written when none are checked.
         	_bacnetVirtualObject.loadSlots();
            BBacnetListOf values = new BBacnetListOf(BBacnetUnsigned.TYPE);
            for( int s = 1; s <= _numberOfStates; s++)
            {
                // This expects a check box under every key from 1 to _numberOfStates.
                BCheckBox checkBox = (BCheckBox)_widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( 7, s)));
                if( checkBox.isSelected())
                {
                	values.addListElement(BBacnetUnsigned.make(s), new BasicContext());
                }                        	
            }
            
            Property[] virtualProperties = _bacnetVirtualObject.getDynamicPropertiesArray();
            for( int i = 0; i < virtualProperties.length; i++)
            {
                BValue property = _bacnetVirtualObject.get( virtualProperties[i]);
                if( property instanceof BBacnetVirtualProperty)
                {
                    ((BBacnetVirtualProperty)property).loadSlots();
                    int propertyId = ((BBacnetVirtualProperty)property).getPropertyId();
    
                    // skip over the test for whether writable...
                    if( propertyId == 7) 
                    {
                        ((BBacnetVirtualProperty)property).invoke( ((BBacnetVirtualProperty)property).getAction("set"), values);
                        // The list is written whole through the first virtual property with id 7,
                        // replacing whatever list the device held.
                        break;
                    }
                }
            }
            
            // Cleared only in this branch, so the flag stays set when there is no virtual object
            // to write to.
            _alarmValuesChanged = false;
        }        
        
     	// check to see if we need to update the fault value list
     	if( _faultValuesChanged && _bacnetVirtualObject != null)
        {
         	// Same rebuild as the alarm list, but over the check boxes keyed (39, s), written
         	// through the virtual property with id 39.
         	_bacnetVirtualObject.loadSlots();
            BBacnetListOf values = new BBacnetListOf(BBacnetUnsigned.TYPE);
            for( int s = 1; s <= _numberOfStates; s++)
            {
                BCheckBox checkBox = (BCheckBox)_widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( 39, s)));
                if( checkBox.isSelected())
                {
                	values.addListElement(BBacnetUnsigned.make(s), new BasicContext());
                }                        	
            }
            
            Property[] virtualProperties = _bacnetVirtualObject.getDynamicPropertiesArray();
            for( int i = 0; i < virtualProperties.length; i++)
            {
                BValue property = _bacnetVirtualObject.get( virtualProperties[i]);
                if( property instanceof BBacnetVirtualProperty)
                {
                    ((BBacnetVirtualProperty)property).loadSlots();
                    int propertyId = ((BBacnetVirtualProperty)property).getPropertyId();
    
                    // skip over the test for whether writable...
                    if( propertyId == 39) 
                    {
                        ((BBacnetVirtualProperty)property).invoke( ((BBacnetVirtualProperty)property).getAction("set"), values);
                        break;
                    }
                }
            }
            
            // Cleared only in this branch, so the flag stays set when there is no virtual object.
            _faultValuesChanged = false;
        }        
        
        // now write an extra fields - these are just writes to the niagara point
        try
        {
            // Extra editors are written to their own Niagara points through
            // saveWbFieldEditorValue, with _presentValuePoint passed as the parent.
            it = _extraWidgetsByControlPoint.keySet().iterator();
            while( it.hasNext())
            {
                BControlPoint point = (BControlPoint)it.next();
                BWidget widget      = (BWidget)_extraWidgetsByControlPoint.get(point);
                
                if( widget instanceof BWbFieldEditor)
                {
                    BWbFieldEditor editor = (BWbFieldEditor)widget;
                    
                    if( editor.isModified())
                    {
                        saveWbFieldEditorValue( editor, _presentValuePoint, point, cx);
                    }
                }
            }
        }
        catch( Exception e)
        {
        	// An exception from any extra editor stops the remaining extra writes; it is logged
        	// and passed on, so Save stays enabled and the caller sees the failure.
        	Helper.log.severe("Not possible to save: reason: " + e.getMessage());
        	throw e;
        }
            
        // Disabling Save here means a new edit has to come through doSetModifiedHandler before
        // Save is enabled again.
        _saveButton.setEnabled(false);
        _resetActionPerformed = true;
        return value;
    }    

    /**
     * This method gets called when a widget causes a setModified() to occur, so we know the widget that 
     * it is.
     * 
     * This method causes the Save button to be enabled.
     */
    public void doSetModifiedHandler( BWidgetEvent event, Context cx)
    {
    	// Builds the message before the level check. The check only decides whether it is logged.
    	String msg = "BHonBacnetPointProperties: doSetModifiedHandler: event = " + event;
    	msg += "; event name = "  + (event != null ? event.getName() : "null");
    	
    	if( Helper.log.isLoggable(Level.FINER))
    	{
    		Helper.log.warning( msg);
    	}
    	
        // this prevents setting of modified when a binding causes a value update
        if ( !isModifiedStateLocked() && !_bindingUpdateInProgress && event != null)
        {
            // The source widget decides which side effect runs. A null source skips all of them
            // but still enables Save below.
            BWidget srcWidget = event.getWidget();
            
            if( srcWidget != null)
            {
	            // ignore this event if the source is an embedded BWbPlugin view whose modified state is locked
	        	if( srcWidget instanceof BWbPlugin)
	            {
	        		// An embedded plugin whose own modified state is locked returns early, so
	        		// neither Save nor the view's modified state changes.
	        		if( ((BWbPlugin)srcWidget).isModifiedStateLocked())
	        		{
	        			if( Helper.log.isLoggable(Level.FINER))
	            		{
	        				Helper.log.warning( "BHonBacnetPointProperties: doSetModifiedHandler: isModifiedStateLocked, returning");
	            		}
	        			return;
	        		}
	            }
	            else if( srcWidget == _checkBoxSuppressAlarm)
	            {
	            	// The Suppress Alarm check box recomputes the time delay editor (property 113)
	            	// in action mode. That path may change its value and mark it modified.
	            	updateTimeDelayEditor( 113, true);
	            }
	        	else if( srcWidget == _remainInCurrentPositionCheckBox)
	        	{
	        		// The Remain In Current Position check box toggles whether the safety position
	        		// editor can be edited.
	        		updateSafetyPositionEditor();
	            }
	        	else if( srcWidget == _radioButtonAuto || srcWidget == _radioButtonManual)
	        	{
	        		if( Helper.log.isLoggable(Level.FINER))
	        		{
	        			Helper.log.warning( "BHonBacnetPointProperties: doSetModifiedHandler: default handled; update present value editor");
	        		}
	        		
	    			// Records the mode change for doSaveValue, then makes the Present Value editor
	    			// read-only exactly when Auto is selected.
	    			_actionPerformed = true;
	    			// Update enablement of present value FE...
	    			updatePresentValueEditor( _actionPerformed);
	           }
	            // check to see if the source widget is a BCheckBox and is connected with alarm values or fault values
	            else if( srcWidget instanceof BCheckBox)
	            {
	            	// Finds which per-state list the check box belongs to by comparing it, for
	            	// each state, with the alarm key (7, s) and then the fault key (39, s). The
	            	// first match sets that list's flag, and a check box in neither list sets
	            	// nothing.
	            	for( int s = 1; s <= _numberOfStates; s++)
	            	{
	            		if( srcWidget == (BCheckBox)_widgetsByPropertyId.get
	            				( Long.valueOf( BacnetHelper.makePropertyKey( 7, s))))
	            		{
	            			_alarmValuesChanged = true;
	            			break;
	            		}
	            		if( srcWidget == (BCheckBox)_widgetsByPropertyId.get
	            				( Long.valueOf( BacnetHelper.makePropertyKey( 39, s))))
	            		{
	            			_faultValuesChanged = true;
	            			break;
	            		}
	            	}
	            }
            }
            
            // Enables Save, then forwards the same event to the inherited setModified action, so
            // the view as a whole is marked modified.
            _saveButton.setEnabled(true);
            invoke(setModified, event, cx);
        }
        else
        {
        	msg = "BHonBacnetPointProperties: doSetModifiedHandler: ";
        	// The message names every reason that held, run together without separators.
        	msg += ( isModifiedStateLocked() ? "isModifiedStateLocked()" : "");
        	msg += ( _bindingUpdateInProgress ? "_bindingUpdateInProgress" : "");
        	msg += ( event == null ? "event == null" : "");
        	
        	Helper.log.warning( msg);
        }
    }    
    

    /**
     * Resets the change of state counter.
     */
    public void doResetChangeOfStateCount(BWidgetEvent event, Context cx) throws Exception
    {
    	Helper.log.finer( "BHonBacnetPointProperties: doResetChangeOfStateCount: ");
    	
		// The reset runs only when the dialog returns YES. Any other answer leaves the counter
		// editor untouched.
		if( BDialog.open(getWbShell(),
						  BDialog.TITLE_CONFIRM,
						  lex.get("BHonBacnetPointProperties.ConfirmResetCounter", "Confirm Reset Counter"),
						  BDialog.YES_NO) == BDialog.YES)
		{
			// Loads unsigned 0 into the editor for property 15 and marks it modified, so the
			// property loop in doSaveValue writes 0 to the device.
			BWbFieldEditor editor = (BWbFieldEditor)_widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( 15)));
            editor.loadValue(BBacnetUnsigned.make( 0L), null);
            editor.setModified();
                
            // Calls doSaveValue directly, not doSave, so the device-operational check and the
            // shell save command are skipped. Any other pending edits are saved in the same pass.
            doSaveValue( _presentValuePoint, cx);
		}
    }    
    

    /**
     * Resets the active time counter.
     */
    public void doResetActiveTime( BWidgetEvent event, Context cx) throws Exception
    {
    	Helper.log.finer( "BHonBacnetPointProperties: doResetActiveTime: ");

        // Same confirmation pattern as the counter reset: only a result of YES goes on.
        if( BDialog.open(getWbShell(),
  						  BDialog.TITLE_CONFIRM,
  						  lex.get("BHonBacnetPointProperties.ConfirmResetElapsedTime", "Confirm Reset Elapsed Time"),
  						  BDialog.YES_NO) == BDialog.YES)
		{
    		  // The string loaded here only puts the editor into a modified state. doSaveValue
    		  // writes unsigned 0 for property 33 whatever the editor holds.
    		  BWbFieldEditor editor = (BWbFieldEditor)_widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( 33)));
    		  String dateTimeString = "00:00:00.00";
			  editor.loadValue( BString.make( dateTimeString), cx);
			  editor.setModified();
                
			  doSaveValue( _presentValuePoint,  cx);			
		}
    }

    /**
     * Saves the field editor contents.  Commits any user
     *     edits and applies the changes to the Niagara tree.
     * @see #doSaveValue 
     */
    public void doSave( BWidgetEvent arg, Context cx) throws Exception
    {
    	// Remembers the selected tab and its label before saving, and logs which tab was active.
    	_selectedPane = _tabbedPane.getSelectedPane();
    	_selectedLabelPane = _tabbedPane.getSelectedLabelPane();
    	
    	Helper.log.finer( "BHonBacnetPointProperties: doSave: selectedPane = " + (_selectedPane != null ? _selectedPane.getName() : "null"));
    	Helper.log.finer( "BHonBacnetPointProperties: doSave: _selectedLabelPane = " + (_selectedLabelPane != null? _selectedLabelPane.getLabel().getText() : "null"));
    	
    	// A missing or non-operational device shows an error dialog and returns, so nothing at all
    	// is written.
    	if( _bacnetDevice == null || !_bacnetDevice.isOperational()) // we require a live device for the save operation.
		{
    		BDialog.open( this,
    					  "can't save",
    					  BString.make("Not possible to save:  Please check connection to the device!"),
    					  64);			
			return;			
		}

        // use the workbench shell save operation, rather than this component's save(Context) operation
        // these are currently tied together in a BWbShell implemented class
        BWidgetShell shell = this.getShell();
        if( shell instanceof BWbShell)
        {
        	BWbShell wbShell = (BWbShell)shell;
            // In a Workbench shell, the shell's save command does the saving. Otherwise
            // doSaveValue is called directly against the view's point.
            wbShell.getSaveCommand().doInvoke();
        }
        else
        {
            doSaveValue(_presentValuePoint, cx);
        }
    }    

    /**
     * Refresh the field editor contents.  Any user
     *     changes are discarded and the values are refetched
     *     from the underlying component.
     * @see #loadValue
     * @see #clearModified
     */
    public void doRefresh( BWidgetEvent arg, Context cx) throws Exception
    {
    	// Remembers the selected tab, as doSave does, before anything is reloaded.
    	_selectedPane = _tabbedPane.getSelectedPane();
    	_selectedLabelPane = _tabbedPane.getSelectedLabelPane();
    	
    	Helper.log.finer( "BHonBacnetPointProperties: doRefresh: selectedPane = " + (_selectedPane != null ? _selectedPane.getName() : "null"));
    	Helper.log.finer( "BHonBacnetPointProperties: doRefresh: _selectedLabelPane = " + (_selectedLabelPane != null? _selectedLabelPane.getLabel().getText() : "null"));

    	// if the display has been modified then ask if the changes should be saved before refreshing
    	if( isModified())
    	{
    		// Unsaved edits are saved only when the user confirms (result YES). Otherwise they are
    		// dropped by the reload below. doSave may still refuse if the device is not
    		// operational, and the reload happens anyway.
    		if( BDialog.open(getWbShell(),
  						  BDialog.TITLE_CONFIRM,
  						  lex.get("BHonBacnetPointProperties.ConfirmSaveChanges", "Confirm Save Changes"),
  						  BDialog.YES_NO) == BDialog.YES)
    		{
    			doSave(null, cx);
    		}
    	}
    	
        // load data from values to the widgets
        _saveButton.setEnabled(false);
        _refreshButton.setEnabled(true);
        // Resetting every change flag before the reload stops a later save from rewriting the mode
        // or the alarm and fault lists using stale flags.
        _actionPerformed = false;
        _resetActionPerformed = false;
        _alarmValuesChanged = false;
        _faultValuesChanged = false;
        // Reloads every widget from _presentValuePoint, then clears the modified state so the
        // reload itself does not count as an edit.
        loadValue( _presentValuePoint, null); // need to reload and update widgets from value
        clearModified();
    }    


    void updatePresentValueEditor()
    {
    	// The load-time form: the radio buttons and the editor are set from the point's current
    	// flags.
    	updatePresentValueEditor( false);
    }
    
    /**
     * Update the enablement of the Present Value FE.  
     * 
     * @param actionPerformed if true then FE's enablement is updated based on mode of operation and radio 
     * button selection; if false then it is used to update the value in the FE based on the the load points 
     * operation.
     */
    void updatePresentValueEditor( boolean actionPerformed)
    {
    	if( Helper.log.isLoggable(Level.FINER))
    	{
    		Helper.log.finer( "BHonBacnetPointProperties: updatePresentValueEditor: actionPerformed = " + actionPerformed);
    	}
    	
    	try
    	{
    		// Without a Present Value editor (key 85) the method changes nothing.
    		BWbFieldEditor presentValueEditor = (BWbFieldEditor) (_widgetsByPropertyId.get(Long
    				.valueOf(BacnetHelper.makePropertyKey(BBacnetPropertyIdentifier.PRESENT_VALUE))));
    		if (presentValueEditor != null) {
				if (_objectType != 24 && _objectType != 12) {
					// Reads the editor for property 111 as a bit string, with bit 2 taken as
					// overridden and bit 3 as out of service. This editor must be a
					// BHonBacnetBitStringFE, or the exception is caught below and the editors are
					// left unchanged.
					BHonBacnetBitString bacnetBitString = (BHonBacnetBitString) 
							( (BHonBacnetBitStringFE) _widgetsByPropertyId.get( 
									Long.valueOf( BacnetHelper.makePropertyKey( 111)))).saveValue();
					boolean[] bits = bacnetBitString.getBits();

					if( Helper.log.isLoggable(Level.FINER))
					{
						for( int i = 0; i < bits.length; i++)
						{
							Helper.log.info( "BHonBacnetPointProperties: updatePresentValueEditor: bits[" + i + "] = " + bits[i]);
						}
					}

					boolean isOverridden = bits[2];
					boolean outOfService = bits[3];
					boolean autoMode = false;
					
					// An input point is in auto mode only when it is neither overridden nor out of
					// service, while a writable point is in auto mode whenever it is not
					// overridden. For example, bits[2]=false and bits[3]=true give manual for an
					// input point but auto for a writable point.
					if( BacnetHelper.isInputPointType( _presentValuePoint))
					{
						autoMode		= !(isOverridden) && !(outOfService);
					}
					else
					{
						autoMode		= !(isOverridden); 
						// a writable point is still a writable point outside of network control.
					}
	
					boolean invokeWrite = false; // false because we're just initializing and setting the default auto mode settings here...
					// In the load-time form, both radio buttons are set from the computed mode,
					// the editor is read-only in auto, and the Niagara point is brought to the
					// same mode with no write, except while loading. The editor is then filled
					// from the point.
					if (!actionPerformed)
                    {
						_radioButtonAuto.setSelected( autoMode);
						_radioButtonManual.setSelected( !autoMode);
		
						presentValueEditor.setReadonly(autoMode);
						if( !isLoading)
						{
				    		// keep the niagara point mode setting in agreement with the BACnet point's mode.
				    		setNiagaraPointMode( _presentValuePoint, 
				    				             autoMode, 
				    				             invokeWrite);
						}
						
						setFieldValue( _presentValuePoint);
					} 
                    else
					{
						// After a radio button change, only the read-only state follows the Auto
						// selection. No mode is written until save.
						presentValueEditor.setReadonly( _radioButtonAuto.getSelected());
					}
				}
				else {
					// for these object types the editor is always enabled...
                    setReadOnly(presentValueEditor, false);
                    // For object types 24 and 12 the editor stays editable and is filled from the
                    // point on every call.
                    setFieldValue( _presentValuePoint);

                }
				
				// override any of the above enablement settings if the view is set to be read-only
	        	if( this._isViewModeReadOnly)
	        	{
	        		if( _radioButtonAuto != null)
	        		{
	        			_radioButtonAuto.setEnabled( false);
	        		}
	        		if( _radioButtonManual != null)
	        		{
	        			_radioButtonManual.setEnabled( false);
	        		}
	        		presentValueEditor.setReadonly( true);
	        	}
    		}
    	}
		catch( Exception e) 
		{
			// Any exception, such as a missing or different property 111 editor, is logged here
			// and the editors are left as they were.
			Helper.log.warning( "BHonBacnetPointProperties: updatePresentValueEditor: exception: \n" + e);
    	}
    }

    /**
     * Update the checkbox state and the time delay field editor.
     * 
     */
    void updateTimeDelayEditor( int propertyID)
    {
    	// The load-time form: the check box is set from the editor's current time delay.
    	updateTimeDelayEditor( propertyID, false);
    }
    
    /**
     * Update the checkbox state and the time delay field editor.
     * 
     */
    void updateTimeDelayEditor( int propertyID, boolean actionPerofrmed)
    {
    	if( Helper.log.isLoggable(Level.FINER))
    	{
    		Helper.log.finer( "BHonBacnetPointProperties: updateTimeDelayEditor: actionPerofrmed = " + actionPerofrmed);
    	}

    	// Returns without doing anything when no editor exists for the property id.
    	BWbFieldEditor editor = (BWbFieldEditor)getEditorforProperty( propertyID);
    	if( editor != null)
    	{
    		int timeDelay = 0;
    		try
			{
    			// If the editor's value cannot be read as an unsigned, the delay is treated as 0
    			// and the failure is logged.
    			timeDelay  = ((BBacnetUnsigned)editor.saveValue(null)).getInt();
			}
			catch( Exception e)
			{
    			Helper.log.warning( "BHonBacnetPointProperties: updateTimeDelayEditor: " + e);
			}
    		// Keeps the value read from the editor, so the editor is reloaded only when the rules
    		// below changed it.
    		int timeDelayOld = timeDelay;
    		
    		if( actionPerofrmed)
    		{
				// With Suppress Alarm checked, the delay is raised to at least 100000 and locked.
				// For example, 30 becomes 100000, and 150000 stays as it is.
				if( _checkBoxSuppressAlarm.getSelected()) // Suppress Alarm checkbox is checked...
				{
					if( timeDelay < 100000)
					{
						timeDelay = 100000;
					}
					
					editor.setReadonly( true);
				}
				else
				{
	    			// check if field editor value is 100000 - this is the limit for this BACnet TimeDelay property
	    			// when 'Suppress Alarm' checkbox is checked...
	    			if( timeDelay == 100000)
	    			{
	    				timeDelay = 10;
	    			}
	    			else if( timeDelay > 100000)
	    			{
	    				timeDelay = 99999;
	    			}

	    			editor.setReadonly( false);
				}
				
				if( timeDelay != timeDelayOld)
				{
					// Marking the editor modified lets doSaveValue write the new delay through the
					// virtual property.
					editor.loadValue( BBacnetUnsigned.make( timeDelay), null);
					editor.setModified();
				}
    		}
    		else // update the checkbox from the loaded time delay value
    		{
				// At load time the check box is checked only when the delay is exactly 100000, and
				// the editor is locked in that case.
				boolean suppressAlarm =  (timeDelay == 100000);
				if( _checkBoxSuppressAlarm != null)
				{
					_checkBoxSuppressAlarm.setSelected( suppressAlarm);
				}
				editor.setReadonly( suppressAlarm);
				if( timeDelay != timeDelayOld)
				{
					editor.loadValue( BBacnetUnsigned.make( timeDelay), null);
				}
    		}
			
			// A read-only view overrides the choices above, and the check box is also disabled.
			if( this._isViewModeReadOnly)
        	{
				editor.setReadonly( true);
				if( _checkBoxSuppressAlarm != null)
				{
					_checkBoxSuppressAlarm.setEnabled( false);
				}
        	}
    	}
    }

	private Object getEditorforProperty( int propertyID)
	{
		// Looks up the single-valued key for the id, so per-state keys are never returned. The
		// result may be null.
		return _widgetsByPropertyId.get( Long.valueOf( BacnetHelper.makePropertyKey( propertyID)));
	}

	/**
     * Update the enablement of the safety position field editor according to the state 
     * of the Remain in Current Position checkbox.
     * 
     */
    void updateSafetyPositionEditor()
    {
    	Helper.log.finer( "BHonBacnetPointProperties: updateSafetyPositionEditor: ");

    	// The editor for property 759 is used without a null check, so it must exist whenever the
    	// Remain In Current Position check box can fire.
    	BWbFieldEditor editor = (BWbFieldEditor)getEditorforProperty( 759);
    	
		// The editor's read-only state follows the check box and only changes when it differs.
		// Each change marks the editor modified, so doSaveValue writes its value on the next save
		// even if the value itself did not change.
		if( _remainInCurrentPositionCheckBox.getSelected()) 
		{
			if( !editor.isReadonly()) // if it's editable...
			{
				editor.setReadonly( true);
				editor.setModified();
			}
		}
		else
		{
			if( editor.isReadonly())
			{
				editor.setReadonly( false);
				editor.setModified();
			}
		}
    }

	/**
	 * Sets the specified Niagara point to auto or manual mode.
	 * 
	 * @param presentValuePoint the Niagara point to set to auto or manual mode.
	 * @param autoMode if true, then set the specified point to auto mode; if false, it is set to manual mode.
	 * @param invokeWrite passed on to the auto or manual mode setter.
	 */
	void setNiagaraPointMode( BControlPoint presentValuePoint, boolean autoMode, boolean invokeWrite)
	{
		// Builds the message before the level check. The check only decides whether it is logged.
		String msg =  "BHonBacnetPointProperties: setNiagaraPointMode: ";
		msg += "; autoMode = " + autoMode;
		msg += "; invokeWrite = " + invokeWrite;
		
		if( Helper.log.isLoggable(Level.FINER))
		{
			Helper.log.finer( msg);
		}
		
		// Auto and manual are handled by separate setters, each given the same invokeWrite flag.
		if( autoMode)
		{
			setNiagaraPointToAuto( presentValuePoint, invokeWrite);
		}
		else
		{
			setNiagaraPointToManual( presentValuePoint, invokeWrite);
		}
	}
	private BLabel _labelUnitCovIncrement = null;
	private BLabel _labelPropUnit = null;
	private BLabel _labelIntegrUnit = null;
	private BLabel _labelDerivUnit = null;
	private BLabel _labelOutputUnit = null;
	// Static, so every open instance of this view serializes its `setFieldValue` calls on the same
	// lock.
	private static Object updateVirtualsObject = new Object();
	/**
	* Update a point to be in Auto mode.
	*
	*/
	void setNiagaraPointToAuto( final BControlPoint presentValuePoint, final boolean invokeWrite )
	{
		String msg = "BHonBacnetPointProperties: setNiagaraPointToAuto: ";
		msg = msg + "; invokeWrite = " + invokeWrite;
		if ( Helper.log.isLoggable( Level.FINER) ) Helper.log.finer( msg);

		// The radio buttons are updated even when `invokeWrite` is false, so the view can reflect
		// a mode it read without writing anything back.
		_radioButtonAuto.setSelected( true);
		_radioButtonManual.setSelected( false);

		if ( !invokeWrite) return;

		try
		{
			// Input point types go through the `IHonBacnetPoint` interface, while the three
			// writable types use their own `auto` action; any other point type is left unchanged.
			if ( BacnetHelper.isInputPointType( presentValuePoint) )
			{
				( (IHonBacnetPoint)presentValuePoint).setPointToAuto();
			}
			else if ( presentValuePoint instanceof BHonBacnetNumericWritable)
			{
				( (BHonBacnetNumericWritable)presentValuePoint).auto();
			}
			else if ( presentValuePoint instanceof BHonBacnetBooleanWritable)
			{
				( (BHonBacnetBooleanWritable)presentValuePoint).auto();
			}
			else if ( presentValuePoint instanceof BHonBacnetEnumWritable)
			{
				( (BHonBacnetEnumWritable)presentValuePoint).auto();
			}
		}
		catch ( Exception e)
		{
			// A failed write is only logged, so the radio buttons may show Auto even though the
			// point was not changed.
			LOGGER.log( Level.SEVERE, "Unable to setNiagaraPointToAuto\n" + e);
		}

	}
	/**
	* Update a point to be in Manual mode.
	*
	*/
	void setNiagaraPointToManual( final BControlPoint presentValuePoint, final boolean invokeWrite )
	{
		String msg = "BHonBacnetPointProperties: setNiagaraPointToManual: ";
		if ( Helper.log.isLoggable( Level.FINER) ) Helper.log.finer( msg);

		_radioButtonAuto.setSelected( false);
		_radioButtonManual.setSelected( true);

		if ( !invokeWrite) return;

		try
		{
			// The manual value is whatever the Present_Value editor currently holds; a missing
			// editor raises an exception that the catch below only logs.
			BWbFieldEditor editor = (BWbFieldEditor)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( BBacnetPropertyIdentifier.PRESENT_VALUE));
			BValue value = editor.saveValue( getCurrentContext()).asValue();

			// The editor value is cast to the type each branch expects (`BDouble`, `BBoolean` or
			// an enum form); a mismatched type throws and is only logged.
			if ( BacnetHelper.isInputPointType( presentValuePoint) )
			{
				( (IHonBacnetPoint)presentValuePoint).setPointToManual( value);
			}
			else if ( presentValuePoint instanceof BHonBacnetNumericWritable)
			{
				( (BHonBacnetNumericWritable)presentValuePoint).override( new BNumericOverride( ( (BDouble)value).getDouble() ) );
			}
			else if ( presentValuePoint instanceof BHonBacnetBooleanWritable)
			{
				// If value is boolean/true, set manual/active.  Else set manual/inactive.
				if ( ( (BBoolean)value).getBoolean() ) ( (BHonBacnetBooleanWritable)presentValuePoint).active( new BOverride() );
				else ( (BHonBacnetBooleanWritable)presentValuePoint).inactive( new BOverride() );
			}
			else if ( presentValuePoint instanceof BHonBacnetEnumWritable)
			{
				// Enum values may arrive as a `BBacnetUnsigned` ordinal, a `BDynamicEnum` or a
				// `BStatusEnum`, and each is converted into a `BEnumOverride`; for example,
				// unsigned 2 becomes `BDynamicEnum.make(2)`.
				if ( value instanceof BBacnetUnsigned)
					( (BHonBacnetEnumWritable)presentValuePoint).override( new BEnumOverride( BDynamicEnum.make( ( (BBacnetUnsigned)value).getInt() ) ) );
				else if ( value instanceof BDynamicEnum)
					( (BHonBacnetEnumWritable)presentValuePoint).override( new BEnumOverride( (BDynamicEnum)value ) );
				else
					( (BHonBacnetEnumWritable)presentValuePoint).override( new BEnumOverride(  ( (BStatusEnum)value).getValue() ) );
			}
		}
		catch ( Exception e)
		{
			LOGGER.log( Level.SEVERE, "Unable to setNiagaraPointToManual\n" + e);
		}

	}
	/**
	* Set the value for the specified component in a component view. 
	*/
	void setFieldValue( BComponent component)
	{
		// Holding the shared static lock keeps updates coming from several subscriptions from
		// interleaving their widget writes.
		synchronized ( updateVirtualsObject)
		{
			if ( Helper.log.isLoggable( Level.FINER) ) Helper.log.finer( "BHonBacnetPointProperties: setFieldValue: controlPoint = " + component.getName() );
	
			// Handle the present-value field differently than any other field.  
			// The present-value field is a BWbFieldEditor.  
			//
			if ( ( component instanceof BControlPoint) 
				&& ( !BacnetHelper.isOffsetPointType( (BControlPoint)component) )
				) 
			{
				BControlPoint presentValuePoint = (BControlPoint)component;
				BWbFieldEditor presentValueEditor = (BWbFieldEditor)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( BBacnetPropertyIdentifier.PRESENT_VALUE) );
	
				// For these two object types the editor is always read-only and always reloaded,
				// and the action flags are left untouched.
				if ( ( _objectType == 24 ) || ( _objectType == 12 ) )
				{
					presentValueEditor.setReadonly( true);
					loadWbPresentValue( presentValueEditor, presentValuePoint, _bacnetService);
				}
				else
				{
					// The editor is editable only while Manual is selected.
					presentValueEditor.setReadonly( _radioButtonAuto.getSelected() );
	
					// If the point is in auto mode or has not been operator-manually set from the Workbench,
					// the Present_Value in Workbench should reflect the Niagara value.
					if ( _radioButtonAuto.getSelected() || !_actionPerformed )
					{
							// The modified state is locked before the programmatic reload of the
							// Niagara value.
							presentValueEditor.lockModifiedState();
							loadWbPresentValue( presentValueEditor, presentValuePoint, _bacnetService);
							presentValueEditor.unlockModifiedState();
					}
					// Clearing both flags after a reset means the next refresh in manual mode
					// reloads the Niagara value again, because `_actionPerformed` is now false.
					if ( _resetActionPerformed)
					{
						_actionPerformed = false;
						_resetActionPerformed = false;
					}
				}
			}
			// A Present_Value virtual is shown through the control point itself.
			else if ( !( component instanceof BBacnetVirtualProperty)
				|| ( ( (BBacnetVirtualProperty)component).getPropertyId() != BBacnetPropertyIdentifier.PRESENT_VALUE )
				)
			{
				int propertyId = 0;
				BBacnetVirtualProperty virtualProperty = null;
				if ( ( component instanceof BControlPoint)
					&& ( BacnetHelper.isOffsetPointType( (BControlPoint)component) )
					)
				{
					// Offset control points get key 761 but leave `virtualProperty` null, so the
					// dispatch below is skipped for them.
					propertyId = 761;
				}
				else
				{
					virtualProperty = (BBacnetVirtualProperty)component;
					if ( virtualProperty == null) return;
					propertyId = virtualProperty.getPropertyId();
					if ( Helper.log.isLoggable( Level.FINER) )
					{
						String msg = "BHonBacnetPointProperties: setFieldValue: controlPoint = virtualProperty";
						msg = msg + "; name = " + virtualProperty.getName();
						msg = msg + "; propertyId = " + propertyId;
						msg = msg + "; value = " + virtualProperty.getValue();
						Helper.log.finer( msg);
					}
				}
	
				if ( virtualProperty != null)
				{
					// Fault/alarm, time-stamp, state-text, priority-array and loop properties go
					// to dedicated setters; every other id falls through to the generic handling
					// in the default branch.
					switch ( propertyId)
					{
					case 7:
					case 39:
						setFaultAndAlarmField( virtualProperty, propertyId);
						break;	
					case 130:
						setEventTimeStampField( virtualProperty, propertyId);
						break;	
					case 110:
						setStateTextField( virtualProperty, propertyId);
						break;	
					case BBacnetPropertyIdentifier.PRIORITY_ARRAY:
						setPriorityArrayField( virtualProperty, propertyId);
						break;
					case 21:
					{
						String val = virtualProperty.getValue().toString();
						// The text of property 21 is shown in the editor registered under the
						// composite key (19, 3), not under its own key.
						BWidget widget1 = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( 19, 3) );
						if ( widget1 != null)
						{
							( (BWbFieldEditor)widget1).loadValue( BString.make( val) );
						}
					}
					break;
					case 19:
					case 60:
					case 109:
						setLoopObjectFields( virtualProperty, propertyId);
						break;	
					default:
					{
					BWidget widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId) );
					// Starts as an empty, non-null string because the unit setters below only run
					// when `v` is not null.
					String v = "";
					switch ( propertyId)
					{
					case 82:
						setOutPutUnitsField(  widget, v, virtualProperty, propertyId);
						break;
					// Each loop-related unit is written both to its own label and to the matching
					// unit label beside the value field, when that label exists.
					case 20:
						v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
						if ( widget != null) ( (BLabel)widget).setText( v);
						if ( _labelContrlVarUnit != null) _labelContrlVarUnit.setText( v);
						break;
					case 27:
						v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
						if ( widget != null) ( (BLabel)widget).setText( v);
						if ( _labelDerivUnit != null) _labelDerivUnit.setText( v);
						break;
					case 50:
						v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
						if ( widget != null) ( (BLabel)widget).setText( v);
						if ( _labelIntegrUnit != null) _labelIntegrUnit.setText( v);
						break;
					case 117:
						setUnitField( widget, v, virtualProperty, propertyId);
						break;
					case 760:
						v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
						// A "NULL" value is shown as empty, and the checkbox is selected in that
						// case.
						if( "NULL".equals( v ) )
							v = "";
						_lastValidValueCheckBox.setSelected( v == "" );
						if (widget != null) ( (BWbFieldEditor)widget).loadValue( BDouble.make(v) );
						break;
					case 84:
					case 766:
						// Builds a fixed two-entry enum range, ordinals 0 and 1, with localized
						// tags: Normal/Reverse for 84 and Direct/Reverse for 766, and loads the
						// enum editor with the value in that range. For example, ordinal 1 under
						// 84 shows the Reverse tag.
						int[] ordinals = { 0, 1 };
						String[] tags = new String[2];
						if ( propertyId == 84)
						{
							tags[0] = SlotPath.escape( lex.get("BacnetHelper.Polarity.Normal", "Normal") );
							tags[1] = SlotPath.escape( lex.get("BacnetHelper.Polarity.Reverse", "Reverse") );
						}
						else
						{
							tags[0] = SlotPath.escape( lex.get("BacnetHelper.Direct_Reverse.Direct", "Direct") );
							tags[1] = SlotPath.escape( lex.get("BacnetHelper.Direct_Reverse.Reverse", "Reverse") );
						}
						BEnumRange range = BEnumRange.make( ordinals, tags);
						BFacets f = BFacets.makeEnum( range);
						v = Helper.makeDisplayTag( (BEnum)virtualProperty.getValue(), f );
						if ( widget != null) ( (BWbFieldEditor)widget).loadValue( BDynamicEnum.make( ( (BEnum)virtualProperty.getValue() ).getOrdinal(), range), new BasicContext( getCurrentContext(), f) );
						break;
					// Property 94 feeds both its own label and `_labelPropUnit`.
					case 94:
						if ( virtualProperty != null)
						{
							v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
							if ( widget != null) ( (BLabel)widget).setText( v);
							if ( _labelPropUnit != null) _labelPropUnit.setText( v);
						}
						break;
					case 732:
						v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
						if (( v == null) || ( v.length() == 0) ) return;
						// Priority 17 is shown as the localized "Relinquish Default" text instead
						// of the number.
						if ( ( Integer.parseInt( v) == 17) ) v = lex.get("BHonBacnetPointProperties.Currently_Active_Priority.RelinquishDefault", "Relinquish Default");
						if ( widget != null) ( (BWbFieldEditor)widget).loadValue( BString.make( v) );
						break;
					default:
						// No widget for this key, so a control point may still own a widget in the
						// fallback map.
						if ( widget == null)
						{
							if ( component instanceof BControlPoint)
							{
								widget = (BWidget)_extraWidgetsByControlPoint.get( (BControlPoint)component);
							}
							if ( widget != null)
							{
								if ( widget instanceof BWbFieldEditor)
								{
									try
									{
										BControlPoint controlPoint = (BControlPoint)component;
										BBacnetProxyExt bacnetProxyExt = (BBacnetProxyExt)controlPoint.getProxyExt();
										_bindingUpdateInProgress = true;
										// Only a proxy that reads property 85 on a point whose
										// `OffsetPoint` slot is a true `BBoolean` is loaded here;
										// any other fallback editor is left alone.
										if ( ( bacnetProxyExt.getPropertyId().getOrdinal() == BBacnetPropertyIdentifier.PRESENT_VALUE)
											&& ( controlPoint.get("OffsetPoint") != null)
											&& ( ( (BBoolean)controlPoint.get("OffsetPoint") ).getBoolean() )
											)
										{
											BWbFieldEditor editor = (BWbFieldEditor)widget;
											// An editor the user has already modified is not
											// overwritten.
											if ( !editor.isModified()  )
											{
												editor.lockModifiedState();
												
												// If the Niagara point is in fault or stale, show the default value read-only.
												BNumericPoint numericPoint = (BNumericPoint)controlPoint;
												// A fault or stale point shows `BDouble.DEFAULT`
												// read-only, so the editor never presents an
												// out-of-date value as editable; otherwise the
												// point's current out value is loaded and editing is
												// allowed.
												if ( numericPoint.getStatus().isFault() || numericPoint.getStatus().isStale() )
												{
													editor.setReadonly( true);
													editor.loadValue( BDouble.DEFAULT, null);
												}
												else
												{
													editor.setReadonly( false);
													editor.loadValue( BDouble.make( numericPoint.getOut().getValue() ), null);
												}
											}
											editor.unlockModifiedState();
											_bindingUpdateInProgress = false;
										}
									}
									catch ( Exception e)
									{
										Helper.log.finer( "setFieldValue: caught an error while updating field value: " + e);
									}
								
									// The method returns after a fallback editor whether or not
									// the offset branch applied, so the generic handling below
									// never sees it.
									return;
								}
							}
						}
						if ( widget == null)
						{
							if ( Helper.log.isLoggable( Level.FINER) ) Helper.log.finer( "; !!!!!widget = null!!!!!!");
							return;
						}
						// Labels simply receive the formatted property value as text.
						if ( widget instanceof BLabel)
						{
							BLabel label = (BLabel)widget;
							v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
							label.setText( v);
						}
						else if ( ( widget instanceof BWbPlugin) && ( (BWbPlugin)widget).isModified() )
						{
							return;
						}
						else
						{	
							// The editor is loaded with its modified state locked and then
							// unlocked.
							BWbFieldEditor editor = (BWbFieldEditor)widget;
							editor.lockModifiedState();
							loadWbFieldEditorValue( editor, _presentValuePoint, virtualProperty, getCurrentContext(), _bacnetService);
							editor.unlockModifiedState();
							_bindingUpdateInProgress = false;
							// A change to property 111 or 81 refreshes the present-value editor,
							// passing `_actionPerformed`, except for the two object types whose
							// editor is always read-only.
							if ( ( ( propertyId == 111 ) || ( propertyId == 81 ) )
								&& ( _objectType != 24 )
								&& ( _objectType != 12 )
								)
							{
								updatePresentValueEditor( _actionPerformed);
							}
							// Properties 356 and 113 also refresh the time-delay editor for that
							// id.
							if ( propertyId == 356 || propertyId == 113)
								setTimeDelayField( propertyId);
	
						}
					}
					}
					}
				}
			}
		}
	}
	// Forwards the property id unchanged to `updateTimeDelayEditor`.
	private void setTimeDelayField( int propertyId)
	{
		updateTimeDelayEditor( propertyId);
	}
	// One output-units value is copied into the output, minimum-output and maximum-output unit
	// labels; the incoming `v` is only checked for null and is then replaced.
	private void setOutPutUnitsField( BWidget widget, String v,  BBacnetVirtualProperty virtualProperty, int propertyId)
	{
		if ( ( virtualProperty != null) && ( v != null) )
		{
			v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
			if ( widget != null) ( (BLabel)widget).setText( v);

			if ( _labelOutputUnit != null) _labelOutputUnit.setText( v);
			if ( _labelMinOutUnit != null) _labelMinOutUnit.setText( v);
			if ( _labelMaxOutUnit != null) _labelMaxOutUnit.setText( v);
		}
	}
	// The engineering-units text fans out to every unit label that was created for this point
	// type; labels left null are skipped.
	private void setUnitField( BWidget widget, String v,  BBacnetVirtualProperty virtualProperty, int propertyId)
	{
		if ( ( virtualProperty != null) && ( v != null) )
		{
			v = getPropertyValueAsString( virtualProperty, getCurrentContext(), virtualProperty.getValue().toString() );
			if ( widget != null) ( (BLabel)widget).setText( v);

			if ( _labelUnitCommandPriorities != null) _labelUnitCommandPriorities.setText( v);
			if ( _labelUnitHighLimit != null) _labelUnitHighLimit.setText( v);
			if ( _labelUnitLowLimit != null) _labelUnitLowLimit.setText( v);
			if ( _labelUnitCovIncrement != null) _labelUnitCovIncrement.setText( v);
			if ( _labelUnitSensorOffset != null) _labelUnitSensorOffset.setText( v);
			if ( _labelUnitSafetyValue != null) _labelUnitSafetyValue.setText( v);
			if ( _labelUnitPresentValue != null) _labelUnitPresentValue.setText( v);
			if ( _labelUnitSafetyPosition != null) _labelUnitSafetyPosition.setText( v);
			if ( _labelAdjustUnit != null) _labelAdjustUnit.setText( v);
		}
	}

  private static final BImage _redIcon =  BImage.make("module://icons/x16/shapes/circleRed.png");

  // Editors that makeEditorsReadOnly switched to read-only. Recording them lets
  // makeEditorsWritable restore only these editors and leave alone any that were read-only
  // already.
  private List _editorsToMakeWriteableWhenControlerIsBackToOk =  new ArrayList();

  // Static, so every open view of this type shares one ticket and one lock, and rebuilds in
  // different views run one at a time.
  private static Clock.Ticket leaseTicket = null;

  // Fills five reference columns for a property that refers to another object: sub-key 1 name, 2
  // object identifier, 3 value, 4 status, 5 slot path. Property 109 is read as a
  // BBacnetSetpointReference whose inner reference carries the object id. Other ids are cast to
  // BBacnetObjectPropertyReference, so a value of any other type ends in the catch and is only
  // logged.
  private void setLoopObjectFields(BBacnetVirtualProperty virtualProperty,  int propertyId)
  {
    try
    {
      if (virtualProperty != null)
      {
        BValue value =  virtualProperty.getValue();
        BBacnetObjectIdentifier objectId = propertyId == 109 ? ((BBacnetSetpointReference)value).getReference().getObjectId() : ((BBacnetObjectPropertyReference)value).getObjectId();
        // Placeholders stay when findPoint finds no local control point for the identifier; only
        // the type column then shows real content.
        String referenceName = "...";
        String referenceType =  objectId.toString();
        String referenceValue = "...";
        String referenceStatus = "...";
        String referencePath = "...";

        BControlPoint referencePoint =  findPoint(objectId);
        if (referencePoint != null)
        {
          referenceName = referencePoint.getName();
          // The value text is formatted with the point's facets.
          referenceValue = referencePoint.getValueWithFacets( null);
          referenceStatus = referencePoint.getOutStatusValue().getStatus().toString();
          referencePath = referencePoint.getSlotPath().toString();
        }
        BWidget widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, 1));
        if (widget != null)
        {
          ((BWbFieldEditor)widget).loadValue( BString.make( referenceName));
        }
        widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, 2));
        if (widget != null)
        {
          ((BWbFieldEditor)widget).loadValue( BString.make( referenceType));
        }
        // Property 19 gets no value column; columns 1, 2, 4 and 5 are still filled.
        if ( 19 != propertyId)
        {
          widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, 3));
          if (widget != null)
          {
            ((BWbFieldEditor)widget).loadValue( BString.make( referenceValue));
          }
        }
        widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, 4));
        if (widget != null)
        {
          ((BWbFieldEditor)widget).loadValue( BString.make( referenceStatus));
        }
        widget = (BWidget)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, 5));
        if (widget != null)
        {
          ((BWbFieldEditor)widget).loadValue( BOrd.make( referencePath).relativizeToSession());
        }
      }
    }
    catch (Exception e)
    {
      com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE,  new StringBuilder().append( "Unable to get set point reference\n").append( e).toString());
    }
  }

  // Syncs one checkbox per state number with a BACnet list of unsigned values. Example: a list
  // holding 2 and 5 checks boxes 2 and 5 and clears boxes 1, 3, 4 and 6 through 32. State numbers
  // with no registered checkbox are skipped.
  private void setFaultAndAlarmField( BBacnetVirtualProperty virtualProperty, int propertyId)
  {
    // Property 7 is gated by _alarmValuesChanged and 39 by _faultValuesChanged; while a flag is
    // set, the current selections are not overwritten from the device value.
    if (((propertyId == 7) && (_alarmValuesChanged)) || ((propertyId == 39) && (_faultValuesChanged)))
    {
      return;
    }
    if (virtualProperty != null)
    {
      BBacnetListOf values = (BBacnetListOf)virtualProperty.getValue();
      // Loads the list's slots so that its members are present before contains is called.
      values.loadSlots();

      for (int k = 1; k <= _numberOfStates; k++)
      {
        BCheckBox checkBox = (BCheckBox)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey( propertyId, k));
        if (checkBox != null)
        {
          checkBox.setSelected( values.contains( BBacnetUnsigned.make(k)));
        }
      }
    }
  }

  // Copies array elements named element0, element1 and so on into labels keyed by the same index.
  // Elements whose text is NULL leave their label unchanged.
  private void setStateTextField( BBacnetVirtualProperty virtualProperty, int propertyId)
  {
    if (virtualProperty != null)
    {
      BBacnetArray value = (BBacnetArray)virtualProperty.getValue();
      value.loadSlots();

      for (int p = 0; p <= value.getSize(); p++)
      {
        BValue elem = value.get("element"+ p);
        BLabel label = (BLabel)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey(propertyId, p));
        if ((label != null) && (!"NULL".equals(elem.toString())))
        {
          label.setText( elem.toString());
        }
      }
    }
  }

  // Loads each timestamp element, from element1 up to the array size, into the editor keyed under
  // property 130 and that index. A copy is passed, so the editor does not share the instance held
  // by the virtual property.
  private void setEventTimeStampField( BBacnetVirtualProperty virtualProperty, int propertyId)
  {
    if (virtualProperty != null)
    {
      BBacnetArray value = (BBacnetArray)virtualProperty.getValue();
      value.loadSlots();

      for (int p = 1; p <= value.getSize(); p++)
      {
        BValue elem = value.get("element"+ p);
        BWbFieldEditor editor = (BWbFieldEditor)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey(130, p));
        if (editor != null) {
          editor.loadValue((BBacnetTimeStamp)elem.newCopy());
        }
      }

    }
  }

  // Writes the text of each priority slot into its label; NULL slots are skipped, so their label
  // keeps whatever text it showed before.
  private void setPriorityArrayField( BBacnetVirtualProperty virtualProperty, int propertyId)
  {
    if (virtualProperty != null)
    {
      BBacnetArray value = (BBacnetArray)virtualProperty.getValue();
      value.loadSlots();

      for (int p = 0; p <= value.getSize(); p++)
      {
        BValue elem = value.get("element"+ p);
        BLabel label = (BLabel)_widgetsByPropertyId.get( BacnetHelper.makePropertyKey(propertyId, p));
        if ((label != null) && (!elem.toString().equals("NULL")))
        {
          label.setText( elem.toString());
        }
      }
    }
  }

  // Searches every control point in the station for one whose BACnet proxy extension has the given
  // object identifier, comparing string forms without regard to case. It returns the first match,
  // or null if there is none. Each call runs a full BQL query and resolves every row, so its cost
  // grows with the number of points in the station.
  private BControlPoint findPoint( BBacnetObjectIdentifier objectId)
  {
    String discoveryOrdString = "station:|slot:/|bql:select handleOrd from control:ControlPoint";
    BOrd discoveryOrd = BOrd.make(discoveryOrdString);
    BITable table = (BITable)discoveryOrd.get( _presentValuePoint);
    Column[] columns = table.getColumns().list();
    if (columns.length > 0)
    {
      try {
        TableCursor<BIObject> cursor = table.cursor();
        try {
        while (cursor.next()) {
          // Failures on a single row are swallowed so the scan goes on to the next row; one
          // example is a point whose proxy extension is not a BBacnetProxyExt, which fails the
          // cast.
          try
          {
            BOrd handleOrd = BOrd.make(cursor.cell(columns[0]).toString());
            BControlPoint controlPoint = (BControlPoint)handleOrd.resolve(_presentValuePoint).get();
            if (controlPoint != null)
            {
              controlPoint.loadSlots();
              BBacnetProxyExt proxyExt = (BBacnetProxyExt)controlPoint.getProxyExt();
              proxyExt.loadSlots();
              if (!proxyExt.getType().is(BNullProxyExt.TYPE))
              {
                if ( objectId.toString().equalsIgnoreCase( proxyExt.getObjectId().toString()))
                {
                  return controlPoint;
                }
              }
            }
          }
          catch (Exception e)
          {
          }
        }
        }
        finally
        {
          cursor.close();
        }
      }
      catch (Exception e)
      {
        com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to get find point\n").append( e).toString());

        return null;
      }
    }

    return null;
  }

  // Switches every writable field editor to read-only and records it, so a later
  // makeEditorsWritable call undoes exactly these changes. Editors already recorded are not added
  // a second time.
  void makeEditorsReadOnly() {
    java.util.Iterator it = _widgetsByPropertyId.keySet().iterator();
    while (it.hasNext())
    {
      int propertyId = ((Long)it.next()).intValue();
      BWidget widget = (BWidget)_widgetsByPropertyId.get( com.honeywell.hon.rt.helper.BacnetHelper.makePropertyKey(propertyId));
      if ((widget instanceof BWbFieldEditor))
      {
        BWbFieldEditor editor = (BWbFieldEditor)widget;
        if ((!editor.isReadonly()) && (!_editorsToMakeWriteableWhenControlerIsBackToOk.contains(editor)))
        {
          _editorsToMakeWriteableWhenControlerIsBackToOk.add(editor);
          setReadOnly(editor, true);
        }
      }
    }
  }

  // Restores writability to every recorded editor, then clears the list so the next read-only pass
  // starts fresh.
  void makeEditorsWritable() {
    java.util.Iterator it = _editorsToMakeWriteableWhenControlerIsBackToOk.iterator();
    while (it.hasNext())
    {
      BWbFieldEditor editor = (BWbFieldEditor)it.next();
      setReadOnly(editor, false);
    }
    _editorsToMakeWriteableWhenControlerIsBackToOk.clear();
  }

  // Sets the status label from the device state. The enabled check comes first, so a disabled
  // device shows Disabled even when its health is down. Both failure states get a red icon, a red
  // background and blinking; OK gets a green icon and no background. Synchronized on the view so
  // that concurrent callers do not interleave label updates.
  void updateDeviceStatus() {
    synchronized (this)
    {
      if (!_bacnetDevice.getEnabled())
      {
        _deviceStatusLabel.setText( new StringBuilder().append(lex.get( "BHonBacnetPointProperties.Controller.Status.Disabled", "Disabled")).append("!").toString());
        _deviceStatusLabel.setImage( _redIcon);
        _deviceStatusLabel.setBackground(BBrush.makeSolid(BColor.red));
        _deviceStatusLabel.setBlink(true);
      }
      else if (_bacnetDevice.getHealth().getDown())
      {
        _deviceStatusLabel.setText( new StringBuilder().append( lex.get( "BHonBacnetPointProperties.Controller.Status.Down", "Down")).append("!").toString());
        _deviceStatusLabel.setImage( _redIcon);
        _deviceStatusLabel.setBackground(BBrush.makeSolid(BColor.red));
        _deviceStatusLabel.setBlink(true);
      }
      else
      {
        _deviceStatusLabel.setText( lex.get( "BHonBacnetPointProperties.Controller.Status.OK", "OK"));
        _deviceStatusLabel.setImage( _greenIcon);
        _deviceStatusLabel.setBackground(BBrush.NULL);
        _deviceStatusLabel.setBlink(false);
      }
    }
  }

  // Replaces any existing device subscriber with a new one; if subscribing fails, the failure is
  // only logged.
  public void doSubscribeToDevice() {
    if (_myDeviceStatusSubscriber != null) {
      _myDeviceStatusSubscriber.unsubscribe();
    }
    _myDeviceStatusSubscriber =  new MyDeviceStatusSubscriber();
    try
    {
      _myDeviceStatusSubscriber.subscribe();
    }
    catch (Exception e)
    {
      com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to subscribe to device\n").append( e).toString());
    }
  }

  // Watches the BACnet device and reacts to changes in its properties.
  class MyDeviceStatusSubscriber extends Subscriber
  {
    public void subscribe()
    {
      // Clears earlier subscriptions first, so repeated calls leave only one subscription to the
      // device.
      unsubscribeAll();
      super.subscribe( _bacnetDevice);
    }

    public void unsubscribe() {
      unsubscribeAll();
    }

    public void event(BComponentEvent event)
    {
      switch (event.getId())
      {
      // Property change: a change to a health slot or to Enabled refreshes the status label.
      case BComponentEvent.PROPERTY_CHANGED:
        BValue property = event.getSourceComponent().get( event.getSlot().getName());
        if ((property instanceof BPingHealth))
        {
          BHonBacnetPointProperties.this.updateDeviceStatus();
        }
        if ("Enabled".equalsIgnoreCase(event.getSlot().getName()))
        {
          BHonBacnetPointProperties.this.updateDeviceStatus();
        }
        // Any property change while the device status is valid rebuilds the point subscriptions,
        // not only changes to health.
        if ( _bacnetDevice.getStatus().isValid())
        {
          try
          {
            BHonBacnetPointProperties.this.subscribeToVirtuals();
          }
          catch (Exception e)
          {
            com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to handle property changed event\n").append( e).toString());
          }
        }
      }
    }
  }

  // Rebuilds the point subscriptions. It cancels the shared lease ticket, unsubscribes and retires
  // the current MyPointSubscriber, then builds and runs a new one. The static lock ensures only
  // one rebuild runs at a time across all views.
  public void doSubscribeToVirtuals()
  {
    synchronized ( leaseVirtualsObject) {
      if (_stopping)
      {
        return;
      }
      if (leaseTicket != null)
      {
        leaseTicket.cancel();
      }
      if (_mySubscriber != null)
      {
        _mySubscriber.unsubscribeAllPoints();
        _mySubscriber.gc();
        // Bounds the retired queue: once it holds 101 entries, the oldest is dropped before the
        // new one is added, so its size never exceeds 101.
        if (_myOldSubscribers.size() > 100)
        {
          _myOldSubscribers.remove();
        }
        _myOldSubscribers.add(_mySubscriber);
        _mySubscriber =  null;
      }

      _mySubscriber =  new MyPointSubscriber( this);
      try
      {
        _mySubscriber.subscribeAllPoints();
      }
      catch (Exception e)
      {
        com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to subscribe to Virtuals\n").append( e).toString());
      }
    }
  }

  // Subscribes to every component the view displays and turns their events into setFieldValue
  // calls; each rebuild uses a fresh instance.
  class MyPointSubscriber extends Subscriber
  {
    public MyPointSubscriber( BHonBacnetPointProperties view)
    {
      this.view = view;
    }

    public void subscribeAllPoints()
    {
      try
      {
        // The present-value point is subscribed and shown first, so its value appears even if
        // creating the virtual object below throws.
        subscribe( _presentValuePoint);
        BHonBacnetPointProperties.this.setFieldValue( _presentValuePoint);
      }
      catch (Exception e)
      {
        com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to subscribe to all points\n").append( e).toString());
      }

      // The service creates the virtual object for the point's handle ord and sets its tuning
      // policy before the ord is resolved. Subscribing with depth 2 also covers the object's child
      // properties.
      BOrd virtualObjectOrd = _bacnetService.createBacnetVirtualObject( _presentValuePoint.getHandleOrd());
      _bacnetService.setHonTuningPolicyName( virtualObjectOrd);
      _bacnetVirtualObject = ((BBacnetVirtualObject)virtualObjectOrd.get( _presentValuePoint));
      subscribe(  _bacnetVirtualObject, 2);
      _bacnetVirtualObject.loadSlots();

      Property[] virtualProperties =  _bacnetVirtualObject.getDynamicPropertiesArray();
      for (int i = 0; i < virtualProperties.length; i++)
      {
        try
        {
          BValue value =  _bacnetVirtualObject.get( virtualProperties[i]);
          if ((value instanceof BBacnetVirtualProperty))
          {
            BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)value;
            int propertyId = virtualProperty.getPropertyId();
            // Filter: ids in _propertyPointsIds are taken along with 7 and 39, and 85 is always
            // excluded even when it is listed. The PROPERTY_ADDED branch of event applies the same
            // test, so the two must be kept in step.
            if (((_propertyPointsIds.contains( propertyId)) || (propertyId == 7) || (propertyId == 39)) && (propertyId != BBacnetPropertyIdentifier.PRESENT_VALUE))
            {
              try
              {
                // Each property is handled in its own try, so a failing property is logged and the
                // remaining properties still load.
                subscribe(virtualProperty);
                virtualProperty.loadSlots();
                BHonBacnetPointProperties.this.setFieldValue( virtualProperty);
              }
              catch (Exception e)
              {
                String msg = new StringBuilder().append( "BHonBacnetPointProperties: subscribeAllPoints: Exception: property = ").append( propertyId).toString();
                com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( msg).append( "\n").append( e).toString());
              }
            }
          }
        }
        catch (Exception e)
        {
          com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to get alarm values\n").append( e).toString());
        }
      }

      // Extra control points are subscribed last and filled through the same setFieldValue path as
      // the main point.
      java.util.Iterator it = _extraControlPointsByPropertyId.values().iterator();
      while (it.hasNext())
      {
        try
        {
          BControlPoint controlPoint = (BControlPoint)it.next();
          subscribe(controlPoint);
          BHonBacnetPointProperties.this.setFieldValue(controlPoint);
        }
        catch (Exception e)
        {
          com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to subscribe to device\n").append( e).toString());
        }
      }
    }

    /**
     * Drops all subscriptions, with an explicit unsubscribe of the virtual object after
     * unsubscribeAll; any errors are only logged.
     */
    public void unsubscribeAllPoints()
    {
      try
      {
        unsubscribeAll();
        if (_bacnetVirtualObject != null)
        {
          unsubscribe( _bacnetVirtualObject);
        }
      }
      catch (Exception e)
      {
        com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( "Unable to unsubscribe to all points\n").append( e).toString());
      }
    }

    /**
     * Property-change events are routed by source type: a control point, a child property of the
     * virtual object, or a virtual property itself, each sent to setFieldValue. Property-added
     * events subscribe new virtual properties that pass the same filter as subscribeAllPoints.
     */
    public void event( BComponentEvent event)
    {
      String msg = new StringBuilder().append( "BHonBacnetPointProperties: event: ").append( event).toString();
      com.honeywell.hon.wb.helper.Helper.log.finer(msg);
      switch (event.getId())
      {
      case BComponentEvent.PROPERTY_CHANGED:
        msg = "BHonBacnetPointProperties: event: BComponentEvent.PROPERTY_CHANGED";
        msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; source = ").append( event.getSourceComponent().getName()).toString()).toString();
        com.honeywell.hon.wb.helper.Helper.log.finer(msg);
        try
        {
          if ((event.getSourceComponent() instanceof BControlPoint))
          {
            BControlPoint presentValuePoint = (BControlPoint)event.getSourceComponent();
            BHonBacnetPointProperties.this.setFieldValue( presentValuePoint);
          }
          else if ((event.getSourceComponent() instanceof BBacnetVirtualObject))
          {
            // The changed slot is read back from the virtual object, and only virtual-property
            // slots are forwarded.
            BValue property = event.getSourceComponent().get( event.getSlot().getName());
            if ((property instanceof BBacnetVirtualProperty))
            {
              BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)property;
              BHonBacnetPointProperties.this.setFieldValue( virtualProperty);
            }
          }
          else if ((event.getSourceComponent() instanceof BBacnetVirtualProperty))
          {
            BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)event.getSourceComponent();
            BHonBacnetPointProperties.this.setFieldValue( virtualProperty);
          }

        }
        catch (Exception e)
        {
          msg = "BHonBacnetPointProperties: event: BComponentEvent.PROPERTY_CHANGED";
          msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; source = ").append( event.getSourceComponent().getName()).toString()).toString();
          msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; caught an exception: ").append( e.getMessage()).toString()).toString();
          com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( msg).append( "\n").append( e).toString());
        }

        break;
      // Property added: virtual properties that appear after the initial scan are subscribed here,
      // so properties that arrive late still reach the view.
      case BComponentEvent.PROPERTY_ADDED:
        msg = "BHonBacnetPointProperties: event: BComponentEvent.PROPERTY_ADDED";
        msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; source = ").append( event.getSourceComponent().getName()).toString()).toString();
        com.honeywell.hon.wb.helper.Helper.log.finer(msg);
        try
        {
          if ((event.getSourceComponent() instanceof BBacnetVirtualObject))
          {
            BValue property = event.getSourceComponent().get( event.getSlot().getName());
            if ((property instanceof BBacnetVirtualProperty))
            {
              BBacnetVirtualProperty virtualProperty = (BBacnetVirtualProperty)property;
              int propertyId = virtualProperty.getPropertyId();
              if ((((_propertyPointsIds.contains( propertyId)) || (propertyId == 7) || (propertyId == 39)) && (propertyId != BBacnetPropertyIdentifier.PRESENT_VALUE)))
              {
                subscribe(virtualProperty);
                BHonBacnetPointProperties.this.setFieldValue( virtualProperty);
              }
            }
          }
        }
        catch (Exception e)
        {
          msg = "BHonBacnetPointProperties: event: BComponentEvent.PROPERTY_ADDED";
          msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; source = ").append( event.getSourceComponent().getName()).toString()).toString();
          msg = new StringBuilder().append( msg).append( new StringBuilder().append( "; caught an exception: ").append( e.getMessage()).toString()).toString();
          com.honeywell.hon.wb.helper.Helper.log.log( java.util.logging.Level.SEVERE, new StringBuilder().append( msg).append( "\n").append( e).toString());
        }
      }
    }

    /**
     * Owning view, passed in at construction.
     */
    private BHonBacnetPointProperties view = null;
  }  
	
	/**
	 * Return a string for the virtualProperty value; unit properties are shown by their unit symbol.
	 */
	public static String getPropertyValueAsString(BBacnetVirtualProperty virtualProperty, Context context, String defaultValue)
	{
		// The default is replaced on both branches below, so the result always comes from the
		// property's value.
		String v = defaultValue; 
		int propertyId = virtualProperty.getPropertyId();
		Helper.log.finer("getPropertyValueAsString: propertyId = " + propertyId + "; Type = " + virtualProperty.getValue().getType().toString());
		
		// properties holding engineering units (117 = units)
		if (propertyId == 117 || propertyId == 82 || propertyId == 94 || 
			propertyId == 50 || propertyId == 20 || propertyId == 27)
		{
			// Use the Niagara unit so its symbol can be shown
			v = ((BBacnetEngineeringUnits)virtualProperty.getValue()).getNiagaraUnits().getSymbol();
			// Some Niagara units have no symbol, so the localized unit name is used instead of an
			// empty string.
			if (v.length() == 0)
				v = ((BBacnetEngineeringUnits)virtualProperty.getValue()).getNiagaraUnits().toString(context);
			// A unit whose text form is "null" is shown as a single space, so the cell is never
			// left with that literal word.
			if ("null".equalsIgnoreCase(v)) v = " ";
		}
		else
		{
			v = virtualProperty.getValue().toString();
		}
		
		return v;
	}
	
    // Same as the four-argument overload with a field width of 30 characters; that width only
    // matters for string-typed properties.
    public BWbFieldEditor makeWbFieldEditorForProperty(BControlPoint presentValuePoint, int propertyId, Context context)
    {
    	int fieldWidth = 30; 
    	return makeWbFieldEditorForProperty(presentValuePoint, propertyId, fieldWidth, context);
    }
    
    // Returns null when no editor applies, for example present-value on a point that is not
    // boolean, numeric or enum, or an id absent from WbFieldEditorTypesMap.
    public BWbFieldEditor makeWbFieldEditorForProperty(BControlPoint presentValuePoint, int propertyId, int fieldWidth, Context context)
    {
    	BWbFieldEditor wbFieldEditor = null;
    	Type bacnetType = null;
		boolean updateFacets = false;
		
		switch (propertyId)
		{
			case 0:		// acked-transitions
			case 35:	// event-enable
				bacnetType = BAlarmTransitionBits.TYPE;
				wbFieldEditor = new BAlarmTransitionBitsFE();
				break;
			// Alarm-value sets updateFacets and then falls through into the out-of-service case,
			// so both get a boolean editor, but only alarm-value uses the point's true and false
			// texts.
			case 6:		// alarm-value
				updateFacets = true;
			case 81:	// out-of-service
				bacnetType = BBoolean.TYPE;
				wbFieldEditor = new BHonBooleanFE();
				break;
			case BBacnetPropertyIdentifier.PRESENT_VALUE:
			case 104:	// relinquish-default
			{
				if (presentValuePoint instanceof BBooleanPoint) {
					bacnetType = BBoolean.TYPE;
					wbFieldEditor = new BHonBooleanFE();
					updateFacets = true; // present value should have facets of trueText & falseText
				} else if (presentValuePoint instanceof BNumericPoint) {
					bacnetType = BDouble.TYPE;
					wbFieldEditor = BWbFieldEditor.makeFor(BDouble.DEFAULT);
				} else if (presentValuePoint instanceof BEnumPoint) {
					bacnetType = BDynamicEnum.TYPE;
					wbFieldEditor = new BDynamicEnumFE();
				} 
			}
			break;
			
			case 111:	// status-flags
				{
					bacnetType = BHonBacnetBitString.TYPE;
					
					wbFieldEditor = new BHonBacnetBitStringFE();
				}
				break;
			// Any other property id takes its value type from the shared map, and the library
			// picks an editor for a default instance of that type.
			default:
			{
				bacnetType = (Type)BacnetHelper.WbFieldEditorTypesMap.get(propertyId);
				if (bacnetType != null)
					wbFieldEditor = BWbFieldEditor.makeFor(bacnetType.getInstance());
			}
				break;
		}
		
		// The editor is made read-only only in read-only view mode, and only for limit-enable
		// editors.
		if (wbFieldEditor != null && bacnetType != null && bacnetType.is(BLimitEnable.TYPE) && _isViewModeReadOnly)
		{
			wbFieldEditor.setReadonly(_isViewModeReadOnly);
		}
		
    	// Each editor is loaded with a neutral placeholder of its type so it has a value and
    	// facets before loadWbFieldEditorValue gives it the real data.
    	if ((wbFieldEditor != null) && (bacnetType != null))
		{
			if (bacnetType == BString.TYPE)
			{
				// The width facet is wrapped around the caller's context, so a string editor built
				// through the three-argument overload is 30 characters wide.
				context = new BasicContext(context, BFacets.make
					(
						"fieldWidth", BInteger.make(fieldWidth)
					));
				
				wbFieldEditor.loadValue(BString.make("..."), context);
			}
			else if (bacnetType.is(BBoolean.TYPE))
			{
				// With updateFacets set, the point's facets come with the value, so a boolean
				// shows the point's own true and false texts rather than plain true and false.
				if (updateFacets ==true)
					wbFieldEditor.loadValue(BBoolean.DEFAULT, new BasicContext(context, presentValuePoint.getFacets()));
				else
					wbFieldEditor.loadValue(BBoolean.DEFAULT);
			}
			else if (bacnetType.is(BDouble.TYPE))
				wbFieldEditor.loadValue(BDouble.DEFAULT);
			else if (bacnetType.is(BDynamicEnum.TYPE))
			{
				wbFieldEditor.loadValue(BDynamicEnum.DEFAULT);
			}
			else if (bacnetType.is(BHonBacnetBitString.TYPE))
			{
				// Only status-flags gets a placeholder here; any other property mapped to this
				// bit-string type is left without an initial value.
				if (propertyId == 111)
				{
					try {
						// Status-flags has four bits, all cleared for the placeholder and labeled
						// by the standard status-flag facets.
						boolean[] bits = {false, false, false, false};
						wbFieldEditor.loadValue( BHonBacnetBitString.make(bits), new BasicContext(context, BacnetBitStringUtil.BACNET_STATUS_FLAGS_FACETS));
					} catch (Exception e) {
						// A failure is only logged, and the editor is still returned without a
						// value.
						Helper.log.log(Level.SEVERE, "Unable to load BHonBacnetBitString\n" + e);
					}					
				}
			}
			else if (bacnetType == BAlarmTransitionBits.TYPE)
			{
				wbFieldEditor.loadValue(BAlarmTransitionBits.make(false), new BasicContext(context, BacnetBitStringUtil.BACNET_EVENT_TRANSITION_BITS_FACETS));
			}
			else
				wbFieldEditor.loadValue(bacnetType.getInstance());
		}
		return wbFieldEditor;
    }
    
    /**
     * Load the wbFieldEditor with values from the virtual properties.
     */
    public static void loadWbFieldEditorValue(BWbFieldEditor wbFieldEditor, BControlPoint presentValuePoint, BBacnetVirtualProperty virtualProperty, Context context, BHonBacnetService _bacnetService)
    {
		// Every failure in this method, including a failed cast when the value type differs from
		// what a case expects, is caught below and only logged, so the editor keeps whatever it
		// held before.
		try
		{
			BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(presentValuePoint); 
			bacnetDevice.getAddress();
			// Facets default to those of the virtual object; some cases below replace them with
			// the proxy or point facets before loading.
			BFacets facets = ((BBacnetVirtualObject)virtualProperty.getParent()).getFacets();
			
			int propertyId = virtualProperty.getPropertyId();
			Type bacnetType = (Type)BacnetHelper.WbFieldEditorTypesMap.get(propertyId);
			// Cases that load the editor themselves leave this true. Only the default case clears
			// it, so that loadEditorOnBacnetType does a generic load.
			boolean valueLoaded = true;
			
			 switch (propertyId)
		     {
		        case 0:		// acked-transitions
		        case 35:	// event-enable
		        {
		        	BBacnetBitString bacnetBitString = (BBacnetBitString)virtualProperty.getValue();
		        	boolean[] bits = bacnetBitString.getBits();
					
		        	// The bit array is packed with bit i at weight 2 to the power i; for example
		        	// {true, false, true} gives 1 | 4 = 5.
		        	int bitsAsInt = 0;
		        	for(int i = 0; i < bits.length; i++)
		        	{
		        		if (bits[i] == true)
		        			bitsAsInt |= 1 << i;  
		        	}
		        	
		        	wbFieldEditor.loadValue(BAlarmTransitionBits.make(bitsAsInt), new BasicContext(context, BacnetBitStringUtil.BACNET_EVENT_TRANSITION_BITS_FACETS));
		        	// The transition-bits editor is expected to lay out one check box per
		        	// transition in a grid; the fourth box is hidden only when exactly four
		        	// children are found and the last is a check box.
		        	BWidget w = ((BAlarmTransitionBitsFE)wbFieldEditor).getContent();
		        	if (w instanceof BGridPane)
		        	{
		        		BWidget[] widgets =  ((BGridPane)w).getChildWidgets();
		        		if (widgets.length == 4 && widgets[3] instanceof BCheckBox)
		        		{
		        			// hide the fourth check box
		        			((BCheckBox)widgets[3]).setVisible(false);
		        		}
		        	}
		        }
		        break;
		        
		        case 6:		// alarm-value
				case 104:	// relinquish-default
				{
					// Device facets of the proxy extension are the default for numeric and enum
					// points; a boolean point switches to the point's own facets just below.
					facets = ((BBacnetProxyExt)presentValuePoint.getProxyExt()).getDeviceFacets();
					BValue value = null; 
					if (presentValuePoint instanceof BBooleanPoint) {
						
						// A boolean value may arrive as a BACnet binary value or as a plain
						// boolean, and both become a BBoolean.
						if (virtualProperty.getValue() instanceof BBacnetBinaryPv)
							value = BBoolean.make(((BBacnetBinaryPv)virtualProperty.getValue()).isActive());
						else
							value = BBoolean.make(((BBoolean)virtualProperty.getValue()).isActive());
						facets = presentValuePoint.getFacets(); // present value should have facets of trueText & falseText
					} 
					else if (presentValuePoint instanceof BNumericPoint) {
						value = BDouble.make(((BFloat)virtualProperty.getValue()).getDouble());
					} 
					else if (presentValuePoint instanceof BEnumPoint) {
						value = BDynamicEnum.make(((BBacnetUnsigned)virtualProperty.getValue()).getInt());
					}

					// If the point is none of the three kinds, value stays null and a null is
					// passed to the editor.
					wbFieldEditor.loadValue(value, new BasicContext(context, facets));
				}
		        break;

				case 17:	// notification-class
				{
			    	BBacnetAlarmDeviceExt alarms = bacnetDevice.getAlarms();
		    		if (alarms != null)
		    		{
		    			alarms.loadSlots();
		    			BHonBacnetNotificationClass[] notifClasses = alarms.getChildren(BHonBacnetNotificationClass.class);
		    			// When the device has no alarm extension or no notification-class
		    			// children, nothing is loaded. valueLoaded stays true, so the editor keeps
		    			// its placeholder.
		    			if (notifClasses != null && notifClasses.length > 0)
		    			{
		    				int[] ordinals = new int[notifClasses.length];
		    		        String[] tags = new String[notifClasses.length];
		    		        int j = 0;
		    		        // Each child adds one entry to an enum range, its class number as the
		    		        // ordinal and its slot name as the tag. The editor then shows the
		    		        // current number under that name, for example 5 shown as the name of
		    		        // the class numbered 5.
		    		        for (int i = 0; i < notifClasses.length; i++)
		    		        {
		    		        	notifClasses[i].loadSlots(); // load the slots of each class so we can get the NotificationClass Ordinal
		    		        	ordinals[j] = notifClasses[i].getNotificationClass().getInt();
		    		        	
		    		        	// the tag is the name of the notification class
		    		        	tags[j] = notifClasses[i].getName();
		    		        	Helper.log.finer("BacnetHelper: getNCList:[" + j + "] Name=" +  notifClasses[i].getName());
		    		        	j++;
		    		        }
		
		    		        if (j > 0) // this should always be true
		    		        {
		    		        	BEnumRange range = BEnumRange.make(ordinals, tags);							
		    		        	BFacets f = BFacets.makeEnum(range);
		    		        	wbFieldEditor.loadValue
		    		        	(
		    		        		BDynamicEnum.make((((BBacnetUnsigned)virtualProperty.getValue()).getInt())), 
		    		        		new BasicContext(context, f)
		    		        	);
		    		        }
		    			}
		    		}
				}
				break;
				
				case BBacnetPropertyIdentifier.PRESENT_VALUE:
					// nothing is loaded for this property
				break;
				
				case 33:	// elapsed-active-time
				{
					// The unsigned value is a count of seconds, turned into a time of day plus a
					// whole number of days.
					int outValue = ((BBacnetUnsigned)virtualProperty.getValue()).getInt(); // use int
					
					BBacnetTime time = BBacnetTime.make(BTime.make(BRelTime.makeSeconds(outValue)));
					
		        	int secondsInDay = 86400;
		        	// Each whole day is added back as 24 hours. For example, 90061 seconds gives
		        	// days = 1, and if the time holds 01:01:01 the text is 25:01:01.00. Fields
		        	// under 10 get a leading zero, and hours above 99 keep all their digits.
		        	int days = outValue/secondsInDay;
		        	String hours = "" + (time.getHour()+ days * 24 < 10 ? "0" : "") + (time.getHour()+ days * 24); 
		        	String min = "" + (time.getMinute()   < 10 ? "0" : "") + time.getMinute(); 
		        	String seconds = "" + (time.getSecond() < 10 ? "0" : "") + time.getSecond(); 
		        	String hundredth = "" + (time.getHundredth() < 10 ? "0" : "") + time.getHundredth(); 
		        	String dateTimeString = hours + ":" + min + ":" + seconds + "." + hundredth;
		        		        	
		        	Helper.log.finer("ELAPSED_ACTIVE_TIME = dateTimeString = " + dateTimeString);
		        	Helper.log.finer("ELAPSED_ACTIVE_TIME = BBacnetTime = " + time.toString());  
					
		        	// The elapsed time goes to the editor as plain text in
		        	// hours:minutes:seconds.hundredths form, not as a time value.
		        	wbFieldEditor.loadValue(BString.make(dateTimeString), context);
				}
				break;
				

				case 52:	// limit-enable
				{
					BLimitEnable limitEnable = new BLimitEnable();
					BBacnetBitString bacnetBitString = (BBacnetBitString)virtualProperty.getValue();
					boolean[] limitBits = bacnetBitString.getBits();
					
					// Bit 0 is the low-limit enable and bit 1 the high-limit enable. If the bit
					// string has fewer than two bits, the error is logged and the editor is loaded
					// with whatever was set before the failure.
					try {
						limitEnable.setLowLimitEnable(limitBits[0]);
						limitEnable.setHighLimitEnable(limitBits[1]);
					} catch (Exception e) {
						Helper.log.log(Level.SEVERE, "Unable to wb field editor value\n" + e);
					}
					
					wbFieldEditor.loadValue(limitEnable, context);
				}
				break;
				
				case 111:	// status-flags
				{
					// Setting the type here has no effect on the fallback call, because
					// valueLoaded is still true for this case.
					bacnetType = BHonBacnetBitString.TYPE;
					
					String str = virtualProperty.getValue().toString();
					
					// The value's text form is read one character per bit, with '1' set and any
					// other character cleared. A text of "0100" would give {false, true, false,
					// false}.
					char[] ca = str.toCharArray();
					
					boolean[] bits = new boolean[ca.length];
		        	for (int i = 0; i < ca.length; i++)
		        	{
		        		if (ca.length > 0 && ca[i] == '1')
		        			bits[i] = true;
		        	}
		        
					wbFieldEditor.loadValue( BHonBacnetBitString.make(bits), new BasicContext(context, BacnetBitStringUtil.BACNET_STATUS_FLAGS_FACETS));									
				}
				break;

				default:
				{
					// Ids without a case here are left to the type-driven loader, which needs the
					// mapped type; an unmapped id loads nothing.
					valueLoaded = false;
					bacnetType =  (Type)BacnetHelper.WbFieldEditorTypesMap.get(propertyId);
				}
				break;
		     }
			 // Called for every case, but it loads only when the default case cleared valueLoaded
			 // and the map gave a type.
			 loadEditorOnBacnetType(wbFieldEditor, bacnetType, presentValuePoint, valueLoaded, virtualProperty, facets, context);
			 
		}
		catch (Exception e)
		{
			Helper.log.info("BacnetHelper: loadWbFieldEditorValue Property: " + virtualProperty.getPropertyId() + "\n" + e);
		}
    }
 
    // Converts the raw virtual-property value to the editor's mapped type. It throws on a value of
    // an unexpected class, which the caller's catch block logs.
    private static void loadEditorOnBacnetType(BWbFieldEditor wbFieldEditor, Type bacnetType, BControlPoint presentValuePoint, boolean valueLoaded, BBacnetVirtualProperty virtualProperty, BFacets facets, Context context)
    {
		// Load the widget with the appropriate value object from the virtualProperty based on the bacnetType    
        if ((bacnetType != null) && !valueLoaded)
        {
        	String msg = "BacnetHelper: loadWbFieldEditorValue: bacnetType = " + bacnetType;
        	msg += "; virtualProperty.getValue().getType() = " + virtualProperty.getValue().getType();
        	msg += "; Property: " + virtualProperty.getPropertyId();
        	Helper.log.finer(msg);
			
			// Double editors accept a float (widened), a BACnet unsigned (its unsigned value as a
			// double) or a double. Any other value class fails the cast in the last branch.
			if (bacnetType.is(BDouble.TYPE))
			{
				if (virtualProperty.getValue() instanceof BFloat)
					wbFieldEditor.loadValue(BDouble.make((double)(((BFloat)virtualProperty.getValue()).getFloat())));
				else if (virtualProperty.getValue() instanceof BBacnetUnsigned)
					wbFieldEditor.loadValue(BDouble.make((double)(((BBacnetUnsigned)virtualProperty.getValue()).getUnsigned())));	
				else
					wbFieldEditor.loadValue(BDouble.make((((BDouble)virtualProperty.getValue()).getDouble())));
			}
			else if (bacnetType.is(BDynamicEnum.TYPE))
			{
				// Enum values are labeled with the proxy's device facets, and anything other than
				// a BACnet unsigned is skipped without loading.
				facets = ((BBacnetProxyExt)presentValuePoint.getProxyExt()).getDeviceFacets();
				
				if (virtualProperty.getValue() instanceof BBacnetUnsigned)
				{
					wbFieldEditor.loadValue(BDynamicEnum.make((((BBacnetUnsigned)virtualProperty.getValue()).getInt())), new BasicContext(context, facets));
				}
			}
			else if (bacnetType.is(BBacnetTimeStamp.TYPE))
			{
				BBacnetDateTime dateTime = (BBacnetDateTime)virtualProperty.getValue();
				
				// The date-time is copied before it is wrapped in a timestamp, so the editor does
				// not hold the instance that sits in the virtual property.
				wbFieldEditor.loadValue(new BBacnetTimeStamp((BBacnetDateTime)dateTime.newCopy()), new BasicContext(context, facets));
			}
			else if (bacnetType.is(BBacnetAction.TYPE))
			{
				// The action is remade from its ordinal, so the editor gets a value built here
				// rather than the one stored in the property.
				wbFieldEditor.loadValue(BBacnetAction.make(((BBacnetAction)virtualProperty.getValue()).getOrdinal()), context);
			}
			else
			{
				wbFieldEditor.loadValue(virtualProperty.getValue());
			}
        }
    }
    
    /**
     * Load the value from the BOut of the ProxyPointExt's ProxyPoint.
     */
    public static void loadWbPresentValue(BWbFieldEditor wbFieldEditorControl, BControlPoint presentValuePoint, BHonBacnetService _bacnetService)
    {
    	try
    	{
			// The point must carry a BACnet proxy extension, otherwise the cast fails and only the
			// warning below is logged.
			BBacnetProxyExt proxyExt = (BBacnetProxyExt)presentValuePoint.getProxyExt();
			BFacets facets = proxyExt.getDeviceFacets();
	
			Context context = new BasicContext();
			if (presentValuePoint instanceof BBooleanPoint)
			{
				Helper.log.finer("BBacnetHelper: loadWbPresentrValue:  Name<" + presentValuePoint.toDebugString() + "> BoolVAL=" + ((BBooleanPoint)presentValuePoint).getOut().getValue() + " FACETS: " + facets.toString());
				BBooleanPoint booleanPoint = (BBooleanPoint)presentValuePoint;
				// For a boolean point the device facets are replaced by the point's facets so its
				// true and false texts are shown.
				facets = presentValuePoint.getFacets(); // present value should have facets of trueText & falseText
				wbFieldEditorControl.loadValue(BBoolean.make(booleanPoint.getOut().getBoolean()), new BasicContext(context, facets));
			}
			else if (presentValuePoint instanceof BEnumPoint)
			{
				Helper.log.finer("BBacnetHelper: loadWbPresentrValue: Name<" + presentValuePoint.toDebugString() + "> EnumVAL=" + ((BEnumPoint)presentValuePoint).getOut().getValue() + " FACETS: " + facets.toString());
				BEnumPoint enumPoint = (BEnumPoint)presentValuePoint;
				// An enum point's out value is passed as it is, labeled by the device facets.
				wbFieldEditorControl.loadValue(enumPoint.getOut().getValue(), new BasicContext(context, facets));
			}
			else if (presentValuePoint instanceof BNumericPoint)
			{
				Helper.log.finer("BBacnetHelper: loadWbPresentrValue:  Name<" + presentValuePoint.toDebugString() + "> NumVAL=" + ((BNumericPoint)presentValuePoint).getOut().getValue());
				BNumericPoint numericPoint = (BNumericPoint)presentValuePoint;
				// A numeric value is loaded without facets, so units and precision come only from
				// the editor's defaults.
				wbFieldEditorControl.loadValue(BDouble.make(numericPoint.getOut().getValue()), context);
	
			}      			
    	} catch (Exception e) {
    		
			// The warning repeats the current out value for whichever kind of point failed; a
			// point of any other kind is not logged.
			if (presentValuePoint instanceof BBooleanPoint)
			{
				Helper.log.warning("BBacnetHelper: loadWbPresentrValue:  Exception Name<" + presentValuePoint.toDebugString() + "> BoolVAL=" + ((BBooleanPoint)presentValuePoint).getOut().getValue() + "\n" + e);
			}
			else if (presentValuePoint instanceof BEnumPoint)
			{
				Helper.log.warning("BBacnetHelper: loadWbPresentrValue:  Exception Name<" + presentValuePoint.toDebugString() + "> EnumVAL=" + ((BEnumPoint)presentValuePoint).getOut().getValue() + "\n" + e);
			}
			else if (presentValuePoint instanceof BNumericPoint)
			{
				Helper.log.warning("BBacnetHelper: loadWbPresentrValue:  Exception Name<" + presentValuePoint.toDebugString() + "> NumVAL=" + ((BNumericPoint)presentValuePoint).getOut().getValue() + "\n" + e);
			}
    	}
    }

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
			if ((bacnetProxyExt.getPropertyId().getOrdinal() == BBacnetPropertyIdentifier.PRESENT_VALUE) && !BacnetHelper.isInputPointType(propertyPoint))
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
			// of saveValue, parsed as a BACnet time "HH:MM:SS", and sent as its elapsed seconds, an
			// unsigned. The editor must be a BStringFE whose content is a BTextField, or the casts
			// fail.
			if (bacnetProxyExt.getPropertyId().getOrdinal() == 33)
			{
				String timeString = ((BTextField)((BStringFE)editor.asObject()).getContent()).getText();
				BBacnetTime time = BBacnetTime.fromString(timeString);
				obj = BBacnetUnsigned.make(time.getHour() * 3600 + time.getMinute() * 60 + time.getSecond());
			}
			else
				obj = editor.saveValue(context);

			// The override value is built according to the value's runtime type: an unsigned
			// becomes a dynamic enum of its int, a dynamic enum is used as is, and anything else
			// is taken as a BStatusEnum's value.
			if ((bacnetProxyExt.getPropertyId().getOrdinal() == BBacnetPropertyIdentifier.PRESENT_VALUE)&& !BacnetHelper.isInputPointType(propertyPoint))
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
				// A time value from the editor is sent as its elapsed seconds, an unsigned, which
				// matches the ordinal 33 path above.
				if (obj instanceof BBacnetTime)
				{
					obj = BBacnetUnsigned.make(((BBacnetTime)obj).getHour() * 3600 + ((BBacnetTime)obj).getMinute() * 60 + ((BBacnetTime)obj).getSecond());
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
			else if ((bacnetProxyExt.getPropertyId().getOrdinal() == BBacnetPropertyIdentifier.PRESENT_VALUE) && !BacnetHelper.isInputPointType(propertyPoint))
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

			BObject obj = editor.saveValue(context);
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
	private BBacnetNetwork _bacnetNetwork = null;
	private BBacnetClientLayer _bacnetClientLayer = null;

	// Unit text shown until a real unit is known.
	private String _unitStr = "[]";
	// Virtual gateway and virtual object references for the point.
	private BBacnetVirtualGateway _bacnetVirtualGateway = null;
	private static long leaseTicketTick = 30000;
	
	// Also static: one update ticket with a 1000-tick period, guarded by its own lock object
	// shared across views.
	private static Clock.Ticket updateTicket = null;
	private static long updateTicketTick = 1000;
}

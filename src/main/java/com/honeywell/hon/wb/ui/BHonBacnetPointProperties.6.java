/*
 * Builds a Workbench view for Honeywell BACnet control points: doLoadValue resolves the point,
 * moving up to a parent control point when given a child, finds its BACnet device, and sends the
 * user to the standard property sheet when the device is unsupported, the point lists no property
 * specifications, or mandatory property points are missing. Otherwise it lays out a top grid for
 * controller, name, type, description, present value and status, a tabbed pane whose tabs depend
 * on the proxy's object type and property ids, and Refresh and Save buttons wired to actions.
 * Panes are built once and reused on later loads, guarded by null checks on cached fields.
 * stopped() reverses the load: it drops the device from the ping list, releases subscribers, and
 * removes the offset proxy point when no other subscriber holds it.
 */
package com.honeywell.hon.wb.ui;
import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.helper.BIndividualThreadWorker;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.point.IHonBacnetPoint;
import com.honeywell.hon.wb.helper.Helper;
import com.honeywell.hon.wb.wbservice.BHonWbService;
import com.tridium.fox.sys.BFoxSession;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;
import java.util.logging.Level;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.virtual.BBacnetVirtualGateway;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * <code>BHonBacnetPointProperties</code> displays a grid of common
 * bacnet point slots.
 **/
@NiagaraType(agent = @AgentOn(types = {
		"honBACnetUtilities:HonBacnetNumericPoint",
		"honBACnetUtilities:HonBacnetNumericWritable",
		"honBACnetUtilities:HonBacnetBooleanPoint",
		"honBACnetUtilities:HonBacnetBooleanWritable",
		"honBACnetUtilities:HonBacnetEnumPoint",
		"honBACnetUtilities:HonBacnetEnumWritable",
		"honBACnetUtilities:HonBacnetStringWritable",
		"honBACnetUtilities:HonBacnetStringPoint" }, requiredPermissions = "r"))
@NiagaraActions({
		@NiagaraAction(name = "setModifiedHandler", parameterType = "arg:WidgetEvent", flags = 2052, defaultValue = "new BWidgetEvent(1,null)"),
		@NiagaraAction(name = "save", parameterType = "arg:WidgetEvent", flags = 2052, defaultValue = "new BWidgetEvent()"),
		@NiagaraAction(name = "refresh", parameterType = "arg:WidgetEvent", flags = 2068, defaultValue = "new BWidgetEvent()"),
		@NiagaraAction(name = "resetChangeOfStateCount", parameterType = "arg:WidgetEvent", flags = 2052, defaultValue = "new BWidgetEvent(1,null)"),
		@NiagaraAction(name = "resetActiveTime", parameterType = "arg:WidgetEvent", flags = 2052, defaultValue = "new BWidgetEvent(1,null)"),
		@NiagaraAction(name = "subscribeToVirtuals", flags = 2048),
		@NiagaraAction(name = "subscribeToDevice", flags = 2048) })
public class BHonBacnetPointProperties extends BWbComponentView {
	// These Action fields carry the names and flags declared in the NiagaraActions annotation; the
	// radio buttons link to setModifiedHandler, the Save button to save and the Refresh button to
	// refresh.
	public static final Action setModifiedHandler = newAction(2052,
			new BWidgetEvent(1, null), null);

	public static final Action save = newAction(2052,
			new BWidgetEvent(), null);

	public static final Action refresh = newAction(2068,
			new BWidgetEvent(), null);

	// doLoadValue calls subscribeToDevice() when the proxy's object id is valid, and
	// subscribeToVirtuals() only when the device status is valid as well.
	public static final Action subscribeToVirtuals = newAction(2048,
			null);

	public static final Action subscribeToDevice = newAction(2048,
			null);

	// Every lex.get call passes an English default, so a label still shows when its lexicon key is
	// absent.
	private static final Lexicon lex = Lexicon.make(BHonBacnetPointProperties.class);
	// Set only on the first load, so later doLoadValue calls reuse it and skip the block that
	// resolves the device, service and property ids.
	private BControlPoint _presentValuePoint = null;
	// Keys of the point's property specifications; tests such as contains(117), contains(113) and
	// contains(15) decide which widgets and tabs get built.
	private Vector _propertyPointsIds = null;
	private HashMap _widgetsByPropertyId = null;
	// Created along with the three maps on the first successful load; stopped() removes the offset
	// point only when this is non-null, so it stays null when the load returned early.
	private BVector _extraPropertyPointOrds = null;
	private HashMap _extraControlPointsByPropertyId = null;
	private HashMap _extraWidgetsByControlPoint = null;
	private BButton _saveButton;
	private BButton _refreshButton;
	private MyDeviceStatusSubscriber _myDeviceStatusSubscriber = null;
	private MyPointSubscriber _mySubscriber = null;
	// Subscribers retired by stopped(); the offset point is removed only if every subscriber it
	// still has is in this queue.
	private Queue _myOldSubscribers = new LinkedList<>();
	private BRadioButton _radioButtonAuto;
	private BRadioButton _radioButtonManual;
	private BCheckBox _checkBoxSuppressAlarm = null;
	private BHonBacnetService _bacnetService = null;
	private BBacnetDevice _bacnetDevice = null;
	private BLabel _labelUnitPresentValue = null;
	private static final BImage _greenIcon = BImage.make("module://icons/x16/shapes/circleGreen.png");
	// Final label created with the view; the Controller row places it under the slot DeviceStatus
	// with the green icon, and updateDeviceStatus runs after each load.
	private final BLabel _deviceStatusLabel = new BLabel("");
	private BGridPane _gridPaneTop = null;
	private BTabbedPane _tabbedPane = null;
	private BGridPane _gridPaneOtherProperties = null;
	// Object type of the proxy's object id, -1 until the first load; it selects the present-value
	// controls and which tabs appear.
	private int _objectType = -1;
	// Static lock shared by all instances of this view; stopped() holds it for its whole teardown,
	// so stops of different views run one at a time.
	private static Object leaseVirtualsObject = new Object();
	private boolean isLoading = false;
	private boolean _isViewModeReadOnly = false;
	private boolean _stopping = false;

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
							makeWidgetForValue(85, cx));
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

				BIndividualThreadWorker _threadWorker = new BIndividualThreadWorker();
				_threadWorker.setMaxQueueSize(5);
				_threadWorker.start();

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
		virtualGateway = (BBacnetVirtualGateway[]) device
				.getChildren(BBacnetVirtualGateway.class);
		for (BBacnetVirtualGateway bacnetVirtualGateway : virtualGateway) {
			if ( bacnetVirtualGateway instanceof BBacnetVirtualGateway) {
				((BBacnetVirtualGateway)bacnetVirtualGateway).loadVirtualSlots((BBacnetVirtualObject)virtualObject);
				Property[] virtualProperties = virtualObject.getDynamicPropertiesArray();
				for (Property property2 : virtualProperties) {
					BValue property = virtualObject.get(property2);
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

}

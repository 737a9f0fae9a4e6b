/*
 * Builds and runs a modal dialog that lets the user create a point list view configuration for one
 * network type. show() first locates the service through the active workbench ord. It then reads
 * the stored configurations into map, queries the station for its existing device networks, and
 * lays out the widgets at fixed absolute coordinates. ConfigSubscriber handles the buttons and the
 * drop-down: save validates the input and adds a BPointListViewConfiguration child to the service,
 * while load sets the service's loading flag and starts FieldSubscriber, which refreshes both
 * lists once that flag is cleared. All of these share the service field.
 */
package com.honeywell.galileo.point.ui;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.config.BConfigInfo;
import com.honeywell.galileo.point.config.BPointListViewConfiguration;
import com.honeywell.galileo.point.config.ConfigData;
import com.honeywell.galileo.point.services.BPointListViewService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.batchJob.BValueList;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BString;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * This class behaves as view with all the view fields like configuration name,
 * network type, point types and required action performer.
 * 
 * @category BPointListViewDialog
 */
@NiagaraType
public class BPointListViewDialog extends BDialog {

	/*-
	 @ $Type$
	 @*/
	/* Generated Code */
	public Type getType() {
		return TYPE;
	}

	/**
	 * This instance is used to identify the type of this component.
	 */
	public static final Type TYPE = Sys.loadType(BPointListViewDialog.class);
	/**
	 * Component references.
	 */
	private BTextDropDown networkTypes = null;
	/**
	 * Multi-selection list of point type names. Once a network type is picked through the
	 * drop-down editor, index 0 holds the "Niagara Points" entry and the configured point types
	 * follow from index 1.
	 */
	private BList pointTypes = null;
	/**
	 * Set by findPointListViewService. It stays null when no workbench shell exists or the ord
	 * lookup throws.
	 */
	private BPointListViewService service = null;
	/**
	 * Keyed by the networkType property of each stored network configuration, with its point
	 * entries as ConfigData values. Only printConfigurations fills it, and prepareNetworkTypeList
	 * clears it first only when service is non-null.
	 */
	private Map<String, List<ConfigData>> map = new HashMap<String, List<ConfigData>>();

	/**
	 * Subscribers which listens for events caused by user actions.
	 */
	private Subscriber subscriber = new ConfigSubscriber();
	/**
	 * Subscriber which watches the service while configurations are loading.
	 */
	private Subscriber fieldSubscriber = new FieldSubscriber();

	/**
	 * Fields for widgets.
	 */
	private BLabel statusMessage = null;
	private BLabel description = null;
	private BButton loadBtn = null;
	private BButton saveBtn = null;
	private BButton cancelBtn = null;
	/**
	 * Serves both as the property name read from configuration components and as the child name of
	 * the drop-down in dataPane.
	 */
	private static final String NETWORK_TYPE = "networkType"; //$NON-NLS-1$
	/**
	 * Lexicon instance of the point list view service module.
	 */
	private static final Lexicon lexicon = Lexicon.make(BPointListViewService.class);
	/**
	 * Abstraction for configuration name text field.
	 */
	private BTextField configurationName = null;

	/**
	 * Constants for displaying error and success messages fonts and colors.
	 */
	private static BFont font = BFont.make("14.0pt SansSerif"); //$NON-NLS-1$
	/**
	 * redBrush colours validation errors in statusMessage and greenBrush colours the
	 * load-in-progress message.
	 */
	private static BBrush redBrush = BBrush.make("#fff20a37"); //$NON-NLS-1$
	private static BBrush greenBrush = BBrush.make("#ff15781b"); //$NON-NLS-1$

	/**
	 * Map of existing network type names to the slot paths of the networks of that
	 * type, used once the save action is performed.
	 */
	private Map<String, List<String>> existingNetworks = null;

	/**
	 * Instantiates a new point list view dialog.
	 * 
	 * @param p
	 *            the owner widget
	 */
	public BPointListViewDialog(BWidget p) {
		// The true argument makes the dialog modal, and its title is a fixed literal rather than a
		// lexicon entry.
		super(p, "Add Configuration", true); //$NON-NLS-1$
	}

	/**
	 * Container method which calls all necessary initializers and sets the view
	 * for the user.
	 */
	public void show() {
		// Must run first, because prepareNetworkTypeList reads the configurations from service and
		// uses it as the base for the network query.
		findPointListViewService();
		networkTypes = new BTextDropDown(false);
		pointTypes = new BList();
		pointTypes.setMultipleSelection(true);
		// The network list is filled before the point list because preparePointTypeList matches
		// entries against the drop-down's current text.
		prepareNetworkTypeList();
		preparePointTypeList();
		BCanvasPane canvasPane = new BCanvasPane();
		// Every child uses absolute layouts inside this 500x520 space, and the scale limits let
		// the whole view shrink to half size in a smaller window.
		canvasPane.setViewSize(BSize.make(500, 520));
		canvasPane.setMinScaleFactor(0.5);
		canvasPane.setMaxScaleFactor(1);

		BBorderPane bpane = new BBorderPane();
		bpane.setLayout(BLayout.makeAbs(0, 0, 500, 520));
		bpane.setPadding(BInsets.make(0));
		bpane.setBorder(BBorder.make("1.0 solid black")); //$NON-NLS-1$

		BCanvasPane dataPane = new BCanvasPane();
		dataPane.setViewSize(BSize.make(480, 520));
		dataPane.setMinScaleFactor(0.5);
		dataPane.setMaxScaleFactor(1);
		BLabel configureLbl = new BLabel(lexicon.getText("pointListView.add.configurationName")); //$NON-NLS-1$
		BLabel networkTypeLbl = new BLabel(lexicon.getText("pointListView.add.configuration.networkType")); //$NON-NLS-1$
		BLabel pointTypeLbl = new BLabel(lexicon.getText("pointListView.add.configuration.pointTypes")); //$NON-NLS-1$
		configureLbl.setLayout(BLayout.makeAbs(9, 129, 130, 30));
		networkTypeLbl.setLayout(BLayout.makeAbs(10, 180, 110, 30));
		pointTypeLbl.setLayout(BLayout.makeAbs(9, 306, 141, 30));

		configureLbl.setFont(font);
		networkTypeLbl.setFont(font);
		pointTypeLbl.setFont(font);

		configureLbl.setHalign(BHalign.left);
		networkTypeLbl.setHalign(BHalign.left);
		pointTypeLbl.setHalign(BHalign.left);

		// Creates the scroll pane for point types list.
		BCanvasPane pointPane = new BCanvasPane();
		// The scroll pane lets a long point list scroll inside the 315x210 box instead of
		// overflowing it.
		pointPane.add(null, new BScrollPane(pointTypes));
		pointPane.setLayout(BLayout.makeAbs(150, 221, 315, 210));
		pointPane.setViewSize(BSize.make(200, 200));
		pointPane.setHalign(BHalign.left);

		description = new BLabel(lexicon.getText("pointListView.add.configuration.description")); //$NON-NLS-1$
		description.setLayout(BLayout.makeAbs(5, 5, 460, 60));
		description.setFont(BFont.make("16.0pt SansSerif")); //$NON-NLS-1$

		statusMessage = new BLabel(""); //$NON-NLS-1$
		statusMessage.setLayout(BLayout.makeAbs(5, 62, 460, 60));
		statusMessage.setFont(BFont.make("16.0pt SansSerif")); //$NON-NLS-1$

		configurationName = new BTextField();
		configurationName.setLayout(BLayout.makeAbs(150, 130, 310, 30));
		configurationName.setVisibleColumns(28);
		configurationName.setExpandHeight(true);

		networkTypes.setLayout(BLayout.makeAbs(150, 181, 310, 30));

		dataPane.add(null, configureLbl);
		dataPane.add("configurationName", configurationName); //$NON-NLS-1$
		dataPane.add(null, networkTypeLbl);
		dataPane.add(NETWORK_TYPE, networkTypes);
		dataPane.add(null, pointTypeLbl);
		dataPane.add("pointType", pointPane); //$NON-NLS-1$
		dataPane.add(null, description);
		dataPane.add(null, statusMessage);

		loadBtn = new BButton(lexicon.getText("pointListView.add.configuration.load")); //$NON-NLS-1$
		loadBtn.setLayout(BLayout.makeAbs(142, 470, 230, 40));
		saveBtn = new BButton(lexicon.getText("pointListView.add.configuration.save")); //$NON-NLS-1$
		saveBtn.setLayout(BLayout.makeAbs(10, 470, 130, 40));
		cancelBtn = new BButton(lexicon.getText("pointListView.add.configuration.close")); //$NON-NLS-1$
		cancelBtn.setLayout(BLayout.makeAbs(372, 470, 100, 40));

		dataPane.add(null, saveBtn);
		dataPane.add(null, cancelBtn);
		dataPane.add(null, loadBtn);

		bpane.setContent(dataPane);
		canvasPane.add(null, bpane);

		// The drop-down supplies modified events and the buttons supply actionPerformed events.
		// All are subscribed before open() so the first user action is handled.
		subscriber.subscribe(networkTypes);
		subscriber.subscribe(pointTypes);
		subscriber.subscribe(saveBtn);
		subscriber.subscribe(cancelBtn);
		subscriber.subscribe(loadBtn);

		setContent(canvasPane);
		setBoundsCenteredOnOwner();
		open();
	}

	/**
	 * This method used to populate the allowed network types in a drop down.
	 */
	private void prepareNetworkTypeList() {
		if (service != null) {
			map.clear();
			// reads the configurations from point list view service and store them to map
			// object.
			printConfigurations();
		}
		// Finds the network and store the existing network details in separate object
		// to process the save action.
		existingNetworks = findExistingNetworks();
		BList list = networkTypes.getList();
		// The list is cleared first so that refreshing after a load does not duplicate entries.
		list.removeAllItems();
		final Set<String> keySet = map.keySet();
		/*
		 * Adds only existing network details to the view, if configuration is kept for
		 * already deleted network it will not display in the view.
		 */
		for (String key : keySet) {
			// For example, if map holds keys A and B but the station only has networks of type A,
			// only A is offered, so convertToValueList always finds paths for the selected type.
			if (existingNetworks.containsKey(key)) {
				list.addItem(key);
			}
		}
	}

	/**
	 * Method is used to find the device networks which exist in the station's
	 * drivers, grouped by their type name.
	 * 
	 * @return existingNetwork map
	 */
	private Map<String, List<String>> findExistingNetworks() {
		// Returns one row per DeviceNetwork under Drivers, with the type name in column 0 and the
		// slot path in column 1. The code below relies on that column order.
		String queryStr = "station:|slot:/Drivers|bql:select type.typeName,slotPath from driver:DeviceNetwork"; //$NON-NLS-1$
		final Map<String, List<String>> map = new HashMap<String, List<String>>();
		try {
			BOrd q = BOrd.make(queryStr);
			// Get the table and extract the columns as type names and slot paths of the networks
			BITable table = (BITable) q.resolve(service).get();
			ColumnList columns = table.getColumns();
			Column typeColumn = columns.get(0);
			Column componentColumn = columns.get(1);
			TableCursor cursor = table.cursor();
			while (cursor.next()) {
				// Each row has its own try block, so a failing row is skipped and the rest are
				// kept. If the outer query fails, whatever was collected so far is returned.
				try {
					String key = cursor.cell(typeColumn).toString();
					List<String> values;
					// Networks of the same type are grouped under one key. For example, two
					// networks of type T give T -> [path1, path2].
					if (map.get(key) != null) {
						values = map.get(key);
					} else {
						values = new ArrayList<String>();
					}
					Object networkPath = cursor.cell(componentColumn);
					values.add(networkPath.toString());
					map.put(key, values);
				} catch (final Exception exp) {
					if (PointListUtil.LOG.isLoggable(Level.FINER)) {
						PointListUtil.LOG.log(Level.FINER, "Unexpected error while getting existing networks type names.", exp); //$NON-NLS-1$
					}
				}
			}
		} catch (final Exception exp) {
			if (PointListUtil.LOG.isLoggable(Level.FINER)) {
				PointListUtil.LOG.log(Level.FINER, "Unexpected error while querying all existing network type names.", exp); //$NON-NLS-1$
			}
		}
		// Never null. On any failure callers get an empty or partial map, so no network types are
		// offered.
		return map;
	}

	/**
	 * This method access the service field of this object and read/prepare the
	 * existing configurations available on that service.
	 */
	public void printConfigurations() {
		// Depends on service being non-null, and the only call here is guarded by that check.
		BComponent component = null;
		try {
			// Reads the configurations from station to the workbench,
			// networkType
			// Point
			// types(MSV,NV,CO..etc)
			component = (BComponent) service.invoke(BPointListViewService.readConfiguration, null);
		} catch (final Exception exp) {
			if (PointListUtil.LOG.isLoggable(Level.FINER)) {
				PointListUtil.LOG.log(Level.FINER, "Unable to read the configurations from station to workbench", exp); //$NON-NLS-1$
			}
		}
		// component is null when the action throws or returns nothing, and map is then left as the
		// caller cleared it.
		if (component != null) {
			// Each child is treated as a network configuration that carries networkType, and its
			// children as point entries carrying the five properties read below.
			BComponent[] networkComps = component.getChildren(BComponent.class);
			for (BComponent networkComp : networkComps) {
				BComponent[] pointComps = networkComp.getChildren(BComponent.class);
				List<ConfigData> listData = new ArrayList<ConfigData>();
				for (BComponent pointComp : pointComps) {
					ConfigData data = new ConfigData();
					data.setNetworkType(networkComp.get(NETWORK_TYPE).toString());
					data.setPropertyLocation(pointComp.get("propertyLocation").toString()); //$NON-NLS-1$
					data.setPropertyName(pointComp.get("propertyName").toString()); //$NON-NLS-1$
					data.setPointType(pointComp.get("pointType").toString()); //$NON-NLS-1$
					data.setConditionType(pointComp.get("conditionType").toString()); //$NON-NLS-1$
					data.setConditionValue(pointComp.get("conditionValue").toString()); //$NON-NLS-1$
					listData.add(data);
				}
				// If two network configurations share a networkType, the later one replaces the
				// earlier list.
				map.put(networkComp.get(NETWORK_TYPE).toString(), listData);
			}
		}
	}

	/**
	 * The method is used to populate the list of selectable points by looking up
	 * the map object which holds all necessary details about networkType and its
	 * pointTypes.
	 */
	private void preparePointTypeList() {
		// Matching is case-insensitive against the drop-down text, so an empty or unmatched text
		// inserts nothing.
		final String text = networkTypes.getText();
		final Set<Map.Entry<String, List<ConfigData>>> entrySet = map.entrySet();
		for (Map.Entry<String, List<ConfigData>> entry : entrySet) {
			if (entry.getKey().equalsIgnoreCase(text)) {
				List<ConfigData> list = entry.getValue();
				// Starts at 1 because modified inserts "Niagara Points" at index 0 before calling
				// this. Point types then follow in their stored order.
				int index = 1;
				for (ConfigData configData : list) {
					pointTypes.insertItem(index, configData.getPointType());
					index++;
				}
			}
		}
	}

	/**
	 * This method is used to find the service which is child of station and put its
	 * variable reference for further use.
	 */
	private void findPointListViewService() {
		// Without a workbench shell the method returns early and service stays null.
		final BWbShell shell = getApplicationShell();
		if (shell == null) {
			return;
		}
		// The service path is appended to the active ord, so the lookup targets the station
		// currently open in the workbench.
		final BOrd pListOrd = BOrd.make(shell.getActiveOrd(), "service:galileoPointViewer:PointListViewService"); //$NON-NLS-1$
		try {
			service = (BPointListViewService) pListOrd.get();
		} catch (final Exception exp) {
			if (PointListUtil.LOG.isLoggable(Level.FINER)) {
				PointListUtil.LOG.log(Level.FINER, "Unable to find point list view service in the station.", exp); //$NON-NLS-1$
			}
		}
	}

	/**
	 * This method is used to get BWbShell instance which can be used to get
	 * possible ords required by the applications.
	 * 
	 * @return BWbShell instance
	 */
	private BWbShell getApplicationShell() {
		BWbShell shell = null;
		// Picks the first BWbShell among the application's shells and returns null when there is
		// none.
		final BWidgetShell[] shells = BWidget.getApplication().getShells();
		for (int i = 0; i < shells.length; i++) {
			if (shells[i] instanceof BWbShell) {
				shell = (BWbShell) shells[i];
				break;
			}
		}
		return shell;
	}

	/**
	 * This class listens to component events of the point list view service while
	 * configurations are loading.
	 * 
	 * @category FieldSubscriber
	 */
	private class FieldSubscriber extends Subscriber {
		/**
		 * Refreshes the view once the service reports that loading has finished.
		 * 
		 * @param de
		 *            the component event
		 */
		@Override
		public void event(BComponentEvent de) {
			// Only changes to the loading slot matter here, and every other slot event is ignored.
			if ("loading".equals(de.getSlotName())) { //$NON-NLS-1$
				// sets the message to Ui once the loading of the network is completed.
				if (!service.getLoading()) {
					statusMessage.setText(lexicon.getText("pointListView.add.configuration.completed")); //$NON-NLS-1$
					prepareNetworkTypeList();
					pointTypes.getSelection().deselectAll();
					pointTypes.removeAllItems();
					if (networkTypes.getList().indexOfItem(networkTypes.getText()) != -1) {
						pointTypes.insertItem(0, "Niagara Points"); //$NON-NLS-1$
						preparePointTypeList();
					}
					// Unsubscribing stops later loading changes from refreshing this dialog, and
					// each load click subscribes again.
					fieldSubscriber.unsubscribe(service);
				}
			}
		}
	}

	/**
	 * This class listens to widget events which are occurring on add configuration
	 * view.
	 * 
	 * @category ConfigSubscriber
	 */
	private class ConfigSubscriber extends WidgetSubscriber {

		/**
		 * Event which will invokes the action performed on particular widget.
		 */
		@Override
		public void actionPerformed(BWidgetEvent event) {
			super.actionPerformed(event);
			final BWidget widget = event.getWidget();
			if (widget.equals(saveBtn)) {
				// On failure the validators write their own red message to statusMessage and the
				// dialog stays open.
				if (isValid()) {
					// Produces a comma-separated string with a trailing comma, for example "A,B,".
					String selectedPoints = findSelectedPointTypes();
					BPointListViewConfiguration objConfig = new BPointListViewConfiguration();
					BConfigInfo info = BConfigInfo.make(networkTypes.getText(),
							selectedPoints);
					objConfig.setConfiguration(info);
					BValueList values = convertToValueList();
					objConfig.setNetworkList(values);
					// The name is slot-escaped in the same way as in isConfigurationNameFree, so
					// the duplicate check and the add use the same slot key.
					service.add(SlotPath.escape(configurationName.getText().trim()), objConfig);
					close();// Window will be closed once the save operation is completed.
				}
			} else if (widget.equals(cancelBtn)) {
				close();
			} else if (widget.equals(loadBtn)) {
				statusMessage.setForeground(greenBrush);
				statusMessage.setText(lexicon.getText("pointListView.add.configuration.pleaseWait")); //$NON-NLS-1$
				// loading is set before subscribing and invoking, so FieldSubscriber sees it
				// switch back to false when the service finishes.
				service.setLoading(true);
				fieldSubscriber.subscribe(service);
				service.invoke(BPointListViewService.loadConfigurations, null);
			}
		}

		/**
		 * Collects the slot paths of the existing networks of the selected type.
		 */
		private BValueList convertToValueList() {
			// Each BValueList.add call returns a list that is assigned back, so the result holds
			// one BString per existing network path.
			BValueList valueList = BValueList.DEFAULT;
			// Looks up the slot paths of every existing network of the selected type.
			List<String> list = existingNetworks.get(networkTypes.getText());
			if (list != null) {
				for (String string : list) {
					valueList = BValueList.add(valueList, BString.make(string));
				}
			}
			return valueList;
		}

		/**
		 * This method is called after saving the point types selected and used to find
		 * the selected point type.
		 */
		private String findSelectedPointTypes() {
			// If "Niagara Points" is selected, it is included along with the configured point
			// types.
			Object[] objects = pointTypes.getSelectedItems();
			StringBuilder builder = new StringBuilder();
			for (Object object : objects) {
				builder.append(object.toString()).append(","); //$NON-NLS-1$
			}
			return builder.toString();
		}

		/**
		 * This method is used to perform limited validation on entered configuration
		 * name. If the name is not meaningful it returns false;
		 * 
		 * @return true, if successful
		 */
		private boolean isValid() {
			// The check short-circuits, so the network type is only checked once the name is valid
			// and only one error message is shown.
			return validConfigurationName() && networkTypeNotConfigured();
		}

		/**
		 * This method is used to validate type of name provided by user to add as
		 * configuration.
		 * 
		 * @return false if user has given an empty name or a name already in use
		 */
		private boolean validConfigurationName() {
			boolean returnData = false;
			final String text = configurationName.getText();
			// A name made only of whitespace is treated as empty.
			if (text == null || text.trim().length() <= 0) {
				statusMessage.setText(lexicon.getText("pointListView.add.configuration.validConfigName")); //$NON-NLS-1$
				statusMessage.setForeground(redBrush);
			} else {
				// check id exists already
				if (isConfigurationNameFree(text.trim())) {
					// A name that no existing slot uses is accepted.
					returnData = true;
				} else {
					statusMessage.setText(lexicon.getText("pointListView.add.configuration.configName.exist")); //$NON-NLS-1$
					statusMessage.setForeground(redBrush);
				}
			}
			return returnData;
		}

		/**
		 * Returns true if no configuration with the given name exists on the service.
		 */
		private boolean isConfigurationNameFree(String name) {
			// Returns true when the service has no slot with the escaped name, meaning the name is
			// free.
			return service.get(SlotPath.escape(name)) == null;
		}

		/**
		 * Returns false if network type is already added.
		 * 
		 * @return false if a configuration for the selected network type is already
		 *         added
		 */
		private boolean networkTypeNotConfigured() {
			boolean returnData = true;
			final String text = networkTypes.getText();
			// Compares case-insensitively, which allows only one configuration per network type
			// across the service's children.
			for (BPointListViewConfiguration config : service.getChildren(BPointListViewConfiguration.class)) {
				if (config.getConfiguration().getNetworkType().equalsIgnoreCase(text)) {
					statusMessage.setText(
							lexicon.getText("pointListView.add.configuration.alreadyExist", new Object[] { text })); //$NON-NLS-1$
					statusMessage.setForeground(redBrush);
					returnData = false;
					break;
				}
			}
			return returnData;
		}

		// Display the existing network points data on previous selection option.
		@Override
		public void modified(BWidgetEvent event) {
			super.modified(event);
			final BWidget widget = event.getWidget();
			// Modified events come from the drop-down's editor widget, not from the drop-down
			// itself, so the comparison is made against getEditor().
			if (widget.equals(networkTypes.getEditor())) {
				BList list = networkTypes.getList();
				final int index = list.indexOfItem(networkTypes.getText());
				// index is -1 when the text is not one of the offered network types, and the point
				// list is then left unchanged.
				if (index != -1) {
					// The selection is cleared before the items are removed so that no stale
					// selection carries over to the new item list.
					pointTypes.getSelection().deselectAll();
					pointTypes.removeAllItems();
					pointTypes.insertItem(0, "Niagara Points"); //$NON-NLS-1$
					preparePointTypeList();
				}
			}
		}
	}
}

/*
 * Workbench field editor for a config info value: it offers a network-type drop-down and a
 * multi-select point-type list, both filled from configurations read from the station's point list
 * view service. The constructor locates that service through the workbench shell and reads every
 * configuration into a map keyed by network type. It then builds the widgets from that map and
 * links drop-down changes to the loadPointTypes action, which refills the point list for the
 * chosen network. Loading selects the stored point types, and saving writes them back as one
 * comma-joined string.
 */
package com.honeywell.galileo.point.fe;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.config.BConfigInfo;
import com.honeywell.galileo.point.config.ConfigData;
import com.honeywell.galileo.point.services.BPointListViewService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListController;
import javax.baja.ui.list.ListSelection;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Point Configuration Field editor : lets the user select the network type
 * and the point types of a config info.
 */
@NiagaraType(agent = @AgentOn(types = { "galileoPointViewer:ConfigInfo" }, requiredPermissions = "r"))
@NiagaraAction(name = "loadPointTypes")
public class BPointConfigurationFE extends BWbFieldEditor {

	// ----------------------------------------------------------------
	// Construction infrastructure
	// ----------------------------------------------------------------

	public static final Action loadPointTypes = newAction(0, null);

	// Runs the loadPointTypes action, which reaches doLoadPointTypes; the link added in the
	// constructor fires the same action.
	public void loadPointTypes() {
		invoke(loadPointTypes, null, null);
	}

	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BPointConfigurationFE.class);

	/**
	 * Constructor which set up the GUI content of the field editor.
	 * 
	 */
	public BPointConfigurationFE() {

		// The list exists before the preparation calls below, because preparePointTypeList inserts
		// into it.
		pointTypes = new BList(new ConfigurationController());
		pointTypes.setMultipleSelection(true);

		// Order matters: the service must be found before prepareNetworkTypeList fills the map.
		// The drop-down must exist before preparePointTypeList reads its text.
		findPointListViewService();
		prepareNetworkTypeList();
		preparePointTypeList();

		BCanvasPane pane = new BCanvasPane();
		pane.setViewSize(BSize.make(300.0, 300.0));
		BCanvasPane pointPane = new BCanvasPane();
		pointPane.add(null, new BScrollPane(pointTypes));
		pointPane.setViewSize(BSize.make(200.0, 200.0));

		bgridpane = new BGridPane(2);
		bgridpane.setColumnGap(10.0);
		bgridpane.add(null, new BLabel(lexicon
				.getText("pointListView.add.configuration.networkType")));
		bgridpane.add(NETWORK_TYPE, networkTypes);
		bgridpane.add(null, new BLabel(lexicon
				.getText("pointListView.add.configuration.pointTypes")));
		bgridpane.add("pointType", pointPane);

		// Each value change on the drop-down invokes loadPointTypes, so the point list is rebuilt
		// for the newly chosen network.
		add("networkTypeLink", new BLink(networkTypes,
				BTextDropDown.valueModified, loadPointTypes));
		// Forwards actionPerformed from the drop-down, and below from the list, to this editor's
		// own actionPerformed topic.
		linkTo("lk2", networkTypes, BTextDropDown.actionPerformed,
				actionPerformed);

		linkTo("lk3", pointTypes, BList.actionPerformed, actionPerformed);
		pane.add(null, bgridpane);
		setContent(pane);
	}

	/**
	 * Prepare Network type list.
	 */
	private void prepareNetworkTypeList() {
		// Without a service the map stays empty, and the drop-down offers only "All".
		if (service != null) {
			printConfigurations();
		}

		networkTypes = new BTextDropDown(false);
		networkTypes.setEnabled(false);
		BList list = networkTypes.getList();
		// The map is a HashMap, so the network names after "All" follow hash order rather than
		// station order.
		Set<String> keySet = map.keySet();

		list.addItem("All");
		for (String key : keySet) {

			list.addItem(key);
		}

		networkTypes.setText("All"); // Always load the default text as "All"
	}

	/**
	 * Reads all configurations from the service into the network type map.
	 */
	public void printConfigurations() {

		BComponent bcomp = null;
		try {
			bcomp = (BComponent) service.invoke(
					BPointListViewService.readConfiguration, null);
		} catch (Exception e) {
			if (PointListUtil.LOG.isLoggable(Level.FINER)) {
				PointListUtil.LOG.log(Level.FINER,
						"Unable to read the configurations from station to workbench", e);
			}
		}

		if (bcomp != null) {

			// The component returned by the service holds one child per network. Each child
			// carries a "networkType" property, and its own children are the point entries.
			BComponent[] networkConfigs = bcomp
					.getChildren(BComponent.class);

			for (BComponent networkConfig : networkConfigs) {
				BComponent[] pointConfigs = networkConfig
						.getChildren(BComponent.class);
				List<ConfigData> list = new ArrayList<ConfigData>();
				for (BComponent pointConfig : pointConfigs) {
					ConfigData configData = new ConfigData();
					configData.setNetworkType(networkConfig.get("networkType")
							.toString());
					configData.setPropertyLocation(pointConfig.get("propertyLocation")
							.toString());
					configData.setPropertyName(pointConfig.get("propertyName")
							.toString());
					configData.setPointType(pointConfig.get("pointType").toString());
					configData.setConditionType(pointConfig.get("conditionType")
							.toString());
					configData.setConditionValue(pointConfig.get("conditionValue")
							.toString());

					list.add(configData);
				}
				// A network type seen twice replaces the earlier list, so only the last
				// configuration with that name is kept.
				map.put(networkConfig.get("networkType").toString(), list);
			}
		}
	}

	/**
	 * Prepare point type list.
	 */
	private void preparePointTypeList() {

		String selectedNetwork = networkTypes.getText();

		Set<Map.Entry<String, List<ConfigData>>> entrySet = map.entrySet();

		for (Map.Entry<String, List<ConfigData>> entry : entrySet) {

			// Network names match ignoring case, so "bacnet" selects the entries stored under
			// "BACnet".
			if (entry.getKey().equalsIgnoreCase(selectedNetwork)) {

				List<ConfigData> list = entry.getValue();
				int i = 1;
				for (ConfigData configData : list) {

					// Numbering starts at 1 because doLoadPointTypes first puts "Niagara Points"
					// at index 0.
					pointTypes.insertItem(i, configData.getPointType());

					i++;
				}
			}
		}
	}

	/**
	 * Loads the network type and selects the stored point types.
	 */
	@Override
	protected void doLoadValue(BObject value, Context context) throws Exception {

		if ((value != null) && (value instanceof BConfigInfo)) {

			BConfigInfo bConfigInfo = (BConfigInfo) value;
			networkTypes.setText(bConfigInfo.getNetworkType());

			String data = bConfigInfo.getPointType();

			// For the saved form "A,B," this gives ["A","B"], because String.split drops trailing
			// empty strings.
			String selectedTypes[] = data.split(",");

			ListSelection selection = pointTypes.getSelection();
			selection.deselectAll();

			// Every list item is compared, case-sensitively, with every stored name. Stored names
			// that are missing from the current list are silently ignored.
			for (int i = 0; i < pointTypes.getItemCount(); i++) {
				for (String t : selectedTypes) {
					if (pointTypes.getItem(i).equals(t)) {
						selection.select(i);
					}
				}
			}
		}
	}

	/**
	 * Saves the network type and the comma separated selected point types
	 * in the config Info component.
	 */

	@Override
	protected BObject doSaveValue(BObject value, Context cx) throws Exception {

		Object[] items = pointTypes.getSelectedItems();
		StringBuilder bd = new StringBuilder();
		for (Object o : items) {
			bd.append(o.toString());
			bd.append(",");
		}
		// With "A" and "B" selected, the point type saved is "A,B,", trailing comma included,
		// which doLoadValue reads back correctly.
		return BConfigInfo.make(networkTypes.getText(), bd.toString());
	}

	/**
	 * Preparing the point type list on network selection.
	 */
	public void doLoadPointTypes() {
		// Clears the selection and the items, so that only the new network's entries remain and no
		// earlier choice carries over.
		pointTypes.getSelection().deselectAll();
		pointTypes.removeAllItems();
		pointTypes.insertItem(0, "Niagara Points");
		preparePointTypeList();
	}

	// ----------------------------------------------------------------
	// ConfigurationController
	// ----------------------------------------------------------------

	/**
	 * List controller that marks the field editor modified when an item is
	 * pressed.
	 * 
	 */
	class ConfigurationController extends ListController {

		@Override
		// When the item pressed we are calling the super method and calling the
		// setModified so that user can do the save operation.
		protected void itemPressed(BMouseEvent event, int index) {

			super.itemPressed(event, index);

			// The qualified this reaches the enclosing editor, which is why this controller is an
			// inner class rather than a static nested one.
			BPointConfigurationFE.this.setModified();

		}
	}

	// ----------------------------------------------------------------
	// Attributes
	// ----------------------------------------------------------------

	private BTextDropDown networkTypes = null;
	private BList pointTypes = null;
	private BGridPane bgridpane = null;
	private BPointListViewService service = null;

	// Network type name mapped to its point configuration entries. Filled once by
	// printConfigurations and only read afterwards.
	private Map<String, List<ConfigData>> map = new HashMap<String, List<ConfigData>>();

	private static final String NETWORK_TYPE = "networkType";

	private static final Lexicon lexicon = Lexicon
			.make(BPointListViewService.class);

	/**
	 * Finding point list view service from current station
	 */
	private void findPointListViewService() {

		BWbShell shell = getApplicationShell();
		if (shell == null) {
			return;
		}
		// The service ord is resolved against the active ord of the workbench shell.
		BOrd pointListViewSrserviceOrd = BOrd.make(shell.getActiveOrd(),
				"service:galileoPointViewer:PointListViewService");
		try {
			service = (BPointListViewService) pointListViewSrserviceOrd.get();
		} catch (Exception e) {
			if (PointListUtil.LOG.isLoggable(Level.FINER)) {
				PointListUtil.LOG.log(Level.FINER,
						"Unable to find point list view service in the station.", e);
			}
		}

	}

	private BWbShell getApplicationShell() {
		// Returns the first workbench shell among the application's shells, or null when none is a
		// workbench shell.
		BWidgetShell[] shells = BWidget.getApplication().getShells();

		for (int i = 0; i < shells.length; ++i) {
			if (shells[i] instanceof BWbShell) {
				return (BWbShell) shells[i];
			}
		}

		return null;
	}
}

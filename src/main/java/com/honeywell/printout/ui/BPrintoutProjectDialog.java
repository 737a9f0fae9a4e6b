/*
 * Edits one project in the projects file, an XML root of project elements, each with name,
 * description, station, target and close attributes and tag children holding a name and a selected
 * value. show fills the form from the stored project, or from a fresh numbered name, and lists the
 * chosen station's tags as check boxes. Picking another station rebuilds that list with every box
 * checked. doOk builds a new element from the form, and save rewrites the file, replacing the
 * edited project at its old position. The static load, find and store helpers read or write the
 * whole file on each call, so nothing is cached between operations.
 */
package com.honeywell.printout.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.file.BFileSystem;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.xml.XContent;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

import com.honeywell.printout.PrintoutConfig;
import com.honeywell.printout.util.Helper;
import com.honeywell.printout.util.ModuleLex;
import com.honeywell.printout.util.ModuleLog;

/**
 * Edits one project of the projects file: its name, description, station,
 * target file, whether the document closes when printed, and the station's
 * tags to document.
 */
public class BPrintoutProjectDialog
	extends BDialog
{
	/**
	 * The actions are hidden; the buttons and the station list reach the dialog only through
	 * linkTo and the matching do methods.
	 */
	public static final Action ok = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
	public static final Action cancel = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
	public static final Action stationChanged = newAction(Flags.HIDDEN, new BWidgetEvent(), null);

	public void ok(BWidgetEvent event) { invoke(ok, event, null); }
	public void cancel(BWidgetEvent event) { invoke(cancel, event, null); }
	public void stationChanged(BWidgetEvent event) { invoke(stationChanged, event, null); }

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BPrintoutProjectDialog.class);

	public BPrintoutProjectDialog() {
		super();
	}

	public BPrintoutProjectDialog(BWidget parent) {
		super(parent, ModuleLex.get("project.title", "Project"), true);
	}

	/**
	 * Opens the dialog on the named project, or on a new project when the name is null.
	 */
	public void show(String name) {
		// A name that matches no project, or a file that cannot be read, opens the dialog as a new
		// project: oldName then stays null, so OK adds a project rather than replacing one.
		XElem project = (null == name) ? null : loadProject(name);
		oldName = (null == project) ? null : name;
		HashMap<String, Boolean> selectedTags = new HashMap<String, Boolean>();
		if (null != project)
			readTags(project, selectedTags);

		nameField = new BTextField((null == project) ? newProjectName() : project.get(NAME, ""), 30);
		descriptionField = new BTextField((null == project) ? "" : project.get(DESCRIPTION, ""), 30);
		stationList = new BListDropDown();
		for (String station : Helper.getStations())
			stationList.getList().addItem(station);
		// A new project takes the first station in sorted order, so its tags show at once; with no
		// stations nothing is selected.
		if (null != project)
			stationList.setSelectedItem(project.get(STATION, ""));
		else if (stationList.getList().getItemCount() > 0)
			stationList.setSelectedIndex(0);
		targetField = new BTextField((null == project) ? "" : project.get(TARGET, ""), 30);
		// A stored project without a close attribute reads as "true"; any text other than "true"
		// (in any case) reads as false. A new project starts checked.
		closeCheck = new BCheckBox(ModuleLex.get("project.closeOnFinish", "Close the document when printed"),
			(null == project) || Boolean.valueOf(project.get(CLOSE, "true")));

		BGridPane form = new BGridPane(2);
		form.add(null, new BLabel(ModuleLex.get("project.name", "Name")));
		form.add(null, nameField);
		form.add(null, new BLabel(ModuleLex.get("project.description", "Description")));
		form.add(null, descriptionField);
		form.add(null, new BLabel(ModuleLex.get("project.station", "Station")));
		form.add(null, stationList);
		form.add(null, new BLabel(ModuleLex.get("project.targetFile", "Target file")));
		form.add(null, targetField);
		form.add(null, new BLabel(""));
		form.add(null, closeCheck);

		tagPane = new BGridPane(1);
		// For a stored project only tags recorded as true are checked, so a tag the station gained
		// since the save starts unchecked; null checks every tag.
		showTags((null == project) ? null : selectedTags);
		// The link is made after the initial selection, so that selection cannot trigger
		// stationChanged and reset the stored tag choices.
		linkTo(stationList, BListDropDown.valueModified, stationChanged);

		BFlowPane buttons = new BFlowPane();
		BButton okButton = new BButton(ModuleLex.get("project.ok", "OK"));
		linkTo(okButton, BAbstractButton.actionPerformed, ok);
		buttons.add(null, okButton);
		BButton cancelButton = new BButton(ModuleLex.get("project.cancel", "Cancel"));
		linkTo(cancelButton, BAbstractButton.actionPerformed, cancel);
		buttons.add(null, cancelButton);
		setDefaultButton(okButton);

		BEdgePane content = new BEdgePane();
		content.setTop(form);
		content.setCenter(tagPane);
		content.setBottom(buttons);
		setContent(content);
		open();
	}

	/**
	 * Saves the project as the form holds it and closes; an error keeps the dialog open.
	 */
	public void doOk(BWidgetEvent event, Context cx) {
		// The name and target are trimmed but the description is kept as typed.
		XElem project = make(nameField.getText().trim(), descriptionField.getText(),
			(String) stationList.getSelectedItem(), targetField.getText().trim(), closeCheck.isSelected());
		// Only the boxes now shown are written, so tags of a previously chosen station are dropped
		// from the project.
		for (Map.Entry<String, BCheckBox> tag : tagChecks.entrySet())
			project.addContent(new XElem(TAG).addAttr(NAME, tag.getKey()).addAttr(VALUE, String.valueOf(tag.getValue().isSelected())));
		try {
			// save throws before writing on a missing name, a missing station or a duplicate name,
			// so close runs only once the file is stored and the form stays open for correction.
			save(oldName, project);
			close();
		} catch (Exception e) {
			BDialog.error(this, ModuleLex.get("project.saveError", "Cannot save the project"), e.getMessage());
		}
	}

	public void doCancel(BWidgetEvent event, Context cx) {
		close();
	}

	/**
	 * Another station is chosen: offer its tags, all checked.
	 */
	public void doStationChanged(BWidgetEvent event, Context cx) {
		showTags(null);
	}

	/**
	 * One check box a tag of the chosen station, checked as the map has it (all without a map).
	 */
	private void showTags(HashMap<String, Boolean> selectedTags) {
		tagPane.removeAll();
		// The map is replaced rather than cleared, so doOk always writes exactly the boxes now in
		// the pane.
		tagChecks = new LinkedHashMap<String, BCheckBox>();
		String station = (String) stationList.getSelectedItem();
		// With no station selected the pane stays empty, and doOk then writes no tags.
		if (null == station)
			return;
		for (String tag : Helper.getStationTags(station)) {
			// Boolean.TRUE.equals treats a tag missing from the map as unchecked.
			BCheckBox check = new BCheckBox(tag, (null == selectedTags) || Boolean.TRUE.equals(selectedTags.get(tag)));
			tagChecks.put(tag, check);
			tagPane.add(null, check);
		}
	}

	/**
	 * Removes the named project from the projects file.
	 */
	public void deleteProject(String name) {
		try {
			XElem root = load();
			XElem project = find(root, name);
			// Deleting a name that is not in the file leaves the file untouched and reports
			// nothing.
			if (null != project) {
				root.removeContent(project);
				store(root);
			}
		} catch (Exception e) {
			ModuleLog.error("Cannot delete project " + name + ": " + e.getMessage());
			BDialog.error(this, ModuleLex.get("project.deleteError", "Cannot delete the project"), e.getMessage());
		}
	}

	/**
	 * The project element of that name in the projects file, or null.
	 */
	public static XElem loadProject(String name) {
		try {
			return find(load(), name);
		} catch (Exception e) {
			// Read errors are logged and returned as no project, which show treats as a new one.
			ModuleLog.error("Cannot read projects: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Fills the map with the project's tags: whether each is selected.
	 */
	public static void readTags(XElem project, HashMap<String, Boolean> tags) {
		for (XElem tag : project.elems(TAG))
			tags.put(tag.get(NAME, ""), Boolean.valueOf(tag.get(VALUE, "false")));
	}

	/**
	 * A project element; its attributes in the order the printout dialog reads them.
	 */
	static XElem make(String name, String description, String station, String targetFile, boolean closeOnFinish) {
		return new XElem(PROJECT)
			.addAttr(NAME, name)
			.addAttr(DESCRIPTION, description)
			.addAttr(STATION, (null == station) ? "" : station)
			.addAttr(TARGET, targetFile)
			.addAttr(CLOSE, String.valueOf(closeOnFinish));
	}

	/**
	 * Writes the project in place of the project named oldName (null for a new
	 * one). The name must be given, unique, and name a station.
	 */
	static void save(String oldName, XElem project) throws Exception {
		String name = project.get(NAME, "");
		if (name.isEmpty())
			throw new Exception(ModuleLex.get("project.noName", "The project has no name"));
		if (project.get(STATION, "").isEmpty())
			throw new Exception(ModuleLex.get("project.noStation", "The project has no station"));
		XElem root = load();
		// Keeping the same name skips the duplicate check. Example: renaming "Project 2" to
		// "Project 1" while "Project 1" exists throws.
		if (!name.equals(oldName) && (null != find(root, name)))
			throw new Exception(ModuleLex.get("project.duplicate", "A project of this name exists: ") + name);
		// If the old project has vanished from the file since the dialog opened, old is null and
		// the project is appended at the end.
		XElem old = (null == oldName) ? null : find(root, oldName);
		// Example: with content [A, B, C] and B edited, index is 1; removing B leaves [A, C], and
		// inserting at 1 gives [A, B', C].
		int index = (null == old) ? root.contentSize() : indexOf(root, old);
		if (null != old)
			root.removeContent(old);
		root.addContent(index, project);
		store(root);
	}

	/**
	 * Picks the lowest unused number: with "Project 1" and "Project 3" stored it returns "Project
	 * 2"; an unreadable file gives plain "Project".
	 */
	private static String newProjectName() {
		try {
			XElem root = load();
			int n = 1;
			while (null != find(root, "Project " + n))
				n++;
			return "Project " + n;
		} catch (Exception e) {
			return "Project";
		}
	}

	/**
	 * Returns the first project of that name in file order.
	 */
	private static XElem find(XElem root, String name) {
		for (XElem project : root.elems(PROJECT))
			if (project.get(NAME, "").equals(name))
				return project;
		return null;
	}

	/**
	 * Compares by identity, so the very element find returned is located; the index counts every
	 * content node, matching what addContent takes.
	 */
	private static int indexOf(XElem root, XContent c) {
		for (int i = 0; i < root.contentSize(); i++)
			if (root.content(i) == c)
				return i;
		return root.contentSize();
	}

	private static XElem load() throws Exception {
		File file = BFileSystem.INSTANCE.pathToLocalFile(PrintoutConfig._pathProjectsFile);
		// A missing file counts as an empty projects root, so the first save creates the file.
		if (!file.exists())
			return new XElem(PROJECTS);
		try (InputStream in = new FileInputStream(file)) {
			return XParser.make(in).parse(true);
		}
	}

	private static void store(XElem root) throws Exception {
		File file = BFileSystem.INSTANCE.pathToLocalFile(PrintoutConfig._pathProjectsFile);
		// Creates the parent folder so the first store can open the file.
		file.getParentFile().mkdirs();
		// FileOutputStream truncates the file, so the whole file is rewritten from the root on
		// each store.
		try (OutputStream out = new FileOutputStream(file)) {
			XWriter w = new XWriter(out);
			w.w("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			root.write(w, 0);
			w.flush();
		}
	}

	/**
	 * Element and attribute names of the projects file; projects saved under other names would no
	 * longer be found or read.
	 */
	private static final String PROJECTS = "projects";
	private static final String PROJECT = "project";
	private static final String TAG = "tag";
	private static final String NAME = "name";
	private static final String DESCRIPTION = "description";
	private static final String STATION = "station";
	private static final String TARGET = "targetFile";
	private static final String CLOSE = "closeOnFinish";
	private static final String VALUE = "value";

	/**
	 * The stored name of the project being edited, or null for a new one; save uses it to replace
	 * the project in place.
	 */
	private String oldName;
	private BTextField nameField;
	private BTextField descriptionField;
	private BListDropDown stationList;
	private BTextField targetField;
	private BCheckBox closeCheck;
	private BGridPane tagPane;
	/**
	 * Insertion-ordered, so tags are written in the station's order.
	 */
	private Map<String, BCheckBox> tagChecks;
}

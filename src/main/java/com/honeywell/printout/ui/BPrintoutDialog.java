package com.honeywell.printout.ui;

import com.honeywell.printout.PrintoutConfig;
import com.honeywell.printout.export.Exporter;
import com.honeywell.printout.util.BCreatePointLabelOptionsEnum;
import com.honeywell.printout.util.BPointLabelLargeCoverEnum;
import com.honeywell.printout.util.BPointLabelSmallCoverEnum;
import com.honeywell.printout.util.Helper;
import com.honeywell.printout.util.ModuleLex;
import com.honeywell.printout.util.ModuleLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.sys.Action;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.util.Lexicon;
import javax.baja.xml.XContent;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * This dialog provides a way to configure and execute printing of project 
 * documentation and point labels.
 */
@NiagaraActions({
	@NiagaraAction(
			name = "printPointLabel",
			parameterType = "BWidgetEvent",
			defaultValue = "new BWidgetEvent()",
			flags = Flags.HIDDEN
	),
	@NiagaraAction(
			name = "helpLargeCover",
			parameterType = "BWidgetEvent",
			defaultValue = "new BWidgetEvent()",
			flags = Flags.HIDDEN
			),
	@NiagaraAction(
			name = "helpSmallCover",
			parameterType = "BWidgetEvent",
			defaultValue = "new BWidgetEvent()",
			flags = Flags.HIDDEN
			)
})
public class BPrintoutDialog
	extends BDialog
{

	/**
	 * Decoded string table.
	 */
	private static final String[] strings = decodeAll(new String[] {
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", "",
		"", ""
	});

	public static final Action printPointLabel = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
	public static final Action helpLargeCover = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
	public static final Action helpSmallCover = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
	public static final Action editProject = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
	public static final Action addProject = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
	public static final Action deleteProject = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
	public static final Action printDocumentation = newAction(Flags.HIDDEN, new BWidgetEvent(), null);
	public static final Action cancel = newAction(Flags.HIDDEN, new BWidgetEvent(), null);

	/**
	 * Print point label.
	 */
	public void printPointLabel(BWidgetEvent event) { invoke(printPointLabel, event, null); }
	
	/**
	 * Help large cover.
	 */
	public void helpLargeCover(BWidgetEvent event) { invoke(helpLargeCover, event, null); }
	
	/**
	 * Help small cover.
	 */
	public void helpSmallCover(BWidgetEvent event) { invoke(helpSmallCover, event, null); }
	
	/**
	 * Edit project.
	 */
	public void editProject(BWidgetEvent event) { invoke(editProject, event, null); }
	
	/**
	 * Add project.
	 */
	public void addProject(BWidgetEvent event) { invoke(addProject, event, null); }
	
	/**
	 * Delete project.
	 */
	public void deleteProject(BWidgetEvent event) { invoke(deleteProject, event, null); }
	
	/**
	 * Print project documentation.
	 */
	public void printDocumentation(BWidgetEvent event) { invoke(printDocumentation, event, null); }
	
	/**
	 * Cancel dialog.
	 */
	public void cancel(BWidgetEvent event) { invoke(cancel, event, null); }
	
	//region Type
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BPrintoutDialog.class);
	//endregion Type
	
	/**
	 * Default constructor.
	 */
	public BPrintoutDialog() {
		super();
	}

	/**
	 * Constructor with parent widget.
	 * 
	 * @param parent parent widget
	 */
	public BPrintoutDialog(BWidget parent) {
		super(parent, ModuleLex.get(strings[16], strings[17]), true);
	}
	
	public void show() {
		  BTabbedPane mainTabs = new BTabbedPane();

		  BGridPane projectContainer = new BGridPane(5);
		  projectContainer.setHalign(BHalign.left);
		  projectContainer.setValign(BValign.top);
		  projectContainer.setColumnGap(10);
		  projectContainer.setRowGap(8);

		  projectContainer.add(null, new BLabel(ModuleLex.get(strings[38], strings[44])));
		  refreshProjects();
		  projectContainer.add(null, projectList);

		  BButton editButton = new BButton(ModuleLex.get(strings[59], strings[52]));
		  linkTo(editButton, BAbstractButton.actionPerformed, editProject);
		  projectContainer.add(null, editButton);
		  
		  BButton addButton = new BButton(ModuleLex.get(strings[55], strings[39]));
		  linkTo(addButton, BAbstractButton.actionPerformed, addProject);
		  projectContainer.add(null, addButton);

		  BButton deleteButton = new BButton(ModuleLex.get(strings[40], strings[45]));
		  linkTo(deleteButton, BAbstractButton.actionPerformed, deleteProject);
		  projectContainer.add(null, deleteButton);

		  BBorderPane projectBorderPane = new BBorderPane(projectContainer);
		  projectBorderPane.setBorder(BBorder.none);
		  projectBorderPane.setMargin(BInsets.make(0));
		  projectBorderPane.setPadding(BInsets.make(5));

		  BFlowPane printAndCancelContainer = new BFlowPane();
		  BButton printDocumentationButton = new BButton(ModuleLex.get(strings[47], strings[42]));
		  linkTo(printDocumentationButton, BAbstractButton.actionPerformed, printDocumentation);
		  printAndCancelContainer.add(null, printDocumentationButton);
					  
		  BButton cancelButton = new BButton(ModuleLex.get(strings[50], strings[49]));
		  linkTo(cancelButton, BAbstractButton.actionPerformed, cancel);
		  printAndCancelContainer.add(null, cancelButton);

		  BGridPane documentationContainer = new BGridPane(1);
		  documentationContainer.setColumnAlign(BHalign.center);
		  documentationContainer.add(null, projectBorderPane);
		  documentationContainer.add(null, printAndCancelContainer);

		  mainTabs.setPaintFullBorder(false);
		  mainTabs.addPane(new BLabelPane(strings[41], documentationContainer));
			
		  largeCoverList = new BListDropDown();
		  smallCoverList = new BListDropDown();
		  createOptionsList = new BListDropDown();

		  BList largeCoverItemList = largeCoverList.getList();
		  BList smallCoverItemList = smallCoverList.getList();
		  BList createOptionsItemList = createOptionsList.getList();
		  
		  String largeCoverValue = null;
		  String smallCoverValue = null;
		  String createOptionsValue = null;
		  int largeCoverDefaultOrdinalValue = BPointLabelLargeCoverEnum.DEFAULT.getOrdinal();
		  int smallCoverDefaultOrdinalValue = BPointLabelSmallCoverEnum.DEFAULT.getOrdinal();
		  int createOptionsDefaultOrdinalValue = BCreatePointLabelOptionsEnum.DEFAULT.getOrdinal();
		  
		  Properties p = loadPointLabelProperties();
		  if (null != p) {
			  largeCoverValue = readProperty(p, largeCoverKey);
			  smallCoverValue = readProperty(p, smallCoverKey);
			  createOptionsValue = readProperty(p, createOptionsKey);
		  }
		  
		  /* Across all possible large cover ranges */
		  int entries = 0, found = 0;
		  BEnumRange largeCoverRange = BPointLabelLargeCoverEnum.DEFAULT.getRange();
		  int largeTotal = largeCoverRange.getOrdinals().length;
		  for (int i : largeCoverRange.getOrdinals()) {
			  /* Add each large cover range to drop down control */
			  largeCoverItemList.addItem(largeCoverRange.getDisplayTag(i, null));

			  entries++;
			  /* The previously selected point label find the cover value */
			  if (null != largeCoverValue) {
				  if (largeCoverRange.getDisplayTag(i, null).equalsIgnoreCase(largeCoverValue)) {
					/* Cache the current cover ordinal value as the default to be used */
					largeCoverDefaultOrdinalValue = i;
					found = 1;
				  }
				  if ((entries == largeTotal) && (0 == found)) {
					  /* Unable to find the large cover in the point label file value */
					  logger.log(Level.SEVERE, lexicon.get(strings[57]), new Object[] { largeCoverKey });
				  }
			  }
		  }
		  
		  /* Across all possible small cover ranges */
		  entries = 0; found = 0;
		  BEnumRange smallCoverRange = BPointLabelSmallCoverEnum.DEFAULT.getRange();
		  int smallTotal = smallCoverRange.getOrdinals().length;
		  for (int i : smallCoverRange.getOrdinals()) {
			  /* Add each small cover range to drop down control */
			  smallCoverItemList.addItem(smallCoverRange.getDisplayTag(i, null));

			  entries++;
			  /* The previously selected point label find the cover value */
			  if (null != smallCoverValue) {
				  if (smallCoverRange.getDisplayTag(i, null).equalsIgnoreCase(smallCoverValue)) {
					/* Cache the current cover ordinal value as the default to be used */
					smallCoverDefaultOrdinalValue = i;
					found = 1;
				  }
				  if ((entries == smallTotal) && (0 == found)) {
					  /* Unable to find the small cover in the point label file value */
					  logger.log(Level.SEVERE, lexicon.get(strings[53]), new Object[] { smallCoverKey });
				  }
			  }
		  }
		  
		  /* Across all possible create options ranges */
		  entries = 0; found = 0;
		  BEnumRange createOptionsRange = BCreatePointLabelOptionsEnum.DEFAULT.getRange();
		  int createOptionsTotal = createOptionsRange.getOrdinals().length;
		  for (int i : createOptionsRange.getOrdinals()) {
			  /* Add each create options point label range to drop down control */
			  createOptionsItemList.addItem(createOptionsRange.getDisplayTag(i, null));

			  entries++;
			  /* If the previously saved create options point labels setting is defined 
			   * lookup for the the index of the option and set as the default otherwise
			   * the default option is kept.
			   */
			  if (null != createOptionsValue) {
				  if (createOptionsRange.getDisplayTag(i, null).equalsIgnoreCase(createOptionsValue)) {
					/* Cache the current create options ordinal value as the default to be used */
					createOptionsDefaultOrdinalValue = i;
					found = 1;
				  }
				  if ((entries == createOptionsTotal) && (0 == found)) {
					  /* Unable to find the create options point spacing in the point label file value */
					  logger.log(Level.SEVERE, lexicon.get(strings[43]), new Object[] { createOptionsKey });
				  }
			  }
		  }
		  
		  /* Initially set the large cover list */
		  largeCoverList.setSelectedItem(largeCoverItemList.getItem(largeCoverDefaultOrdinalValue));
		  /* Initially set the small cover list */
		  smallCoverList.setSelectedItem(smallCoverItemList.getItem(smallCoverDefaultOrdinalValue));
		  /* Initially set the create options list */
		  createOptionsList.setSelectedItem(createOptionsItemList.getItem(createOptionsDefaultOrdinalValue));
		  
		  /* Large cover text label */
		  BLabel largeCoverLabel = new BLabel(lexicon.get(strings[48]), BHalign.left);
		  /* Small cover text label */
		  BLabel smallCoverLabel = new BLabel(lexicon.get(strings[51]), BHalign.left);
		  /* Create options text label */
		  BLabel createOptionsLabel = new BLabel(lexicon.get(strings[36]), BHalign.left);

		  BEdgePane pointLabelContainer = new BEdgePane();

		  BButton largeCoverHelp = new BButton(helpIcon);
		  largeCoverHelp.setButtonStyle(BButtonStyle.none);
		  linkTo(largeCoverHelp, BAbstractButton.actionPerformed, helpLargeCover);

		  BButton smallCoverHelp = new BButton(helpIcon);
		  smallCoverHelp.setButtonStyle(BButtonStyle.none);
		  linkTo(smallCoverHelp, BAbstractButton.actionPerformed, helpSmallCover);

		  BFlowPane largePane = new BFlowPane();
		  largePane.add(null, largeCoverList);
		  largePane.add(null, largeCoverHelp);
		  largePane.setAlign(BHalign.left);

		  BFlowPane smallPane = new BFlowPane();
		  smallPane.add(null, smallCoverList);
		  smallPane.add(null, smallCoverHelp);

		  BGridPane container = new BGridPane(2);
		  container.setHalign(BHalign.left);
		  container.setValign(BValign.top);

		  container.add(null, largeCoverLabel);
		  container.add(null, largePane);
		  container.add(null, smallCoverLabel);
		  container.add(null, smallPane);
		  container.add(null, createOptionsLabel);
		  container.add(null, createOptionsList);

		  BBorderPane optionsPane = new BBorderPane(container);
		  optionsPane.setBorder(BBorder.none);
		  optionsPane.setMargin(BInsets.make(0));
		  optionsPane.setPadding(BInsets.make(5));

		  BFlowPane buttons = new BFlowPane();
		  buttons.setAlign(BHalign.center);

		  BButton printPointLabelButton = new BButton(ModuleLex.get(strings[46], strings[58]));
		  linkTo(printPointLabelButton, BAbstractButton.actionPerformed, printPointLabel);
		  buttons.add(null, printPointLabelButton);

		  BButton printPointLabelCloseButton = new BButton(ModuleLex.get(strings[54], strings[37]));
		  linkTo(printPointLabelCloseButton, BAbstractButton.actionPerformed, cancel);
		  buttons.add(null, printPointLabelCloseButton);

		  BBorderPane buttonPane = new BBorderPane(buttons);
		  buttonPane.setBorder(BBorder.none);

		  pointLabelContainer.setTop(optionsPane);
		  pointLabelContainer.setCenter(buttonPane);

		  mainTabs.addPane(new BLabelPane(strings[56], pointLabelContainer));

		  setContent(mainTabs);
		  setResizable(false);
		  setPreferredSize(1000, 600);
		  setBoundsCenteredOnOwner();
		  open();
	}
	
	/**
	 * Refresh the list of projects in the system
	 */
	private void refreshProjects() {
		int selectedIndex = 0;
		if (projectList.getList().getItemCount() > 0)
			selectedIndex = projectList.getSelectedIndex();
		projectList.getList().removeAllItems();
		try {
			FilePath projectsPath = PrintoutConfig._pathProjectsFile;
			File folder = BFileSystem.INSTANCE.pathToLocalFile(projectsPath);
			if (!folder.exists())
				return;
			BIFile projectsFile = (BIFile) BFileSystem.INSTANCE.getAbsoluteOrd(projectsPath).get();
			XContent xc;
			XElem xe = XParser.make(projectsFile.getInputStream()).parse(true);
			for(int i=0; i<xe.contentSize(); i++) {
				xc = xe.content(i);
				if (xc instanceof XElem && ((XElem)xc).name().equals(strings[11]))
					projectList.getList().addItem(((XElem)xc).attrValue(0));
			}
			if (projectList.getList().getItemCount() > selectedIndex)
				projectList.setSelectedIndex(selectedIndex);
			else
				projectList.setSelectedIndex(0);
		} catch (Exception ex) {
			ModuleLog.error(new String(strings[12] + ex.getMessage()));
			close();
		}
	}
	
	/**
	 * Open dialog to edit or create project
	 */
	public void doEditProject(BWidgetEvent event, Context cx) {
		/* Edit an existing project or create a new project */
		try {
			BPrintoutProjectDialog dlg = new BPrintoutProjectDialog(this);
			if (null == projectList.getSelectedItem()) {
				/* There is no project to be edited select to create new project */
				dlg.show(null);
			} else {
				/* A project is selected to be edited */
				dlg.show((String) projectList.getSelectedItem());
			}
		} catch (Exception e) {
			ModuleLog.error(strings[10] + e.getMessage());
		}
		refreshProjects();
	}
	
	/**
	 * Open dialog to create a new project
	 */
	public void doAddProject(BWidgetEvent event, Context cx) {
		BPrintoutProjectDialog dlg = new BPrintoutProjectDialog(this);
		dlg.show(null);
		refreshProjects();
	}
	
	/**
	 * Remove a project from the list of projects
	 */
	public void doDeleteProject(BWidgetEvent event, Context cx) {
		String selectedItem = (String) projectList.getSelectedItem();
		if ((null == selectedItem) || (0 >= selectedItem.length())) {
			/* There is no project to delete */
			return;
		}
			
		/* A project is selected to be deleted */
		BPrintoutProjectDialog dlg = new BPrintoutProjectDialog(this);
		dlg.deleteProject(selectedItem);
		refreshProjects();
	}
	
	public void doPrintPointLabel(BWidgetEvent event, Context cx) throws IOException {
		writePointLabelFile();
		close();
	}

	public void doHelpLargeCover(BWidgetEvent event, Context cx) {
		new BLargeCoverHelpDialog(this).show();
	}

	public void doHelpSmallCover(BWidgetEvent event, Context cx) {
		new BSmallCoverHelpDialog(this).show();
	}

	/**
	 * Create the export file for the selected project configuration and pass 
	 * it to the printout executable.
	 */
	public void doPrintDocumentation(BWidgetEvent event, Context cx) {
		String targetFile = "";
		boolean closeOnFinish = true;
	
		try {
			// Warn user if no valid license found
			if (!Helper.isLicenseValid()) {
				BDialog.error(this, ModuleLex.get(strings[26], strings[32]));
				return;
			}
			
			// Check to ensure a project is selected
			if ((null == projectList.getSelectedItem()))
				return;
			String selectedProject = (String) projectList.getSelectedItem();
			
			// Load selected project as XElem
			XElem project = BPrintoutProjectDialog.loadProject(selectedProject);
			
			// Extract required attributes from project
			String selectedStation = project.attrValue(2);
			if (project.attrSize() > 3) {
				targetFile = project.attrValue(3);
			}
			if (project.attrSize() > 4)
				closeOnFinish = Boolean.valueOf(project.attrValue(4));
			
			// If targetFile is specified, find its absolute path
			if (targetFile.length() > 0) {
				BOrd targetFileOrd = BOrd.make(targetFile);
				BIFile file = (BIFile) targetFileOrd.get();
				targetFile = BFileSystem.INSTANCE.pathToLocalFile(file.getFilePath()).getAbsolutePath();
			}
			
			// Parse tags from project for usage later
			HashMap<String, Boolean> tagMap = new HashMap<String, Boolean>();
			BPrintoutProjectDialog.readTags(project, tagMap);
			
			// Abort if the selected station is running for any selected tag
			List<String> tagList = new ArrayList<String>();
			for (Map.Entry<String, Boolean> tag : tagMap.entrySet()) {
				if (tag.getValue()) {
					final String tagName = tag.getKey();
					tagList.add(tagName);
					if (Helper.isStationRunning(selectedStation, tagName)) {
						// This tag device is running
						String message = String.format(ModuleLex.get(strings[20], strings[29]), tagName);
						BDialog.error(this, ModuleLex.get(strings[33], strings[21]), message);
						close();
						return;
					}
				}
			}
			
			// Remove old export file if present
			FilePath exportPath = PrintoutConfig._pathExportFile;
			File exportFile = BFileSystem.INSTANCE.pathToLocalFile(exportPath);
			if (exportFile.exists()) {
				if (!exportFile.delete())
					throw new Exception(strings[30] + exportFile.getPath());
			}
			
			// Create a new export file to provide information to the printout executable
			if (!exportFile.createNewFile())
				throw new Exception(strings[31] + exportFile.getPath());
			
			// Create a progress dialog displaying the progress to the user while
			// simultaneously kicking off the export.
			Exporter exporter = new Exporter(selectedStation, closeOnFinish);
			enterBusy();
			ExporterProgressDialogWorker progress = new ExporterProgressDialogWorker(
				exporter, BFileSystem.INSTANCE.getAbsoluteOrd(exportPath), selectedProject, tagList.toArray(new String[tagList.size()]));
			BProgressDialog.open(this, ModuleLex.get(strings[24], strings[34]), progress, BImage.make(BIcon.std(strings[22])));
			exitBusy();
			 
			// Display any errors from the exporter
			if ((null != exporter.getError()) && (0 < exporter.getError().length())) {
				BDialog.info(null, ModuleLex.get(strings[27], strings[35]) + strings[18] + exporter.getError());
				return;
			}
									
			// Prepare the arguments used to kick off report generation; paths stay whole
			if (!progress.isCanceling()) {
				List<String> command = new ArrayList<String>();
				command.add(BFileSystem.INSTANCE.pathToLocalFile(PrintoutConfig._pathPrintoutExe).getAbsolutePath());
				addArguments(command, strings[23], BFileSystem.INSTANCE.pathToLocalFile(PrintoutConfig._pathExportFile).getAbsolutePath());
				
				// If a target file has been specified for output
				if (0 < targetFile.length())
					addArguments(command, strings[28], targetFile);
				
				// If the user wishes to not close the document automatically
				if (!closeOnFinish)
					addArguments(command, strings[19], null);
				
				// Execute report generation
				Process process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));

				// Wait for the process to complete
				long millis = 100;
				while (!process.waitFor(millis, TimeUnit.MILLISECONDS)) { }
			} 
			
			// Close the dialog
			close();
		} catch (Exception ex) {
			ModuleLog.error(strings[25] + ex.getMessage());
			refreshProjects(); 
		}
	}
	
	/**
	 * Adds an option of the printout command: its words as arguments, then the value
	 * (if any) whole, joined to the last word when the option does not end in a space.
	 */
	private static void addArguments(List<String> command, String option, String value) {
		StringTokenizer words = new StringTokenizer(option);
		while (words.hasMoreTokens())
			command.add(words.nextToken());
		if (value == null)
			return;
		if (0 < option.length() && !Character.isWhitespace(option.charAt(option.length() - 1)))
			command.set(command.size() - 1, command.get(command.size() - 1) + value);
		else
			command.add(value);
	}
	
	/**
	 * Cancel dialog, no changes made.
	 */
	public void doCancel(BWidgetEvent event, Context cx) {
		close();
	}
	
	private void writePointLabelFile() {
		String filePath = strings[8];
		try {
			File fd = BFileSystem.INSTANCE.pathToLocalFile(_pathPointLabelDir);
			if (!fd.exists())
				/* The directory doesn't exist, create it */
				fd.mkdir();

			File fp = BFileSystem.INSTANCE.pathToLocalFile(_pathPointLabelFile);
			Path pointLabelFile = fp.toPath();
			if (fp.exists()) {
				/* The point label file already exists, replace it */
				Files.delete(pointLabelFile);
				logger.log(Level.FINER, strings[9]);
			}
			
			/* If we get this far we can create the point label file */
			Files.createFile(pointLabelFile);
			
			storePointLabelProperties(pointLabelFile, filePath);
		} catch (Exception e) {
			logger.log(Level.WARNING, strings[6], new Object[] { filePath, e.getMessage(), e });
			BDialog.error(this, lexicon.getText(strings[7], new Object[] { filePath }), e.getLocalizedMessage());
		}
	}

	private void storePointLabelProperties(Path pointLabelFile, String filePath) {
		/* Overwrite the original */
		Properties p = new Properties();
		try (FileOutputStream fos = new FileOutputStream(pointLabelFile.toString())) {
			p.setProperty(smallCoverKey, (String) smallCoverList.getSelectedItem());
			p.setProperty(largeCoverKey, (String) largeCoverList.getSelectedItem());
			p.setProperty(createOptionsKey, (String) createOptionsList.getSelectedItem());
			p.store(fos, strings[13]);
		} catch (Exception ex) {
			logger.log(Level.WARNING, strings[15], new Object[] { filePath, ex.getMessage(), ex });
			BDialog.error(this, lexicon.getText(strings[14], new Object[] { filePath }), ex.getLocalizedMessage());
		}
	}

	private Properties loadPointLabelProperties() {
		Properties p = null;			
		File fd = BFileSystem.INSTANCE.pathToLocalFile(_pathPointLabelDir);
		if (!fd.exists()) {
			logger.log(Level.FINER, strings[1]);
			return p;
		}
		
		File fp = BFileSystem.INSTANCE.pathToLocalFile(_pathPointLabelFile);
		Path pointLabelFile = fp.toPath();	
		if (!fp.exists()) {
			logger.log(Level.FINER, strings[2]);
			return p;
		}
		
		try (FileInputStream fis = new FileInputStream(pointLabelFile.toString())) {
			/* Load into properties */
			p = new Properties(); 
			p.load(fis);
		} catch (IOException ex) {
			logger.log(Level.WARNING, strings[5], new Object[] { fp.getName(), ex.getMessage(), ex });
			BDialog.error(this, strings[3], lexicon.getText(strings[4], new Object[] { pointLabelFile }));
		}
		return p;
	}

	private static String readProperty(Properties p, String key) {
		String ret = p.getProperty(key);
		if (null == ret) {
			logger.log(Level.SEVERE, strings[0], new Object[] { key });
			return null;
		}
		return ret;
	}

	/**
	 * Decodes every entry of an encoded string table.
	 */
	private static String[] decodeAll(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		return decoded;
	}

	/**
	 * Decodes an encoded string by XOR-ing each character with a repeating 
	 * five value sequence.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 83;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Names of the folder and file to save point label information to
	 */
	public static final String POINT_LABEL_FOLDER = decode("");
	public static final String POINT_LABEL_FILE = decode("");
	
	public static final FilePath _pathPointLabelDir = new FilePath(strings[61]);
	public static final FilePath _pathPointLabelFile = new FilePath(strings[60]);
	
	private BListDropDown projectList = new BListDropDown();
		
	private static final Logger logger = Logger.getLogger(decode(""));
	private static final Lexicon lexicon = Lexicon.make(BPrintoutDialog.class);
	private static final String largeCoverKey = lexicon.get(decode(""));
	private static final String smallCoverKey = lexicon.get(decode(""));
	private static final String createOptionsKey = lexicon.get(decode(""));

	private static final BImage helpIcon = BImage.make(BIcon.std(decode("")));

	private BListDropDown largeCoverList;
	private BListDropDown smallCoverList;
	private BListDropDown createOptionsList;
}

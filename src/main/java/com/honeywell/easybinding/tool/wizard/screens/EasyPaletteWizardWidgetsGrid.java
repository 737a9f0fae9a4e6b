/*
 * Reads a chosen widget folder, zip or jar and lists every Widget_ folder it finds, descending
 * through Folder_ folders, as a table row showing its value, alarm and override capabilities and a
 * status. When nothing valid is found, it shows an error pane instead. makeWizardScreen drives the
 * flow: getStep4Model resolves the root (extracting archives first), unzips the installed module
 * jar into the temporary compareRoot in update mode, fills rows through getTableModel, then
 * appends deleted rows and removes the temporary folder. The outcome is written to the shared data
 * model and to mode (1 for error, 2 for table) before the button handler is refreshed. compareRoot
 * is instance state read by the row builders, so it must be set before any rows are built.
 */
package com.honeywell.easybinding.tool.wizard.screens;

import com.honeywell.easybinding.logger.EasyBindingLogger;
import com.honeywell.easybinding.tool.wizard.EasyPaletteWizardScreen;
import com.honeywell.easybinding.tool.wizard.dom.EasyPaletteWizardDataModel;
import com.honeywell.easybinding.tool.wizard.handler.BWizardHeaderHandler;
import com.honeywell.easybinding.tool.wizard.handler.WizardButtonHandler;
import com.honeywell.easybinding.util.EbConstants;
import com.honeywell.easybinding.util.KitpxUtils;
import com.honeywell.easybinding.util.Utils;
import com.tridium.ui.theme.Theme;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.baja.file.FilePath;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.nre.util.SystemFiles;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableHeaderRenderer;

/**
 * Easy palette wizard screen which lists the widgets found in the selected folder, zip or jar file.
 * Shows an error pane when the selected content does not have the expected folder structure,
 * otherwise a table of widgets with their status (new, updated, unchanged or deleted).
 */
public class EasyPaletteWizardWidgetsGrid implements EasyPaletteWizardScreen {
  /**
   * Status values are single shared instances; getWidgetUpdateStatus compares them by reference,
   * so every status must be returned as one of these fields rather than as an equal string.
   */
  private static String widgetStatusNew = EbConstants.lex.get("EasyPaletteBuilder.statusNew");
  private static String widgetStatusUnchanged = EbConstants.lex.get("EasyPaletteBuilder.statusUnchanged");
  private static String widgetStatusDeleted = EbConstants.lex.get("EasyPaletteBuilder.statusDeleted");
  private static String widgetStatusUpdated = EbConstants.lex.get("EasyPaletteBuilder.statusUpdated");
  private static String widgetColumnWidgetName = EbConstants.lex.get("EasyPaletteBuilder.columnWidgetName");
  private static String widgetColumnAlarm = EbConstants.lex.get("EasyPaletteBuilder.columnAlarm");
  private static String widgetColumnValue = EbConstants.lex.get("EasyPaletteBuilder.columnValue");
  private static String widgetColumnOverride = EbConstants.lex.get("EasyPaletteBuilder.columnOverride");
  private static String widgetColumnStatus = EbConstants.lex.get("EasyPaletteBuilder.columnStatus");
  /**
   * Stays 0 until makeWizardScreen runs, which sets 1 when the error pane is shown and 2 when the
   * widget table is shown.
   */
  private int mode = 0;
  private String paletteFileDir;
  private String moduleFileName;
  private BFont commonLabelFont = BFont.make("Calibri", 13);
  /**
   * Header text is three points larger than cell text: 13 + 3 = 16.
   */
  private BFont tableHeaderFont = BFont.make(commonLabelFont, commonLabelFont.getSize() + 3);
  private BFont tableCellFont = commonLabelFont;
  /**
   * Empty means no old module jar was extracted; makeWizardScreen only deletes this folder when it
   * is not blank.
   */
  private String compareRoot = "";
  /**
   * True when the data model marks the palette as existing, which turns on comparison against the
   * installed module jar and the listing of deleted widgets.
   */
  private boolean isUpdate = false;
  private EasyPaletteWizardDataModel easyPaletteWizardDataModel = null;
  private WizardButtonHandler wizardButtonHandler = null;
  private BWizardHeaderHandler wizardHeader;

  /**
   * Constructor
   *
   * @param wizardHeader EasyPaletteWizard header panel
   * @param easyPaletteWizardDataModel DataModel
   * @param wizardButtonHandler buttons
   */
  public EasyPaletteWizardWidgetsGrid(BWizardHeaderHandler wizardHeader, EasyPaletteWizardDataModel easyPaletteWizardDataModel, WizardButtonHandler wizardButtonHandler) {
    this.wizardHeader = wizardHeader;
    this.easyPaletteWizardDataModel = easyPaletteWizardDataModel;
    this.wizardButtonHandler = wizardButtonHandler;
    paletteFileDir = easyPaletteWizardDataModel.getWidgetDirectoryPath();
    moduleFileName = easyPaletteWizardDataModel.getModuleName();
    isUpdate = !easyPaletteWizardDataModel.isNewWidget();
  }

  @Override
  public BWidget makeWizardScreen() {
    // Building the model also records the root path, the zip flag and the extraction folder on the
    // data model, so those values are only valid after this call.
    DefaultTableModel tableModel = getStep4Model(isUpdate);
    BWidget returnWidget;

    // A null model means an invalid folder name or an unreadable root; zero rows means no widgets
    // were found or an illegal folder layout cleared the table.
    if (tableModel != null && tableModel.getRowCount() > 0) {
      easyPaletteWizardDataModel.setWidgetReadSuccess(true);
      returnWidget = buildStepTablePane(tableModel);
      setMode(2);
    } else {
      easyPaletteWizardDataModel.setWidgetReadSuccess(false);

      // Cleanup unzipped folders
      if (compareRoot.trim().length() > 0) {
        // updateDeletedRows, which normally removes the extracted old jar, runs only when rows
        // exist, so the failure path must delete it here.
        Utils.deleteFolder(compareRoot);
      }

      returnWidget = buildErrorPane();
      setMode(1);
    }
    // Called after setMode and setWidgetReadSuccess, so anything the handler reads from them
    // already holds this screen's outcome.
    wizardButtonHandler.refreshButtons();

    return returnWidget;
  }

  /**
   * @return current screen mode
   */
  @Override
  public int getMode() {
    return mode;
  }

  /**
   * Set screen mode
   * @param mode set mode
   */
  @Override
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Build the pane holding the table of widgets
   */
  private BWidget buildStepTablePane(DefaultTableModel tableModel) {

    // Column order comes from getTableHeader: name, status, value, alarm, override, and a hidden
    // sixth column.
    BTable widgetsTable = new BTable(tableModel);

    widgetsTable.setHeaderRenderer(new WizardTableHeaderRenderer());
    widgetsTable.setCellRenderer(new WizardTableCellRenderer());
    widgetsTable.setOptionsButtonVisible(false);
    widgetsTable.setHscrollBarVisible(false);
    widgetsTable.setHgridVisible(false);
    widgetsTable.setVgridVisible(false);
    widgetsTable.setColorRows(true);
    widgetsTable.setOddRowColor(BColor.white.toBrush());
    // Rows alternate between white and light grey, because colored rows are enabled on the line
    // above.
    widgetsTable.setEvenRowColor(BBrush.make("#F2F2F2"));

    BScrollPane scrollPane = new BScrollPane(widgetsTable);
    scrollPane.setHpolicy(BScrollBarPolicy.asNeeded);
    scrollPane.setVpolicy(BScrollBarPolicy.asNeeded);

    BBorderPane bpTable = new BBorderPane(scrollPane);
    bpTable.setPadding(BInsets.make(0.0));
    bpTable.setMargin(BInsets.make(0));
    bpTable.setBorder(BBorder.make(1.0, 1, BColor.lightGrey.toBrush()));

    BEdgePane contentPane = new BEdgePane();
    contentPane.setCenter(bpTable);

    BBorderPane bpContent = new BBorderPane(contentPane);
    bpContent.setPadding(BInsets.make(0));
    bpContent.setMargin(BInsets.make(5, 10, 5, 10));
    bpContent.setFill(BColor.white.toBrush());

    BEdgePane mainPane = new BEdgePane();
    mainPane.setTop(wizardHeader);
    mainPane.setCenter(bpContent);

    return mainPane;
  }

  /**
   * Draws columns 2 to 4 as centered 16-pixel icons with no text, and indents the text of the name
   * and status columns.
   */
  class WizardTableCellRenderer extends TableCellRenderer {
    public void paintCell(Graphics g, Cell cell) {
      super.paintCell(g, cell);

      // Centers a 16-pixel icon in the cell; for example, a cell 85 wide and 20 high gives x =
      // 34.5 and y = 2.
      double x = (cell.width - 16d) / 2;
      double y = (cell.height - 16d) / 2;

      if (cell.column > 1 && cell.column < 5) {
        // The cast requires every value in columns 2 to 4 to be an image; both row builders put
        // EbConstants.check or EbConstants.delete there.
        g.drawImage((BImage) cell.value, x, y);
      }
    }

    public String getCellText(Cell cell) {
      // Columns from 2 onward show no text, so the icon columns and the hidden last column stay
      // blank behind their drawn images.
      if (cell.column > 1) {
        return "";
      }
      // The three-space prefix matches the header renderer, which indents the first two header
      // labels by the width of three spaces.
      return "   " + super.getCellText(cell);
    }

    public BFont getFont(Cell cell) {
      return tableCellFont;
    }

    /**
     * The preferred widths sum to 300 + 120 + 3 × 85 + 10 = 685 pixels for the six columns.
     */
    public double getPreferredCellWidth(Cell cell) {
      if (cell.column == 0) {
        return 300d;  //  first column of files
      } else if (cell.column == 1) {
        return 120d;
      } else if (cell.column == 5) {
        return 10d;  // last column is invisible, gives extra space for override icon
      } else {
        return 85d;  // value, alarm and override columns
      }
    }

    public BBrush getForeground(Cell cell) {
      if (cell.column != 0) {
        return super.getForeground(cell);
      }

      // The name turns black when any of the value, alarm or override columns holds the delete
      // marker; otherwise it uses the default foreground.
      Object[] values = getModel().getRowValues(cell.row);
      if (!EbConstants.delete.equals(values[2]) && !EbConstants.delete.equals(values[3]) && !EbConstants.delete.equals(values[4])) {
        return super.getForeground(cell);
      }
      return BColor.black.toBrush();
    }
  }

  class WizardTableHeaderRenderer extends TableHeaderRenderer {
    /**
     * Header height equals the row height, so the header lines up with the table rows.
     */
    public double getHeaderHeight() {
      return this.getCellRenderer().getCellHeight();
    }

    public BBrush getBackground(Header header) {
      return BBrush.make("#D9D9D9");
    }

    public void paintHeader(Graphics g, Header header) {
      Theme.table().paintHeaderBackground(g, header, getBackground(header));
      String s = String.valueOf(header.name);
      g.setBrush(getForeground(header));
      g.setFont(tableHeaderFont);

      // The name and status headers are left-aligned with the cell text indent; the other headers
      // are centered, for example (85 − 45) / 2 = 20 for a 45-wide label in an 85-wide column.
      if (header.column == 0 || header.column == 1) {
        double x = tableCellFont.width("   ");
        // The baseline sits 6 pixels below the theme header font's ascent.
        g.drawString(s, x, Theme.table().getHeaderFont().getAscent() + 6d);
      } else {
        double x = (header.width - tableHeaderFont.width(s)) / 2;
        g.drawString(s, x, Theme.table().getHeaderFont().getAscent() + 6d);
      }

      // The sort icon is painted only on the column the table is currently sorted by, pointing in
      // the current direction.
      if (getTable().getSortColumn() == header.column) {
        boolean ascending = getTable().isSortAscending();
        Theme.table().paintSortIcon(g, header, ascending);
      }
    }
  }

  /**
   * Check if given filename is the standard easy value extension
   *
   * @param fName filename
   * @return Is easy value or not
   */
  private boolean isEasyValue(String fName) {
    // Matches, ignoring case, the five attribute subfolder names a widget folder may hold.
    boolean isOn = fName.equalsIgnoreCase("on");
    boolean isOff = fName.equalsIgnoreCase("off");
    boolean isState = fName.equalsIgnoreCase("state");
    boolean isOv = fName.equalsIgnoreCase("override");
    boolean isAlarm = fName.equalsIgnoreCase("alarm");

    return isOn || isOff || isState || isOv || isAlarm;
  }

  /**
   * Check the widget is modified by comparing variable File for modified and existing Easy containing same widget
   * folders
   *
   * @param fileCurrent existing widget folder
   * @param compareRoot updated folder
   * @return Status of the widget UPDATED/UNCHANGED
   */
  private String getWidgetUpdateStatus(File fileCurrent, File compareRoot) {
    // Entries of the two listings are paired by their index position, so a match relies on both
    // listings coming back in the same order.
    File[] easyAttributes = fileCurrent.listFiles();
    File[] jarAttributes = compareRoot.listFiles();
    String returnStatus = widgetStatusUnchanged;
    boolean isModified = false;

    // When the existing widget cannot be listed, the widget is reported unchanged without further
    // checks.
    if (easyAttributes == null) {
      return returnStatus;
    }

    // The loop ends at the first attribute folder whose images differ.
    for (int i = 0; i < easyAttributes.length && !isModified; i++) {
      if (easyAttributes[i].isDirectory() && isEasyValue(easyAttributes[i].getName())) {
        // When the counterpart at the same index is missing, the widget is updated at once.
        if (jarAttributes == null || jarAttributes.length <= i || jarAttributes[i] == null || !jarAttributes[i]
                .exists()) {
          returnStatus = widgetStatusUpdated;
          break;// for loop ends
        } else {
          File[] images = easyAttributes[i].listFiles();
          File[] newImages = jarAttributes[i].listFiles();

          returnStatus = getModifiedStatus(images, newImages);
          // This is a reference check against the shared unchanged instance, which holds because
          // getModifiedStatus only returns the static fields.
          isModified = (returnStatus != widgetStatusUnchanged);
        }
      }
    }

    // A different number of entries marks the widget updated, even when every paired attribute
    // matched.
    if (jarAttributes.length != easyAttributes.length) {
      returnStatus = widgetStatusUpdated;
    }
    return returnStatus;
  }

  /**
   * Helper function of getWidgetUpdateStatus, compare two image set been compared
   *
   * @param images EasyPalette widget image set
   * @param newImages New widget image set
   * @return Updated or not
   */
  private String getModifiedStatus(File[] images, File[] newImages) {
    // Pairs image files by index; the set is updated when the counts differ, when a pair's names
    // differ, or when the existing file's size differs from the decrypted length of the new file.
    String returnStatus = widgetStatusUnchanged;

    if (images != null && newImages != null && images.length == newImages.length) {
      for (int j = 0; j < images.length; j++) {
        String newImagePath = newImages[j].toString();
        Path path = Paths.get(newImagePath);
        // If reading fails, the stack trace is printed and the empty array is decrypted instead.
        byte[] data = new byte[0];
        try {
          // Files from the installed jar are stored encrypted, so their length is compared only
          // after KitpxUtils.decrypt.
          data = Files.readAllBytes(path);  // this is encrypted
        } catch (IOException e) {
          e.printStackTrace();
        }
        byte[] dataDec = KitpxUtils.decrypt(data);

        // Only names and sizes are compared; for example, an existing 1200-byte image against a
        // new one that decrypts to 1180 bytes gives updated.
        if (!images[j].getName().equals(newImages[j].getName()) || images[j].length() != dataDec.length) {
          returnStatus = widgetStatusUpdated;
        }
      }
    } else {
      returnStatus = widgetStatusUpdated;
    }
    return returnStatus;
  }

  /**
   * Get any easy jar widget is deleted from module jar file, then that string row is returned
   *
   * @param pathEasyWidget path of easybatch widget path
   * @param pathJarWidget path of module widget path inside jar
   */
  private ArrayList<List> getDeleteWidgetRow(File pathEasyWidget, File pathJarWidget) {
    // Lists folders that exist under the old jar's image folder but not under the new widget root,
    // each as a six-column deleted row.
    ArrayList<List> deletedRows = new ArrayList<>();

    if (pathJarWidget.exists() && pathEasyWidget.exists()) {
      File[] allJarWidgets = pathJarWidget.listFiles();
      File[] allEasyWidgets = pathEasyWidget.listFiles();

      // If either directory cannot be listed, no deleted rows are reported.
      if (allJarWidgets == null || allEasyWidgets == null) {
        return deletedRows;
      }

      for (File jarEasy : allJarWidgets) {
        // Only directories are considered, so loose files in the old image folder never produce a
        // deleted row.
        if ((jarEasy.isDirectory()) && (!Utils.isFileExistsInArray(allEasyWidgets, jarEasy))) {
          List row = new ArrayList<>();
          row.add(jarEasy.getName());
          row.add(widgetStatusDeleted);// Status
          // The delete marker in all three capability columns also makes the cell renderer paint
          // the name in black.
          row.add(EbConstants.delete); // Value check
          row.add(EbConstants.delete); // Alarm check
          row.add(EbConstants.delete); // Override
          // This empty value fills the hidden sixth column, so each row's length matches the six
          // headers.
          row.add("");
          deletedRows.add(row);
        }
      }
    }
    return deletedRows;
  }

  /**
   * Get one easy widget table's row array to be displayed
   *
   * @param wf single easy widget
   * @param isUpdate whether this easy widget is existed in easyPb or not
   * @param  compareRoot root path - only valid when isUpdate is true
   */
  private List getWidgetRow(File wf, boolean isUpdate, String compareRoot) {
    File[] attributes = wf.listFiles();
    String statusString = widgetStatusNew;
    boolean value = false;
    boolean alarm = false;
    boolean override = false;

    // Only subdirectories count as capabilities; plain files inside the widget folder are ignored.
    for (File attribute : attributes) {
      if (attribute.isDirectory()) {
        // An override folder implies a value as well, so both columns get the check mark.
        if (attribute.getName().equalsIgnoreCase("override")) {
          override = true;
          value = true;
        } else if (attribute.getName().equalsIgnoreCase("alarm")) {
          alarm = true;
        } else if (isEasyValue(attribute.getName())) {
          // The remaining easy values (on, off and state) mark only the value column.
          value = true;
        }
      }
    }

    // Outside update mode every widget is reported as new, and compareRoot is not used.
    if (isUpdate) {
      statusString = getUpdateStatus(wf, compareRoot);
    }

    // Row layout: folder name, status, then the check or delete marker for value, alarm and
    // override, then the empty hidden cell.
    List row = new ArrayList();
    row.add(wf.getName());
    row.add(statusString);
    row.add(value ? EbConstants.check : EbConstants.delete);
    row.add(alarm ? EbConstants.check : EbConstants.delete);
    row.add(override ? EbConstants.check : EbConstants.delete);
    row.add("");

    return row;
  }

  /**
   * Get the relative path of the Folder_ parents of the current widget
   *
   * @param wf widget file path
   */
  private String getParentFoldersPath(File wf) {

    // Recursion stops at the first ancestor whose name does not start with Folder_.
    if (!wf.getParentFile().getName().startsWith("Folder_")) {
      return "";
    }

    // Builds the Folder_ chain outermost first; for root/Folder_A/Folder_B/Widget_X the result is
    // "Folder_A/Folder_B/".
    return getParentFoldersPath(wf.getParentFile()) + wf.getParentFile().getName() + "/";
  }

  /**
   * Compare widget with existing easy widget and get status
   *
   * @param wf the easy widget that is to get compared
   * @param compareRoot root folder dir
   */
  private String getUpdateStatus(File wf, String compareRoot) {
    String statusString;
    //Get same widget of the existing module jar
    String fName = compareRoot + "/image/" + getParentFoldersPath(wf) + wf.getName();
    File comparePath = new File(fName);
    if (comparePath.exists()) {
      statusString = getWidgetUpdateStatus(wf, comparePath);
    } else {
      // A widget with no counterpart in the old jar is new.
      statusString = widgetStatusNew;
    }
    return statusString;
  }

  /**
   * Build header of the widget table
   */
  private String[] getTableHeader() {
    // Six columns; the sixth has an empty title and a 10-pixel width, giving room for the override
    // icon.
    String[] columnHeaders = {widgetColumnWidgetName, widgetColumnStatus, widgetColumnValue, widgetColumnAlarm,
                              widgetColumnOverride, ""};// hidden 6th column
    return columnHeaders;
  }

  /**
   * Get old module jar file and unzip it to temp folder, for compare new and old widgets
   */
  private String getCompareRoot() {
    try {
      // The installed module is looked up in the modules folder of the home directory as
      // moduleFileName followed by "-rt.jar".
      String existingJar = SystemFiles.getNiagaraHomeDirectory() + "/modules/" + moduleFileName + "-rt.jar";
      File jar = new File(existingJar);
      // Without an installed jar, compareRoot keeps its previous value and nothing is extracted.
      if (jar.exists()) {
        // Strips the slash before a Windows drive, drops the last path segment and appends a temp
        // name, so "/C:/pal/widgets" becomes "C:/pal/" followed by Utils.getFileName("temp").
        compareRoot = paletteFileDir.startsWith("/") && File.separatorChar == '\\' ? paletteFileDir.substring(1) : paletteFileDir;
        compareRoot = compareRoot.substring(0, compareRoot.lastIndexOf('/'));
        compareRoot = compareRoot + "/" + Utils.getFileName("temp");

        Utils.unzip(existingJar, compareRoot);
      }
    } catch (Exception ex) {
      // Failures are only logged, and compareRoot is returned as it stands.
      EasyBindingLogger.infoWithException(ex.getMessage(), ex);
    }
    return compareRoot;
  }

  /**
   * Process incoming module zip/jar file in the palette folder dir and build its table row
   *
   * @param isUpdate  to Palette
   * @return DefaultTableModel of the widgets in the jar file
   */
  private DefaultTableModel getStep4Model(boolean isUpdate) {
    DefaultTableModel tableModel = new DefaultTableModel(getTableHeader());
    String jar = ".jar";
    String zip = ".zip";
    // Jar contents are extracted under a fixed temp folder on the same drive as the palette path
    // (the system temp folder when the path names no drive).
    String drive = Utils.getDriveNameFromPath(paletteFileDir);
    String jarUnzipTempPath = (drive.isEmpty() ? System.getProperty("java.io.tmpdir") : drive) + "/temp/easyBindingTempUnzip";
	String sourcePath = paletteFileDir;
    FilePath rootPath;

	// If path end with .zip/ .jar or its capital extensions
    if (sourcePath.toLowerCase().endsWith(zip) || sourcePath.toLowerCase().endsWith(jar)) {
      String zipFile = paletteFileDir;
      String ext = sourcePath.toLowerCase().endsWith(zip) ? zip : jar;

      //Removes '/' at the begin of the path before a Windows drive
      zipFile = zipFile.startsWith("/") && File.separatorChar == '\\' ? zipFile.substring(1) : zipFile;

      // Unzip and get unzip path
      String toExtractDirName = ext.equals(jar) ? jarUnzipTempPath + new File(sourcePath).getName().replace(jar, "") + "_tempUnzip" : zipFile.replace(ext, "") + "_tempUnzip" + new Date().toString().replace(
              " ", "").replace(":", "");

      // A jar's extraction folder depends only on its name, so an earlier extraction is deleted
      // first. For "pack.jar" on drive C the folder is
      // "C:/temp/easyBindingTempUnzippack_tempUnzip", while zip folders get a timestamp with
      // spaces and colons removed.
      if (ext.equals(jar)) {
        Utils.deleteFolder(toExtractDirName);
      }

      // The widget root returned by the extraction becomes the table root, and the extraction
      // folder is recorded on the model for later cleanup.
      String widgetUnzipPath = Utils.extractWidgetsFromZipFile(zipFile, toExtractDirName);

      rootPath = new FilePath(widgetUnzipPath);
      easyPaletteWizardDataModel.setZipFile(true);
      easyPaletteWizardDataModel.setWidgetRootPath(widgetUnzipPath);
      easyPaletteWizardDataModel.setExtractedDirectoryPath(toExtractDirName);
    } else {
      rootPath = new FilePath(paletteFileDir);
      easyPaletteWizardDataModel.setWidgetRootPath(paletteFileDir);
      easyPaletteWizardDataModel.setZipFile(false);
    }

    // Must run before the rows are built, because getWidgetRow reads compareRoot for each widget's
    // status.
    if (isUpdate) {
      compareRoot = getCompareRoot();
    }
    // Fill table with widget rows
    tableModel = getTableModel(tableModel, rootPath);

    // Deleted rows are appended only when at least one widget was found, so a folder holding only
    // deletions still shows the error pane.
    if (tableModel != null && tableModel.getRowCount() > 0) {
      updateDeletedRows(tableModel, isUpdate, compareRoot);
    }
    return tableModel;
  }

  /**
   * Read widgets from zip/jar file(if user select) and fill table rows
   *
   * @param path     root path after extracting the zip/jar file and at middle of case in progress
   * @param tableModel DefaultTableModel of current step
   * @return table model of the current step
   */
  private DefaultTableModel getTableModel(DefaultTableModel tableModel, FilePath path) {

    // Turns the FilePath text into a plain file path by converting backslashes to slashes and
    // removing the "file:" prefix (and on Windows the slash before the drive).
    File directory = new File(path.toString().replace("\\", "/").replace(File.separatorChar == '\\' ? "file:/" : "file:", ""));

    File[] files = directory.listFiles();
    if (files == null) {
      return null;
    }

    // Folder_ directories are descended, each Widget_ directory gives one row, other non-empty
    // directories become the new root, and an empty unknown directory fails the read. Plain files
    // are skipped.
    for (File f : files) {
      if (f.isDirectory()) {
        if (f.getName().startsWith("Folder_")) {

          // A Folder_ or Widget_ name that fails Utils.isValidFolderName returns null, which leads
          // to the error pane.
          if (!Utils.isValidFolderName(f.getName())) {
            return null;
          }
          // Get all easy widgets inside the folder
          addParentFoldersAllEasyWidgets(f, tableModel, isUpdate, compareRoot);
        } else if (f.getName().startsWith("Widget_")) {
          // Validate widget folder name
          if (!Utils.isValidFolderName(f.getName())) {
            return null;
          }
          List row = getWidgetRow(f, isUpdate, compareRoot);
          tableModel.addRow(row);
        } else {
          if (f.listFiles().length > 0) {
            // The inner folder becomes the recorded widget root, so updateDeletedRows later
            // compares against this level rather than the selected path.
            String innerFolder = "/" + f.getPath().replaceAll("\\\\", "/");
            FilePath rootPath = new FilePath(innerFolder);
            easyPaletteWizardDataModel.setWidgetRootPath(innerFolder);
            // Rows are added to the same tableModel, so the value returned by the nested call is
            // not needed here.
            getTableModel(tableModel, rootPath);
          } else {// Invalid file, if it could not find Folder_ or Widget_ and if it is empty folder, cannot be proceed
            // An empty unknown folder clears every row, and makeWizardScreen then shows the error
            // pane because the count is zero.
            tableModel.removeAllRows();
            return tableModel;
          }
        }
      }
    }
    return tableModel;
  }

  /**
   * Add widgets available in easy batch widget folder to table model
   *
   * @param tableModel DefaultTableModel of the widgets in the jar file
   * @param  compareRoot root path
   *
   */
  private void addParentFoldersAllEasyWidgets(File f, DefaultTableModel tableModel, boolean isUpdate, String compareRoot) {

    // Folder_ and Widget_ folders inside the given folder
    File[] widgetFolders = f.listFiles();

    // Descends Folder_ directories and adds one row per Widget_ directory; plain files are
    // ignored.
    for (File wf : widgetFolders) {
      if (wf.isDirectory()) {
        if (wf.getName().startsWith("Folder_")) {
          addParentFoldersAllEasyWidgets(wf, tableModel, isUpdate, compareRoot);

        } else if (wf.getName().startsWith("Widget_")) {
          List row = getWidgetRow(wf, isUpdate, compareRoot);
          tableModel.addRow(row);
        } else {
          // Should not found any other values, this is illegal state
          tableModel.removeAllRows();
          // Any other directory name clears every row collected so far, so the whole read fails,
          // not only this folder.
          return;
        }
      }
    }
  }

  /**
   * check deleted row exists in easy batch and put a delete warning in grid
   *
   * @param  tableModel DefaultTableModel of the widgets in the jar file
   * @param  compareRoot root path values are different in update and create mode
   */
  private void updateDeletedRows(DefaultTableModel tableModel, boolean isUpdate, String compareRoot) {
    // Runs only in update mode, and only when the table already has rows.
    if (tableModel.getRowCount() > 0) {
      if (isUpdate) {
        try {
          // Compares the widget root recorded on the data model, which getTableModel may have
          // moved to an inner folder, with the old jar's image folder.
          ArrayList<List> deletedRows = getDeleteWidgetRow(new File(easyPaletteWizardDataModel.getWidgetRootPath()), new File(compareRoot + "/image/"));
          for (List delRow : deletedRows) {
            tableModel.addRow(delRow);
          }
          // The extracted old jar is removed only when listing deleted rows succeeds; after an
          // exception it is only logged.
          Utils.deleteFolder(compareRoot);
        } catch (Exception ex) {
          EasyBindingLogger.infoWithException(ex.getMessage(), ex);
        }
      }
    }
  }

  /**
   * Built the pane to be shown when the user selects an invalid jar file
   */
  private BWidget buildErrorPane() {

    // The first line is the red headline stating that the module content is incorrect; the lines
    // after it explain the expected layout.
    BLabel lbLine1 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.moduleContentIncorrect"));
    lbLine1.setForeground(BColor.red.toBrush());
    lbLine1.setFont(BFont.make(commonLabelFont, 1));

    BLabel lbLine6 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.specialChars"), commonLabelFont);
    BLabel lbLine7 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.or"), commonLabelFont);

    BLabel lbLine2 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.folderStructure"), commonLabelFont);
    BLabel lbLine3 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.folderExample1"), commonLabelFont);
    BLabel lbLine4 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.folderExample2"), commonLabelFont);
    BLabel lbLine5 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.folderExample3"), commonLabelFont);

    // A one-column grid stacks the labels in the order they are added, so the add calls below set
    // the display order.
    BGridPane gpErrorMessage = new BGridPane(1);

    gpErrorMessage.add(null, lbLine1);
    gpErrorMessage.add(null, lbLine6);
    gpErrorMessage.add(null, lbLine7);
    gpErrorMessage.add(null, lbLine2);
    gpErrorMessage.add(null, lbLine3);
    gpErrorMessage.add(null, lbLine4);
    gpErrorMessage.add(null, lbLine5);

    BEdgePane topPane = new BEdgePane();
    topPane.setTop(gpErrorMessage);

    // The nested edge panes keep the message at the top-left instead of stretching it over the
    // content area.
    BEdgePane topLeftPane = new BEdgePane();
    topLeftPane.setLeft(topPane);

    BBorderPane bpContent = new BBorderPane(topLeftPane);
    bpContent.setPadding(BInsets.make(30));

    BEdgePane mainPane = new BEdgePane();
    mainPane.setTop(wizardHeader);
    mainPane.setCenter(bpContent);

    return mainPane;

  }
}

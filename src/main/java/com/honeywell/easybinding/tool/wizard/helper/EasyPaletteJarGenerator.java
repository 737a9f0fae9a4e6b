/*
 * Builds a module jar from a directory tree of images. Directories whose names start with
 * "Folder_" become nested palette folders, and "Widget_" directories become widgets whose ON, OFF,
 * ALARM, OVERRIDE and STATE subfolders supply the images. execute calls createPaletteFile, which
 * encodes the tree into module.palette. getModule then assembles a "-rt" module directory from
 * bundled resources, the palette and copied image folders, rewrites its META-INF/module.xml and
 * writes it all into a jar. Instance counters grow during the recursion, and static flags and the
 * static result map carry the outcome back to execute and getResultMap. SVG sizes come from a
 * temporary copy under the user home whose root element is parsed.
 */
package com.honeywell.easybinding.tool.wizard.helper;

import com.honeywell.easybinding.converter.BIEbAlarmToSimple;
import com.honeywell.easybinding.converter.BIEbConverter;
import com.honeywell.easybinding.converter.BIEbOverrideToSimple;
import com.honeywell.easybinding.easywidgets.BEasyLabel;
import com.honeywell.easybinding.logger.EasyBindingLogger;
import com.honeywell.easybinding.tool.wizard.dom.EasyPaletteWizardDataModel;
import com.honeywell.easybinding.ui.BEasyBindingCanvasPane;
import com.honeywell.easybinding.ui.BEasyBindingWidget;
import com.honeywell.easybinding.util.EbConstants;
import com.honeywell.easybinding.util.Utils;
import com.tridium.file.types.bog.BPaletteFile;

import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.types.image.BSvgFile;
import javax.baja.gx.BImage;
import javax.baja.gx.BSize;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.FileUtil;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.util.BFolder;
import javax.baja.util.BUnrestrictedFolder;
import javax.baja.xml.XParser;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * This is the utility controller class to read images from given folder and generate easy palette with Generic Widgets
 */
public class EasyPaletteJarGenerator {

  /**
   * Static, so all instances share it. execute resets it at the start of each run and sets it when
   * the images were already encrypted, svgImageSize sets it when an SVG uses an unsupported unit,
   * and a true value makes execute delete the jar.
   */
  private static boolean processShouldFail = false;
  // Folder path under which the images would be read. Images would be mapped as provided in the folder structure.
  private String rootPathOfFolder;

  //The name of the module file that needs to get generated.
  private String moduleFileName;

  //The module description will be set in the module xml.
  private String moduleDescription;

  /**
   * The counters start at zero for each instance and only grow while the folder tree is walked.
   * Only createdWidgets is reported, and a value of zero makes execute remove the jar.
   */
  private int createdFolders, createdWidgets, createdImages;
  /**
   * When true, the root folder was unpacked from a zip. The jar is then written next to that
   * folder, and the folder is deleted after the run.
   */
  private boolean isZipSelected;
  /**
   * Shared by every run, and execute never clears it. A key written by one run keeps its value
   * until a later run overwrites the same key.
   */
  private static Map<String, Object> resultSet = new HashMap<>();
  private EasyPaletteWizardDataModel easyPaletteWizardDataModel;
  /**
   * Reset to false at the start of execute, then set by getModule from the result of
   * Utils.encryptImages. A true value stops the jar from being written.
   */
  private static boolean isAlreadyEncrypted;

  /**
   * Constructor to initialize Root path, module file name, module description and isZipSelected
   *
   * @param easyPaletteWizardDataModel
   */
  public EasyPaletteJarGenerator(EasyPaletteWizardDataModel easyPaletteWizardDataModel) {
    // These values are read from the model once, here. The jar path and widget directory path are
    // instead read from the model later, when needed.
    this.easyPaletteWizardDataModel = easyPaletteWizardDataModel;
    this.rootPathOfFolder = easyPaletteWizardDataModel.getWidgetRootPath();
    this.moduleFileName = easyPaletteWizardDataModel.getModuleName();
    this.moduleDescription = easyPaletteWizardDataModel.getModuleDescription();
    this.isZipSelected = easyPaletteWizardDataModel.isZipFile();
  }

  /**
   * @return the resultset
   */
  public static Map<String, Object> getResultMap() {
    // Returns the shared static map itself, so callers see every later put made by execute.
    return resultSet;
  }

  /**
   * checks if the process to be failed (i.e) in case of encrypted images provided, the process fails. In such a case, the jar and palette are cleared up
   * and nothing to process.
   */
  public Map<String, Object> execute() {
    // The order matters: build the palette and jar, record the results, report the jar path,
    // delete the unpacked zip folder, and only then decide whether to remove the jar.
    try {
      // Both flags must be reset here because they are static and would otherwise keep the values
      // from a previous run.
      isAlreadyEncrypted = false;
      processShouldFail = false;
      createPaletteFile(new FilePath(this.rootPathOfFolder));
      // The jar counts as created only when the images were not already encrypted. If an exception
      // occurs instead, the catch block marks the step failed and leaves "jarEncrypted" as the
      // previous run stored it.
      easyPaletteWizardDataModel.setJarCreationSuccess(!isAlreadyEncrypted);
      resultSet.put("jarStepSuccess", !isAlreadyEncrypted);
      resultSet.put("jarEncrypted", isAlreadyEncrypted);
      processShouldFail = processShouldFail || isAlreadyEncrypted;
    } catch (Exception ex) {
      EasyBindingLogger.error(ex.getMessage(), ex);
      easyPaletteWizardDataModel.setJarCreationSuccess(false);
      resultSet.put("jarStepSuccess", false);
    }
    resultSet.put("createdWidgets", createdWidgets);
    resultSet.put("processShouldFail", processShouldFail);
    resultSet.put("jarPath", easyPaletteWizardDataModel.getJarPath());
    // The unpacked copy is removed even when generation failed, because this runs after the try
    // and catch.
    if (isZipSelected) {
      File root = new File(rootPathOfFolder);
      Utils.deleteFolder(root.toPath().toString());
    }
    // A run that produced no widgets, or that was flagged to fail, leaves no jar behind. The
    // reported jarPath is still the path that was recorded.
    if (createdWidgets == 0 || processShouldFail) {
      cleanupOnFail();
    }

    return resultSet;
  }

  /**
   * This is used to delete the generated jar when the process failed
   */
  private void cleanupOnFail() {
    try {
      // Any failure to resolve or delete the path, for example when no jar was ever recorded, is
      // only logged, so execute still returns its result map.
      Path jarPath = Paths.get(easyPaletteWizardDataModel.getJarPath());
      Files.deleteIfExists(jarPath);
    } catch (Exception e) {
      EasyBindingLogger.infoWithException("cleanupOnFail : Unable to delete jar ", e);
    }

  }

  /**
   * This is used to create the module.palette file and builds the module from it
   *
   * @param rootPath
   * @throws Exception
   */
  private void createPaletteFile(FilePath rootPath) throws Exception {
    // Nothing is generated when module.palette already exists in the root. In that case
    // createdWidgets stays zero and execute runs its cleanup.
    BFileSystem fs = BFileSystem.INSTANCE;
    //Get File Path on the file system
    FilePath palleteFilePath = rootPath.merge("module.palette");
    //Get File object from file system
    BIFile palleteFile = fs.findFile(palleteFilePath);
    //If file don't exist create the file
    if (palleteFile == null) {
      // The cast relies on the file system producing a BPaletteFile for a ".palette" path. Any
      // other type throws a ClassCastException, which reaches execute's catch block.
      BPaletteFile finalPaletteFile = (BPaletteFile) fs.makeFile(palleteFilePath,
              (Context) null);
      //Write-in file
      this.writeToPaletteFile(finalPaletteFile.getOutputStream(), rootPath);
      //Save the file
      finalPaletteFile.save();
      // Must follow save, because getModule looks up the saved palette file and moves it into the
      // module directory.
      getModule(rootPath);
    }
  }

  /**
   * Utility function to update module.xml required properties
   *
   * @param moduleXmlFile
   * @throws IOException
   * @throws SAXException
   * @throws ParserConfigurationException
   * @throws TransformerException
   */
  private void writeToModuleXML(File moduleXmlFile) throws IOException, SAXException, ParserConfigurationException, TransformerException {

    // Edits the module.xml copied from the bundled resources in place, changing only three
    // attributes of its first node.
    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
    Document doc = docBuilder.parse(moduleXmlFile);
    //update attribute values
    Node module = doc.getFirstChild();
    String content = null;
    NamedNodeMap namedNodeMap = module.getAttributes();
    // For a module name "myPal", the "name" attribute becomes "myPal-rt" and "moduleName" becomes
    // "myPal". Attributes with any other name are left untouched.
    for (int i = 0; i < namedNodeMap.getLength(); i++) {
      Node node = namedNodeMap.item(i);
      switch (node.getNodeName()) {
        case "name":
          content = moduleFileName + "-rt";
          break;
        case "moduleName":
          content = moduleFileName;
          break;
        case "description":
          content = moduleDescription;
          break;
        default:
          break;
      }
      // Clearing content after each write keeps a value meant for one attribute from being written
      // into the next, unmatched attribute.
      if (null != content) {
        node.setTextContent(content);
        content = null;
      }
    }
    // write the content into xml file
    TransformerFactory transformerFactory = TransformerFactory.newInstance();
    // Secure processing is enabled before the transformer is created, so the setting applies when
    // it serializes the document.
    transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
    Transformer transformer = transformerFactory.newTransformer();
    DOMSource source = new DOMSource(doc);
    StreamResult result = new StreamResult(moduleXmlFile);
    transformer.transform(source, result);
  }

  /**
   * This is the main method to create palette folder structures from the zip file. It traverses through the unpacked folder for folders and widget_.
   *
   * @param currentDirectory Current directory to traverse for nested folders and widget_
   * @param rootDirectory    this is the initial folder from unpacked zip
   * @return result is BFolder[]
   */
  private BFolder[] generatePaletteFolders(File currentDirectory, File rootDirectory) {
    // Normally returns exactly one folder holding everything under currentDirectory. If an
    // exception occurs before that folder is added, the array is empty and the error is only
    // logged.
    ArrayList<BFolder> returnFolders = new ArrayList<>();
    try {
      File[] files = currentDirectory.listFiles();
      ArrayList<File> directories = new ArrayList<>();

      BFolder parentFolder = new BFolder();
      // Only subdirectories are considered, so loose files at this level never become palette
      // entries.
      for (final File f: files) {
        if (f.isDirectory()) {
          directories.add(f);
        }
      }
      for (final File file: directories) {
        // Keeps the name up to and including the first underscore, so "Widget_Fan Coil" gives
        // "Widget_". A name with no underscore gives an empty string and falls to default. The
        // match is case-sensitive.
        String namePrefix = file.getName().substring(0, file.getName().indexOf('_') + 1);

        switch (namePrefix) {
          case "Folder_":
            // recursive call here, the child folders are added to the parent folder
            BFolder[] childFolders = generatePaletteFolders(file, rootDirectory);
            parentFolder = addChildrenToFolder(parentFolder, file, childFolders);
            break;
          case "Widget_":
            // Build a generic widget from the state image folders
            BWidget genericWidget = addGenericWidget(file, rootDirectory);
            // "Widget_Fan Coil" becomes the slot name "Fan_Coil" before escaping. The widget's
            // displayed name, set in addGenericWidget, keeps the space.
            String fName = file.getName().replace("Widget_", "").replace(" ", "_");
            parentFolder.add(SlotPath.escape(fName), genericWidget);
            // Counted as soon as it is added. A widget only partly built because of an exception
            // inside addGenericWidget is counted as well.
            createdWidgets++;
            break;
          default:
            break;
        }
      }
      returnFolders.add(parentFolder);
    } catch (Exception e) {
      EasyBindingLogger.error(e.getMessage(), e);
    }
    BFolder[] returnArray = new BFolder[returnFolders.size()];
    returnArray = returnFolders.toArray(returnArray);
    return returnArray;

  }

  /**
   * Adds the generated child folders to the parent folder under the name of the given folder.
   *
   * @param parentFolder
   * @param file
   * @param childFolders
   * @return
   */
  private BFolder addChildrenToFolder(BFolder parentFolder, File file, BFolder[] childFolders) {
    // childFolders normally holds one folder, so each "Folder_" directory is added once. For
    // example, "Folder_Air Handlers" becomes "Air_Handlers". An empty array adds nothing and
    // counts nothing.
    for (BFolder folder: childFolders) {
      String folderName = file.getName().replace("Folder_", "").replace(" ", "_");
      parentFolder.add(SlotPath.escape(folderName), folder);
      createdFolders++;
    }
    return parentFolder;
  }

  /**
   * Returns the image object from the file
   *
   * @param dir
   * @param file
   * @param defImage
   * @return
   * @throws IOException
   */
  private BImage getImageFromFile(File dir, File file, BImage defImage) throws IOException {
    // The empty File placeholders used by addGenericWidget never exist, so a widget without an
    // ALARM or OVERRIDE image keeps the default image passed in.
    if (file.exists()) {
      String path = file.getCanonicalPath().replace("\\", "/").replace("file:/", "");
      String root = dir.getName() + "/";
      path = "module://" + moduleFileName + "/image/" + path.substring(path.lastIndexOf(root) + root.length());
      return BImage.make(BOrd.make(path));
    }
    return defImage;
  }

  /**
   * This is the tricky method to take ON and OFF state images, state images, override image and alarm image from the defined folder structure.
   *
   * @param dir  this is the root folder of generic Widget
   * @param root this is the main root folder of module
   * @return
   */
  private BWidget addGenericWidget(File dir, File root) {

    String widgetPath = dir.getName();
    File[] booleanFolders = dir.listFiles();
    File trueFolder;
    // An empty path marks "no image found" for each role until a matching subfolder replaces it.
    File trueFile = new File("");
    File falseFolder;
    File falseFile = new File("");
    File alarmFolder;
    File alarmFile = new File("");
    File overrideFolder;
    File overrideFile = new File("");
    File stateFolder = null;
    Map<String, String> images = new HashMap<>();
    // Only non-empty subdirectories count, and their names are matched case-insensitively, so "on"
    // and "On" both select the ON image. Other names are ignored.
    for (File x: booleanFolders) {
      if (x.isDirectory() && x.listFiles().length > 0) {
        switch (x.getName().toUpperCase()) {
          case "ON":
            trueFolder = x;
            // Takes the first entry that listFiles returns. With several files in the folder,
            // which one that is depends on the file system.
            trueFile = trueFolder.listFiles()[0];
            createdImages++;
            break;
          case "OFF":
            falseFolder = x;
            falseFile = falseFolder.listFiles()[0];
            createdImages++;
            break;
          case "ALARM":
            alarmFolder = x;
            alarmFile = alarmFolder.listFiles()[0];
            createdImages++;
            break;
          case "OVERRIDE":
            overrideFolder = x;
            overrideFile = overrideFolder.listFiles()[0];
            createdImages++;
            break;
          case "STATE":
            stateFolder = x;
            try {
              images = getImages(stateFolder, images);
            } catch (IOException e) {
              EasyBindingLogger.error(EbConstants.lex.get("EasyPaletteBuilder.stateError"), e);
            }
            break;
          default:
            break;
        }
      }
    }
    BEasyBindingWidget widget = null;

    try {
      widget = new BEasyBindingWidget();
      BEasyBindingCanvasPane content = widget.getContent();

      // The name is taken from the folder's own name, just after the first "widget_" found in any
      // letter case. For example, "Widget_Fan Coil" gives "Fan Coil".
      if (widgetPath.toLowerCase().contains("widget_")) {
        String widgetName = widgetPath.substring(widgetPath.toLowerCase().indexOf("widget_") + 7);
        widget.setWidgetName(widgetName);
      }
      // Every widget gets a fixed 120 by 120 canvas with an absolute layout of the same size. Only
      // the widget's own layout is sized from the OFF image.
      BSize viewSize = BSize.make(120.0D, 120.0D);
      content.setViewSize(viewSize);
      content.setLayout(BLayout.makeAbs(0, 0, 120, 120));
      content.setBounds(0.0D, 0.0D, 120.0D, 120.0D);

      // Places the alarm indicator in the top-left corner and the override indicator in the
      // bottom-left corner.
      content.getAlarmImageLabel().setHalign(BHalign.left);
      content.getAlarmImageLabel().setValign(BValign.top);
      content.getOverrideImageLabel().setHalign(BHalign.left);
      content.getOverrideImageLabel().setValign(BValign.bottom);
      widget.layoutTextOverlayLabel(content);

      String truePath = "";
      String name = root.getName() + "/";
      String statePathPrefix;
      // Reduces the canonical path to a path relative to the root folder, using the last
      // occurrence of the root's name. Joined to the image prefix, it then matches the copy made
      // under the module's image folder.
      if (trueFile.getPath() != "") {
        truePath = trueFile.getCanonicalPath().replace("\\", "/").replace("file:/", "");
        truePath = truePath.substring(truePath.lastIndexOf(name) + name.length());
      }
      String falsePath = "";

      if (falseFile.getPath() != "") {
        falsePath = falseFile.getCanonicalPath().replace("\\", "/").replace("file:/", "");
        falsePath = falsePath.substring(falsePath.lastIndexOf(name) + name.length());
      }
      statePathPrefix = "";

      if (stateFolder != null) {
        statePathPrefix = stateFolder.getCanonicalPath().replace("\\", "/").replace("file:/", "");
        statePathPrefix = statePathPrefix.substring(statePathPrefix.lastIndexOf(name) + name.length());
      }

      // With no OFF or ON image, the relative path is empty and the ord points at the image folder
      // itself.
      BImage falseImage = BImage.make("module://" + moduleFileName + "/image/" + falsePath);
      BImage trueImage = BImage.make("module://" + moduleFileName + "/image/" + truePath);
      // Empty when there was no STATE folder or its state.values gave no entries.
      BVector stateImages = getStateValuesImageVetor(statePathPrefix, images);
      widget.setValueOffImage(falseImage);
      widget.setValueOnImage(trueImage);
      widget.setImages(stateImages);
      // The converter chooses between the OFF and ON images from the bound value, and the OFF
      // image is what the label shows at first.
      BIEbConverter converter = new BIEbConverter();
      converter.setFalseValue(falseImage);
      converter.setTrueValue(trueImage);
      widget.getValueBinding().add("valueImage", converter);
      widget.getContent().getValueImageLabel().setImage(falseImage);

      // Sized from the OFF image file, so a widget without an OFF image falls back to the
      // five-times-image-size layout.
      this.setGenericWidgetLayout(falseFile, widget, falseImage);
      // Both indicators keep whatever images the widget already holds unless ALARM or OVERRIDE
      // folders provided files.
      BImage imageAlarm = getImageFromFile(root, alarmFile, widget.getAlarmImage());
      BImage imageOverride = getImageFromFile(root, overrideFile, widget.getOverrideImage());
      BIEbOverrideToSimple overrideToSimple = new BIEbOverrideToSimple();
      overrideToSimple.setOverridden(imageOverride);
      widget.getOverrideBinding().add("overrideImage", overrideToSimple);
      BIEbAlarmToSimple alarmToSimple = new BIEbAlarmToSimple();
      alarmToSimple.setAlarm(imageAlarm);
      widget.getAlarmBinding().add("alarmImage", alarmToSimple);
      widget.setAlarmImage(imageAlarm);
      widget.setOverrideImage(imageOverride);

      // A preview label is added only when an ON image was found.
      if (truePath != "") {
        BEasyLabel previewLabel = new BEasyLabel();
        previewLabel.setImage(trueImage);
        widget.add("compPreviewWidget", previewLabel, 4);
      }

      widget.animateChildren();
    } catch (Exception e) {
      EasyBindingLogger.error(e.getMessage(), e);
    }

    // Null if the widget itself could not be created. Otherwise the widget is returned, even if a
    // later step failed and was logged.
    return widget;
  }

  /**
   * This is the method to find state and image from the state.values file
   *
   * @param stateFolder
   * @param images
   * @return
   * @throws IOException
   */
  private Map<String, String> getImages(File stateFolder, Map<String, String> images) throws IOException {
    String line;
    // Reads state.values from the STATE folder.
    File file = new File(stateFolder.getCanonicalPath() + "/state.values");
    // Each line is expected as value=image
    try (BufferedReader br = new BufferedReader(new FileReader(file))) {
      // Each line must split into exactly two parts on "=". "1.5=half.png" maps "1.5" to
      // "half.png", while "a=b=c" or a line without "=" is skipped. A repeated value keeps the
      // image from the later line.
      while ((line = br.readLine()) != null) {

        if (line.split("=").length == 2) {
          images.put(line.split("=")[0], line.split("=")[1]);
        }
      }
    } catch (Exception ex) {
      // A missing or unreadable file is only logged, and the map is returned with whatever it held
      // before.
      EasyBindingLogger.infoWithException(EbConstants.lex.get("EasyPaletteBuilder.stateError"), ex);
    }
    return images;
  }

  /**
   * This method returns the image of each state value
   *
   * @param statePathPrefix
   * @param images
   * @return
   */
  private BVector getStateValuesImageVetor(String statePathPrefix, Map<String, String> images) {

    BVector stateImages = new BVector();
    // The locale's decimal separator is swapped for an underscore in slot names. With a "."
    // separator, the value "1.5" becomes the slot "V1_5".
    char decimalSymbol = DecimalFormatSymbols.getInstance().getDecimalSeparator();
    BImage stateImage;
    if (statePathPrefix != "") {
      stateImage = null;
      for (Map.Entry<String, String> entry: images.entrySet()) {
        try {
          String stateValue = entry.getKey();
          String imageName = entry.getValue();
          stateImage = BImage.make("module://" + moduleFileName + "/image/" + statePathPrefix + "/" + imageName);
          stateImages.add("V" + stateValue.replace(decimalSymbol, '_'), stateImage);
        } catch (Exception ex) {
          // A bad entry is logged and skipped, so the remaining states are still added.
          EasyBindingLogger.infoWithException("Error in parsing state value Images ", ex);
        }
      }
    }
    return stateImages;
  }

  /**
   * Sets the layout for widget
   *
   * @param falseFile
   * @param genericWidget
   * @param falseImage
   */
  private void setGenericWidgetLayout(File falseFile, BEasyBindingWidget genericWidget, BImage falseImage) {

    try {
      Dimension dims = getImageDimension(falseFile);
      // Each side is at least 80. For example, a 64 by 200 image gives an 80 by 200 layout.
      genericWidget.setLayout(BLayout.makeAbs(0, 0, dims.getWidth() < 80 ? 80 : dims.getWidth(), dims.getHeight() < 80 ? 80 : dims.getHeight()));
    } catch (Exception ex) {
      EasyBindingLogger.infoWithException(ex.getMessage(), ex);
      // Used whenever the size cannot be read, for example when there is no OFF file. In that case
      // the empty name has no extension, so getImageDimension throws.
      genericWidget.setLayout(BLayout.makeAbs(0, 0, falseImage.getWidth() * 5, falseImage.getHeight() * 5));
    }
  }

  /**
   * This is the final call to write the final module.palette file.
   *
   * @param out
   * @throws IOException
   */
  private void writeToPaletteFile(OutputStream out, FilePath rootPath) throws IOException {

    ValueDocEncoder encoder = new ValueDocEncoder(out);
    BUnrestrictedFolder paletteFolder = new BUnrestrictedFolder();
    // Turns the FilePath text into a local path by normalizing separators and removing the
    // "file:" scheme (and on Windows the slash before the drive).
    File directory = new File(rootPath.toString().replace("\\", "/").replace(File.separatorChar == '\\' ? "file:/" : "file:", ""));
    BFolder[] paletteChildren = generatePaletteFolders(directory, directory);

    // Unwraps the single folder returned by generatePaletteFolders. Each child is copied because
    // the originals are still parented to that folder.
    for (BFolder folder: paletteChildren) {
      for (BComponent f: folder.getChildComponents()) {
        paletteFolder.add(f.getName(), f.newCopy());
      }
    }
    // Flush the file to the disk
    encoder.encodeDocument(paletteFolder);
    encoder.flush();
    encoder.close();
  }

  /**
   * This is used to build the module folder with the palette, resources and images, and to write it into the jar
   *
   * @param rootPath
   * @throws Exception
   */
  private void getModule(FilePath rootPath) throws Exception {
    BFileSystem fs = BFileSystem.INSTANCE;
    // The bundled batchtool resources form the base of the generated module, including its
    // META-INF/module.xml.
    BOrd resourceFolderOrd = BOrd.make("file:!modules/easyBinding-ux.jar|zip:/res/batchtool");
    BDirectory resourceDirectory = (BDirectory) resourceFolderOrd.get();
    FilePath moduleFolderPath = rootPath.merge(moduleFileName.concat("-rt"));
    BDirectory moduleFolder = fs.makeDir(moduleFolderPath);
    // The directory just created is looked up again as a BDirectory so that it can be the target
    // of the palette move.
    BDirectory resDirectory = (BDirectory) fs.findFile(rootPath.merge(moduleFileName.concat("-rt")));
    FilePath paletteFilePath = rootPath.merge("module.palette");
    Mark palMark = new Mark((BPaletteFile) fs.findFile(paletteFilePath));
    // Moves the palette rather than copying it, so module.palette no longer sits in the root after
    // this step.
    palMark.moveTo(resDirectory, null);
    BIFile[] resourceFiles = resourceDirectory.listFiles();
    for (int i = 0; i < resourceFiles.length; i++) {
      Mark resourceMark = null;
      if (resourceFiles[i].isDirectory()) {
        resourceMark = new Mark((BDirectory) resourceFiles[i]);
        resourceMark.copyTo(moduleFolder, Context.copying);
      } else {
        resourceMark = new Mark((BObject) resourceFiles[i]);
        resourceMark.copyTo(moduleFolder, Context.copying);
      }
    }
    //copy all the images from Root Directory
    BDirectory imageResDir = (BDirectory) fs.findFile(rootPath.merge(moduleFileName.concat("-rt")).merge("image"));
    BDirectory rootDirectory = (BDirectory) fs.findFile(rootPath);
    BIFile[] imageFiles = rootDirectory.listFiles();
    for (int y = 0; y < imageFiles.length; y++) {
      //only folders and widget_ folders should be copied to image folder
      if (!(imageFiles[y].getFileName().contains("Folder_") || imageFiles[y].getFileName().contains("Widget_")) || !imageFiles[y].isDirectory()) {
        continue;
      }
      Mark imageMark = new Mark((BDirectory) imageFiles[y]);
      imageMark.copyTo(imageResDir, Context.copying);
    }

    // The flag is passed in and replaced by the result, and it alone decides whether the jar is
    // written.
    isAlreadyEncrypted = Utils.encryptImages(imageResDir, isAlreadyEncrypted);

    if (!isAlreadyEncrypted) {
      BIFile jar;
      // For a zip run, the jar goes into the parent of the unpacked root, so deleting that root in
      // execute does not remove it. Otherwise it goes inside the root.
      if (isZipSelected) {
        FilePath zipPath = new FilePath(rootPathOfFolder);
        jar = fs.makeFile(zipPath.getParent().merge(moduleFileName + "-rt.jar"));
      } else {
        jar = fs.makeFile(rootPath.merge(moduleFileName + "-rt.jar"));
      }

      File f = new File(jar.getFilePath().toString()
              .replace("\\", "/").replace(File.separatorChar == '\\' ? "file:/" : "file:", ""));

      File moduleParent = new File(moduleFolder.getFilePath().toString()
              .replace("\\", "/").replace(File.separatorChar == '\\' ? "file:/" : "file:", ""));

      File moduleXmlFile = new File(moduleParent.getCanonicalPath().concat("/META-INF/module.xml"));

      // The module attributes are rewritten before any entry is added, so the jar holds the
      // updated module.xml.
      this.writeToModuleXML(moduleXmlFile);

      File[] files = moduleParent.listFiles();

      JarOutputStream target = new JarOutputStream(new FileOutputStream(f));

      // Each top-level entry of the module directory is written recursively, which keeps entry
      // names relative to the module directory.
      try {
        for (int i = 0; i < files.length; i++) {
          this.writeToJar(files[i], target, rootPath);
        }
      } finally {
        target.close();
      }
      if (isZipSelected) {
        // target path should go one level up while jar created in a zip file
        File widgetLocation = new File(easyPaletteWizardDataModel.getWidgetDirectoryPath());
        File widgetParentLocation = new File(widgetLocation.getParent());
        // Places a second copy of the jar one level above the widget directory.
        File targetLocation = new File(widgetParentLocation.getPath() + File.separator + f.getName());
        FileUtil.copyFile(f, targetLocation);
      }
      // execute reports this path, and cleanupOnFail later deletes it.
      easyPaletteWizardDataModel.setJarPath(f.getPath());

      try {
        // The temporary module directory is removed once the jar exists. A failure here is only
        // logged.
        fs.delete(moduleFolder.getFilePath());
      } catch (Exception e) {
        EasyBindingLogger.error(e.getMessage(), e);
      }
    }
  }


  /**
   * This is used to write the module to jar file
   *
   * @param source
   * @param target
   * @param rootPath
   * @throws IOException
   */
  private void writeToJar(File source, JarOutputStream target, FilePath rootPath) throws IOException {
    BufferedInputStream in = null;
    // Strips the module directory prefix and then the leading slash. For example,
    // "<root>/myPal-rt/META-INF/module.xml" becomes "/META-INF/module.xml" and then
    // "META-INF/module.xml".
    String name = (source.getPath().replace("\\", "/").replace(rootPath.toString().
                    concat("\\" + moduleFileName.concat("-rt")).replace("\\", "/").
                    replace(File.separatorChar == '\\' ? "file:/" : "file:", ""), "")).substring(1);

    try {
      // A directory adds its own entry before its children, so the jar lists parents first.
      if (source.isDirectory()) {
        this.addJar(name, source, target);
        for (File nestedFile: source.listFiles()) {
          this.writeToJar(nestedFile, target, rootPath);
        }
      } else {
        JarEntry entry = new JarEntry(name);
        // Each entry keeps the source file's modification time.
        entry.setTime(source.lastModified());
        target.putNextEntry(entry);
        in = new BufferedInputStream(new FileInputStream(source));
        byte[] buffer = new byte[1024];
        while (true) {
          int count = in.read(buffer);
          if (count == -1) {
            break;
          }
          target.write(buffer, 0, count);
        }
        target.closeEntry();
      }
    } finally {
      if (in != null) {
        in.close();
      }
    }
  }

  /**
   * This is used to add a directory entry to the jar
   *
   * @param name
   * @param source
   * @param target
   * @throws IOException
   */
  private void addJar(String name, File source, JarOutputStream target) throws IOException {
    // An empty name gets no entry.
    if (!name.isEmpty()) {
      // A trailing slash is what marks an entry as a directory in a jar.
      if (!name.endsWith("/")) {
        name += "/";
      }
      JarEntry entry = new JarEntry(name);
      entry.setTime(source.lastModified());
      target.putNextEntry(entry);
      target.closeEntry();
    }
  }


  /**
   * This is a utility method to get the image dimensions of the given file
   *
   * @param imgFile Image file
   * @return The image dimensions
   * @throws IOException
   */
  public static Dimension getImageDimension(File imgFile) throws IOException {
    try {
      // A file name without a dot is rejected before any reader is tried.
      int pos = imgFile.getName().lastIndexOf('.');
      if (pos == -1) {
        EasyBindingLogger.info("No extension for file: " + imgFile.getAbsolutePath());
        throw new IOException("No extension for file: " + imgFile.getAbsolutePath());
      }
      String suffix = imgFile.getName().substring(pos + 1);
      // Only the exact lowercase suffix "svg" takes the SVG path. "SVG" is passed to ImageIO
      // instead.
      if ("svg".equals(suffix)) {
        return getSvgDimension(imgFile);
      }
      Iterator<ImageReader> iter = ImageIO.getImageReadersBySuffix(suffix);
      if (iter.hasNext()) {
        ImageReader reader = iter.next();
        // Measures the first image the reader offers, which matters for formats that can hold
        // several images.
        int idx = reader.getMinIndex();
        try (ImageInputStream stream = new FileImageInputStream(imgFile)) {
          reader.setInput(stream);
          int width = reader.getWidth(idx);
          int height = reader.getHeight(idx);
          reader.dispose();
          return new Dimension(width, height);
        }
      }
    } catch (IOException e) {
      EasyBindingLogger.infoWithException("Not a known image file: " + imgFile.getAbsolutePath(), e);
    }
    throw new IOException("Not a known image file: " + imgFile.getAbsolutePath());
  }

  /**
   * This is used to return the svg directory path
   *
   * @return SVG directory path
   */
  private static String getSvgDirPath() {
    // Gives "<user home>/svg" with forward slashes only.
    return Sys.getNiagaraUserHome().toString().concat("\\svg").replace("\\", "/");
  }

  /**
   * This is used to get the svg directory
   *
   * @return SVG directory
   */
  private static File getSvgDir() {
    return new File(getSvgDirPath());
  }

  /**
   * This is used to get the BSvg image from svg file
   *
   * @param source
   * @return BSvgFile
   * @throws IOException
   */
  private static BSvgFile getBSvgFile(File source) throws IOException {
    // The temporary directory is emptied and recreated on every call, so only one SVG copy exists
    // at a time.
    deleteSvgDirectory(getSvgDir());
    getSvgDir().mkdir();
    File svg = new File(Sys.getNiagaraUserHome() + "/svg/tempSvg.svg");
    FileUtil.copy(source, svg);
    // Resolves the copy through a local file ord so it can be read as a BSvgFile.
    return (BSvgFile) BOrd.make("local:|file:~svg/tempSvg.svg").resolve().get();
  }

  /**
   * This is used to collect the required attributes of the svg file
   *
   * @param parser
   * @return dimensions
   * @throws IOException
   */
  private static int[] getDimensions(XParser parser) throws IOException {
    // The two entries stay null if reading the attributes fails, because the error is only logged.
    String[] dimensions = new String[2];
    try {
      dimensions[0] = parser.elem().get("width");
      dimensions[1] = parser.elem().get("height");
    } catch (Exception error) {
      EasyBindingLogger.infoWithException("Error getting svg tag ", error);
    }
    return svgImageSize(dimensions);
  }

  /**
   * This is used to collect the width and height property from the svg file
   *
   * @param dimensions String array for width and height
   * @return widgetDimension
   */
  private static int[] svgImageSize(String[] dimensions) {
    // The unit is taken as the last two characters of the width, and the height is assumed to use
    // the same unit. For example, "24px" gives "px" and "100" gives "00".
    String unit = dimensions[0].substring(dimensions[0].length() - 2);
    int[] widgetDimension = new int[2];
    boolean unsupportedUnit = false;
    switch (unit) {
      // factors convert the given unit to pixels at 96 dpi
      case "px":
        widgetDimension = pxConverter(dimensions, 1.0, "px");
        break;
      case "in":
        // Examples: "2in" gives 2 * 96 = 192 pixels, and "1.5cm" gives 56.69, which is truncated
        // to 56.
        widgetDimension = pxConverter(dimensions, 96.0, "in");
        break;
      case "cm":
        widgetDimension = pxConverter(dimensions, 37.795, "cm");
        break;
      case "mm":
        widgetDimension = pxConverter(dimensions, 3.779527559, "mm");
        break;
      case "pt":
        widgetDimension = pxConverter(dimensions, 1.3333, "pt");
        break;
      case "pc":
        widgetDimension = pxConverter(dimensions, 16.0, "pc");
        break;
      default:
        //units are represented as numbers in svg file
        if (isNumeric(unit)) {
          widgetDimension = pxConverter(dimensions, 1, "");
        } else {
          unsupportedUnit = true;
        }
        break;
    }
    // Values like "50%" end in "0%" and "1em" ends in "em", and both land here. This flags the
    // whole run to fail and then aborts the measurement.
    if (unsupportedUnit) {
      processShouldFail = true;
      throw new IllegalArgumentException(String.format("Unsupported svg width %s and height %s unit format", dimensions[0], dimensions[1]));
    }
    return widgetDimension;
  }

  /**
   * This is used to check if the given string is numeric or not.
   *
   * @param strNum
   * @return true if Numeric, else false.
   */
  public static boolean isNumeric(String strNum) {
    // Any text Double.parseDouble accepts counts as numeric, so "00" passes.
    if (strNum == null) {
      return false;
    }
    try {
      Double.parseDouble(strNum);
    } catch (NumberFormatException nfe) {
      return false;
    }
    return true;
  }

  /**
   * This method creates a BSVG file to get the dimensions.
   *
   * @param imgFile
   * @return
   * @throws IOException
   */
  private static Dimension getSvgDimension(File imgFile) throws IOException {
    int[] dimensions = new int[2];
    BSvgFile svgFile = getBSvgFile(imgFile);
    BIFile targetIFile;
    XParser parser = null;
    boolean dimensionFound = false;
    try {
      // Builds a file handle for the temporary copy's path so that its contents can be streamed
      // into the parser.
      targetIFile = (svgFile).getFileSpace().makeFile(svgFile.getFilePath());
      parser = XParser.make(targetIFile.getInputStream());
      // Stops at the first element named "svg" in any letter case. A document without one leaves
      // the size at 0 by 0.
      while (parser.next() != -1 && !dimensionFound) {
        if ("svg".equalsIgnoreCase(parser.elem().name())) {
          dimensions = getDimensions(parser);
          dimensionFound = true;
        }
      }
    } catch (Exception error) {
      // Every failure, including an unsupported unit, reaches the caller as an
      // IllegalArgumentException.
      throw new IllegalArgumentException(error);
    } finally {
      if (parser != null) {
        parser.close();
      }
      deleteSvgDirectory(getSvgDir());
    }
    return new Dimension(dimensions[0], dimensions[1]);
  }

  /**
   * This is used to convert the pixels format
   *
   * @param dimensions
   * @param toPixel
   * @param units
   * @return
   */
  private static int[] pxConverter(String[] dimensions, double toPixel, String units) {
    int[] svgDimensions = new int[2];
    // The unit is removed wherever it appears before parsing. The product is truncated toward
    // zero, so "10.7px" gives 10.
    String width = dimensions[0].replace(units, "");
    String height = dimensions[1].replace(units, "");
    svgDimensions[0] = (int) (Double.parseDouble(width) * toPixel);
    svgDimensions[1] = (int) (Double.parseDouble(height) * toPixel);
    return svgDimensions;
  }

  /**
   * This is used to delete svg directory
   *
   * @param dir
   * @return
   */
  public static boolean deleteSvgDirectory(File dir) {
    // Deletes depth-first, because a directory can only be deleted once it is empty.
    if (dir.isDirectory()) {
      File[] children = dir.listFiles();
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteSvgDirectory(children[i]);
        if (!success) {
          return false;
        }
      }
    }
    try {
      // A path that no longer exists is not an error, and a failed delete is only logged.
      Files.deleteIfExists(Paths.get(dir.getPath()));
    } catch (IOException e) {
      EasyBindingLogger.infoWithException("Cannot delete svg directory", e);
    }
    return true;
  }

}

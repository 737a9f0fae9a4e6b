/*
 * Builds a simple-object template (a .etso file) from a selected Px template and copies the popup
 * and graphic files it depends on into a library folder under the EasyTemplates home.
 * handleObjectCreation validates the name and the template, finds the components the bindings
 * share as a common root, and calls makeEtso. makeEtso uses makeEtsoStruct to copy the files and
 * gather their bindings, then runs updateBindings on each copied Px or .etso file. updateBindings
 * adds a NEQL query or virtual paths to the document and swaps popup and history popup bindings
 * for the EasyTemplating kinds before writing the file back and making it read-only. The inherited
 * isNewLibrary flag is set during makeEtsoStruct and read afterwards when versioning starts.
 */
package com.honeywell.easytemplating.core;

import com.honeywell.easytemplating.bindings.BEasyHistoryPopupBinding;
import com.honeywell.easytemplating.bindings.BEasyPopupBinding;
import com.honeywell.easytemplating.enums.BEasyTemplatingToastEnum;
import com.honeywell.easytemplating.logger.EasyTemplatingBindingException;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.simpleobject.BEasyTemplatingSimpleObjectCreator;
import com.honeywell.easytemplating.simpleobject.BPxBrowser;
import com.honeywell.easytemplating.util.BEasyTemplatingDialog;
import com.honeywell.easytemplating.util.EasyTemplateUtil;
import com.honeywell.easytemplating.util.EasyTemplatingConst;
import com.honeywell.easytemplating.util.EasyTemplatingProperties;
import com.honeywell.easytemplating.util.EasyTemplatingPxUtils;
import com.honeywell.easytemplating.util.EasyTemplatingSimpleObjectUtils;
import com.honeywell.easytemplating.util.EasyTemplatingUtils;
import com.honeywell.easytemplating.util.EasyTemplatingVersioning;
import com.honeywell.easytemplating.util.EasyTemplatingVirtualUtils;
import com.honeywell.easytemplating.util.EtsoStruct;
import com.honeywell.easytemplating.util.FilePair;
import com.honeywell.easytemplating.util.GraphicHelper;
import com.honeywell.easytemplating.wizard.EtWizardConstants;
import com.tridium.history.BHistory;
import com.tridium.kitpx.BActionBinding;
import com.tridium.kitpx.BPopupBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.control.BControlPoint;
import javax.baja.file.BIFile;
import javax.baja.file.types.text.BPxFile;
import javax.baja.gx.BImage;
import javax.baja.gx.BSize;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;

public class EasyTemplateSimpleObject extends EasyTemplateObject {
  /**
   * Shell that owns the info dialog shown when a history popup binding cannot be converted.
   */
  private BWbShell shell = null;
  private BPxBrowser browser = null;
  private BEasyTemplatingSimpleObjectCreator objectCreator = null;

  /**
   * Extra pixels added to every converted popup's size; see padPopupSize.
   */
  private final static int HEIGHT_PADDING = 90;
  private final static int WIDTH_PADDING = 70;


  /**
   * Text for all dialogs and toasts comes from the lexicon of the creator class.
   */
  private static final Lexicon lex = Lexicon.make(BEasyTemplatingSimpleObjectCreator.class);


  /**
   * Keeps the shell, browser and creator; the creator supplies the template and library names when
   * handleObjectCreation runs.
   */
  public EasyTemplateSimpleObject(BWbShell shell, BPxBrowser browser, BEasyTemplatingSimpleObjectCreator objCreator) {
    super();
    this.shell = shell;
    this.browser = browser;
    this.objectCreator = objCreator;
  }


  /**
   * Every failure ends with setErrorInCreation(true) on the browser, and success ends with false,
   * so the browser always sees the outcome unless the name is empty. An empty name counts as a
   * cancel: no dialog appears and the flag is left as it was.
   */
  @Override
  public void handleObjectCreation(BWbShell wbShell, BPxBrowser pxBrowser) {

    String dlgTitle = lex.getText("EasyTemplate.ETSO.Error");
    String dlgMessage = "";
    boolean success = false;
    boolean cancelled = false;
    String templateName = objectCreator.getTemplateName();
    String libraryName = objectCreator.getLibraryName();

    try {
      // The pattern allows only letters, digits and underscores, with no length limit. An empty
      // name therefore passes here and reaches the cancelled branch below.
      Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]*$");
      Matcher matcher = pattern.matcher(templateName);

      // A name such as "_pump" matches the pattern but is still rejected because of its leading
      // underscore. The method returns before any file is resolved.
      if (!(matcher.find()) || templateName.startsWith("_") == true) {
        BDialog.error(wbShell, lex.get("ETSO.Template.name.special.character.error"));
        pxBrowser.setErrorInCreation(true);
        return;
      }

      // The selected template ord is resolved straight to a file. A bad ord throws, and the outer
      // catch reports it.
      BIFile templateFile = (BIFile) BOrd.make(pxBrowser.getSelectedPxTemplateFile()).resolve().get();
      if(EasyTemplatingPxUtils.needCheckInvalidOrds()) {
        EasyTemplateUtil.checkInvalidOrdsForPxTemplate(wbShell, templateFile, true, lex);
      }
      // The template is added to its own popup files so that the common root covers the bindings
      // of every file that will be copied.
      List<BIFile> allFiles = EasyTemplatingSimpleObjectUtils.getEtsoPopupBindings(templateFile);
      allFiles.add(templateFile);
      EasyTemplatingLogger.info("allFiles is: " + allFiles);
      BOrd rootOrd = EasyTemplatingUtils.getCommonRootBComponent(true, true, allFiles.toArray(new BIFile[0]));

      if (templateName != null && !"".equals(templateName)) {
        if (templateName.endsWith("_dir")) {
          dlgMessage = lex.getText("EasyTemplate.Invalid.EndOfFileName", new Object[]{"_dir"});
        } else if ("station:|slot:/".equals(rootOrd.toString())) {
          dlgMessage = lex.getText("EasyTemplate.CommonRoot.NotFound", new Object[]{templateFile.toString()});

        } else if (EasyTemplatingUtils.isSimpleObjectFile(templateFile) || templateFile.getType() != BPxFile.TYPE) {
          dlgMessage = lex.getText("EasyTemplate.Must.SimpleObjectFile");
        } else {
          BComponent rootComp = determineRootComponent(rootOrd);
          if (null == rootComp) {
            dlgMessage = lex.getText("EasyTemplate.CommonRoot.MustComponent");
          } else {
            // The destination folder from the browser is transformed before use; makeEtso then
            // creates the library folder, the copies and the bindings.
            BIFile etsoFile = makeEtso(templateFile, rootComp, EasyTemplatingSimpleObjectUtils.transformFolderPath(pxBrowser.getDestFolderName()), templateName, libraryName);
            dlgTitle = lex.getText("EasyTemplate.Simple.Object.Creator");
            dlgMessage = lex.getText("EasyTemplate.File.WithDependencies.Created", new Object[]{etsoFile.getFileName()});
            success = true;
            // The browser's library and folder lists are reloaded so that the new library or
            // folder shows up.
            pxBrowser.initLibsAndDirs();

            EasyTemplatingVersioning easyTemplatingVersioning = new EasyTemplatingVersioning();
            EasyTemplatingProperties properties = new EasyTemplatingProperties();
            // Reuses the existing versioning setup when this library was also the last one used
            // for a Simple Object. Otherwise versioning starts on the library path, using
            // isNewLibrary as set by makeEtsoStruct during makeEtso above.
            if (properties.getLastLibrary().equals(libraryName) && properties.getEtObjectType().equals("Simple Object")) {
              EasyTemplatingVersioning.setEnableSyncButton(true);
            } else {
              String libraryPath = EasyTemplateUtil.findLibraryPath(true, false, libraryName);
              easyTemplatingVersioning.startVersioning(libraryPath, isNewLibrary);
            }
            EasyTemplatingSimpleObjectUtils.refreshEtsoSideBar(wbShell);
          }
        }
      } else {
        cancelled = true;
      }

      if (success) {
        // A successful build shows a toast for 3500 ms instead of a modal dialog.
        BEasyTemplatingDialog.toast(dlgTitle, BImage.make("module://icons/x16/check.png"), dlgMessage, null, EasyTemplatingConst.ET_TOAST_SHORT_TIMEOUT, BEasyTemplatingToastEnum.make(BEasyTemplatingToastEnum.SUCCESS), wbShell);
        pxBrowser.setErrorInCreation(false);
      } else if (!cancelled) {
        BEasyTemplatingDialog.showTemplateUpdateDialog(wbShell, dlgTitle, dlgMessage);
        pxBrowser.setErrorInCreation(true);
      }
    } catch (Exception e) {
      pxBrowser.setErrorInCreation(true);
      handleError(wbShell, pxBrowser, e, lex.getText("EasyTemplate.ETSO.Error"));
    }
  }

  /**
   * Runs once for each Px or .etso file in the new template. root is the common root component,
   * and bindings is the combined list from all copied files. The file is decoded, changed in
   * memory, then encoded over a writable copy and marked read-only.
   */
  @Override
  public void updateBindings(BComponent root, List<BBinding> bindings, BIFile etsoFile) throws Exception {
    PxDecoder decodedPx = new PxDecoder(etsoFile);
    BWidget rootWidget;
    try {
      rootWidget = decodedPx.decodeDocument();
    } finally {
      decodedPx.close();
    }
    BIFile wEtsoFile = EasyTemplatingUtils.getWritableBIFile(etsoFile);

    // Only the .etso file itself gets the search data. Popup Px files keep just the binding
    // conversions below.
    if (etsoFile.getFileName().endsWith(".etso")) {
      List<BBinding> filteredBindings = new ArrayList<>(bindings);
      EasyTemplatingUtils.excludeNeedlessEasyBindingInstance(filteredBindings);
      EasyTemplatingUtils.filterHistoryPopupBinding(filteredBindings);

      // For a virtual root, the stored virtual common-root paths replace the NEQL query.
      if (root.getNavOrd().toString().contains("/virtual|virtual:/")) {
        rootWidget.add("virtualPaths", BString.make(EasyTemplatingVirtualUtils.virtualCommonRootInfo.pathsToString()));
      } else {
        // For a station root, the document gets a NEQL query made from the filtered bindings. It
        // gets virtual paths only when generateVirtualPaths returns something other than the
        // default empty string.
        rootWidget.add("neql", generateNeqlQuery(root, filteredBindings));

        BString virtualPaths = EasyTemplateUtil.generateVirtualPaths(root, filteredBindings);
        if (!virtualPaths.equals(BString.DEFAULT)) {
          rootWidget.add("virtualPaths", virtualPaths);
        }
      }
    }

    // Bindings and Px includes are collected before any conversion. The child widget array is
    // taken once and shared by both converters, which recurse into panes on their own.
    List<BBinding> fileBindings = EasyTemplatingUtils.getBindingsRecursive(rootWidget);
    EasyTemplatingUtils.excludeNeedlessEasyBindingInstance(fileBindings);
    List<BOrd> allPxInclude = EasyTemplatingUtils.getAllPxIncludedFilesOrd(rootWidget);
    BWidget[] childWidgets = rootWidget.getChildWidgets();

    // When the popup type is 1, popup bindings are removed, matching makeEtsoStruct, which then
    // copies no popup files. Otherwise they are converted.
    if (BEasyTemplatingSimpleObjectCreator.getPopupType() == EtWizardConstants.POPUP_NONE) {
      EasyTemplatingUtils.removePopupBinding(rootWidget);
    } else {
      convertPopupBindingToEasyPopupBinding(childWidgets);
    }
    convertHistoryPopupBindingToEasyHistoryPopupBinding(childWidgets, root);
    updateBindingsToVar(fileBindings, root);

    // This check comes after the in-memory conversions but before encoding, so a file with Px
    // includes is never rewritten.
    if (!allPxInclude.isEmpty()) {
      throw new IllegalArgumentException("Simple Object cannot include Px file");
    }


    // The decoder is closed before the encoder opens an output stream on the same file.
    PxEncoder encodedPx = new PxEncoder(wEtsoFile.getOutputStream());
    encodedPx.encodeDocument(rootWidget);
    encodedPx.close();
    if (!EasyTemplatingUtils.getFile(wEtsoFile).setReadOnly()) {
      EasyTemplatingLogger.info("Failed to set read-only on: " + EasyTemplatingUtils.getFile(wEtsoFile).getPath());
    }
  }

  /**
   * Every copied Px or .etso file gets its bindings rewritten against the same root and the
   * combined binding list, and every copied OS file is then made read-only. Any failure is wrapped
   * in an EasyTemplatingBindingException.
   */
  private BIFile makeEtso(BIFile templateFile, BComponent root, String folderFragment, String baseName, String libraryName) throws EasyTemplatingBindingException {
    try {
      EtsoStruct etsoStruct = makeEtsoStruct(templateFile, folderFragment, baseName, libraryName);

      for (FilePair filePair : etsoStruct.getEtsoFiles()) {
        String fileOrd = filePair.getNiagaraFile().toString();
        if (isPxOrEtso(fileOrd)) {
          updateBindings(root, etsoStruct.getBindings(), filePair.getNiagaraFile());
        }
        if (!filePair.getOsFile().setReadOnly()) {
          EasyTemplatingLogger.info("Failed to set read-only on: " + filePair.getOsFile().getPath());
        }
      }

      // Returns the first pair, which makeEtsoStruct adds as the .etso file before any other.
      return etsoStruct.getEtsoFiles()[0].getNiagaraFile();
    } catch (Exception ex) {
      throw (new EasyTemplatingBindingException(ex.getMessage(), ex));
    }
  }

  /**
   * Lays the library out as home/<library>_lib/[folderFragment/]<unique name>/<unique name>.etso,
   * with dependent files copied alongside. It returns the file pairs (OS file plus Niagara file)
   * and the bindings read from the copies.
   */
  private EtsoStruct makeEtsoStruct(BIFile file, String folderFragment, String baseName, String libraryName) throws Exception {
    EtsoStruct etsoStruct = new EtsoStruct();
    // The library folder always carries the "_lib" suffix; for example "Pumps" becomes
    // "Pumps_lib".
    libraryName = libraryName + "_lib";

    String sEtsoHome = makeHomeDir(false).getAbsolutePath();

    File fEtsoHome = new File(sEtsoHome);

    // isNewLibrary records whether the library folder had to be created. handleObjectCreation
    // reads it later when starting versioning.
    if (getAlreadyExistingLibrary(fEtsoHome, libraryName) == null) {
      isNewLibrary = true;
      fEtsoHome = createLibraryFolder(fEtsoHome, libraryName);
    } else {
      isNewLibrary = false;
      fEtsoHome = getAlreadyExistingLibrary(fEtsoHome, libraryName);
    }
    sEtsoHome = fEtsoHome.getAbsolutePath();

    // if user provided a folder fragment, append that to the path
    if (folderFragment.length() > 0) {
      sEtsoHome += File.separator + folderFragment;
      fEtsoHome = new File(sEtsoHome);
    }

    // make sure that the directory is valid, create it if it is not
    if (!fEtsoHome.exists()) {
      if (!fEtsoHome.mkdirs()) {
        throw new EasyTemplatingBindingException("Could not create destination folder(s)", null);
      }
    }

    // The unique directory name is chosen against the files already in the destination, so a
    // second template with the same base name does not reuse an existing folder.
    String uniqueEtsoFileName = getUniqueDirName(fEtsoHome.listFiles(), baseName);
    String sEtsoDirName = sEtsoHome + File.separator + uniqueEtsoFileName;
    String sOutFilename = sEtsoDirName + File.separator + uniqueEtsoFileName + ".etso";

    File uniqueEtsoDir = new File(sEtsoDirName);
    File etsoFile = new File(sOutFilename);

    Map<String, String> fileCopyMap = new HashMap<>();
    // Popup target files are copied only when popup bindings are kept, that is, when the popup
    // type is not 1.
    if (BEasyTemplatingSimpleObjectCreator.getPopupType() != EtWizardConstants.POPUP_NONE)
      fileCopyMap.putAll(makeFileMap(getEtsoPopupBindings(file), sEtsoDirName));
    fileCopyMap.putAll(makeFileMap(new GraphicHelper().collectGraphics(file), sEtsoDirName));

    uniqueEtsoDir.mkdir();

    try {
      // An existing file of that name is only logged, because the copy below writes the template
      // over it.
      if (!etsoFile.createNewFile()) {
        // file already exists - log an info message; it gets overwritten by the copy below
        EasyTemplatingLogger.info("File already exists, overwriting: " + etsoFile.getName());
      }
    } catch (Exception ex) {
      throw new EasyTemplatingBindingException(ex.getMessage(), ex);
    }

    // create BIFile which handles platform naming
    String sEtsoBIfile = getHomeDir("file:~", false) + "/" + libraryName + "/";
    if (folderFragment.length() > 0) {
      sEtsoBIfile += folderFragment.replace('\\', '/') + "/";
    }
    sEtsoBIfile += uniqueEtsoFileName + "/" + etsoFile.getName();

    BIFile etsoBIfile = (BIFile) BOrd.make(sEtsoBIfile).resolve().get();

    // The template is copied onto the .etso path, keyed by its own file path, together with the
    // popup and graphic copies.
    fileCopyMap.put(file.getFilePath().toString(), etsoFile.getAbsolutePath());
    Map<File, String> generatedFiles = copyFiles(fileCopyMap, "EasyTemplates");

    // add etso file information
    etsoStruct.addEtsoFiles(new FilePair(etsoFile, etsoBIfile));

    // add bindings from etso file
    etsoStruct.addBindings(getAllBindingsFromFile(etsoBIfile));

    // support for directories
    String niagaraPathFrag = (folderFragment.length() == 0) ? "" : folderFragment.replace('\\', '/') + '/';
    String osPathFrag = niagaraPathFrag.replace('/', File.separatorChar);

    // searchPath locates the part of each copied file's path below the template folder. That
    // remainder is appended to fileOrdPrefix to give the file's Niagara ord, so a copy ending in
    // ...\Pump1\img\x.png becomes <prefix>img/x.png.
    String searchPath = "EasyTemplates" + File.separator + "SimpleObjects" + File.separator + libraryName + File.separator + osPathFrag + uniqueEtsoFileName + File.separator;
    String fileOrdPrefix = getHomeDir("file:~", false) + "/" + libraryName + "/" + niagaraPathFrag + uniqueEtsoFileName + "/";

    // add all generated files and their bindings to the data structure
    for (Map.Entry<File, String> fileFromList : generatedFiles.entrySet()) {
      // The .etso file is skipped because it was added first, above.
      if (!fileFromList.getKey().getPath().equals(etsoFile.getPath())) {
        String fileValue = fileFromList.getValue();
        int pos = fileValue.indexOf(searchPath) + searchPath.length();
        String fileOrd = fileOrdPrefix + fileValue.substring(pos).replace('\\', '/');

        BIFile etsoKid = (BIFile) BOrd.make(fileOrd).resolve().get();
        etsoStruct.addEtsoFiles(new FilePair(fileFromList.getKey(), etsoKid));

        // Only Px and .etso copies add bindings; images and other graphics carry none.
        if (isPxOrEtso(fileOrd)) {
          etsoStruct.addBindings(getAllBindingsFromFile(etsoKid));
        }
      }
    }
    return etsoStruct;
  }

  /**
   * Decodes the Px file and resolves the ord of every popup binding, returning those that resolve
   * to files. Targets that are not files, such as components, are dropped. Any resolve or decode
   * failure is wrapped.
   */
  private List<BIFile> getEtsoPopupBindings(BIFile etsoFile) throws EasyTemplatingBindingException {
    List<BIFile> popupBindings = new ArrayList<>();
    try {
      PxDecoder pxDecoder = new PxDecoder(etsoFile);
      BWidget rootWidget;
      try {
        rootWidget = pxDecoder.decodeDocument();
      } finally {
        pxDecoder.close();
      }

      List<BBinding> bindings = EasyTemplatingUtils.getBindingsRecursive(rootWidget);

      for (BBinding binding : bindings) {
        if (binding.getType().is(BPopupBinding.TYPE)) {
          BOrd bindingOrd = binding.getOrd();
          String ord = bindingOrd.toString();
          String formattedOrd;

          // Ords are normalised to resolve over the local fox session: "file:/" ords get
          // "local:|", ords already holding "local:|foxs:|" stay as they are, and all others get
          // "local:|foxs:|".
          if (ord.startsWith("file:/")) {
            formattedOrd = "local:|".concat(ord); // Prefix file:/ ords with local:|
          } else if (ord.contains("local:|foxs:|")) {
            formattedOrd = ord;
          } else {
            formattedOrd = "local:|foxs:|".concat(ord);
          }

          BObject popup = BOrd.make(formattedOrd).resolve().get();
          if (popup instanceof BIFile) {
            popupBindings.add((BIFile) popup);
          }
        }
      }
    } catch (Exception ex) {
      throw new EasyTemplatingBindingException(ex.getMessage(), ex);
    }
    return popupBindings;
  }

  /**
   * Recurses into panes first, then handles only the first popup binding of each widget. Replacing
   * it removes the station-specific ord, so the template keeps only the title, position, padded
   * size, degrade behaviour and an optional view.
   */
  private void convertPopupBindingToEasyPopupBinding(BWidget[] childWidgets) {
    for (BWidget childWidget : childWidgets) {
      if (childWidget instanceof BPane) {
        convertPopupBindingToEasyPopupBinding(childWidget.getChildWidgets());
      }
      BPopupBinding[] popupBindings = childWidget.getChildren(BPopupBinding.class);
      if (popupBindings.length < 1) continue;
      String bindingOrdStr = popupBindings[0].getOrd().toString();
      // History ords, and non-file ords that already name a view, are left alone. History ords are
      // handled by the history converter.
      if (bindingOrdStr.contains("history:/") || !"file".equals(popupBindings[0].getOrd().parse()[0].getScheme()) && bindingOrdStr.contains("|view")) continue;
      BEasyPopupBinding popupBinding = new BEasyPopupBinding();
      popupBinding.setOrd(BOrd.DEFAULT);
      popupBinding.setTitle(popupBindings[0].getTitle());
      popupBinding.setPosition(popupBindings[0].getPosition());
      popupBinding.setSize(padPopupSize(popupBindings[0].getSize()));
      popupBinding.setDegradeBehavior(popupBindings[0].getDegradeBehavior());
      // A file ord under popup type 2 always gets the point viewer view, ignoring any view in the
      // ord. Otherwise a file ord keeps its own "|view..." suffix, for example "|view:some:View".
      if ("file".equals(popupBindings[0].getOrd().parse()[0].getScheme()) && BEasyTemplatingSimpleObjectCreator.getPopupType() == EtWizardConstants.POPUP_PLV) {
        popupBinding.setPopupView("|view:galileoPointViewer:PointViewWidget");
      } else if ("file".equals(popupBindings[0].getOrd().parse()[0].getScheme()) && bindingOrdStr.contains("|view")) {
        String popupView = bindingOrdStr.substring(bindingOrdStr.indexOf("|view"));
        popupBinding.setPopupView(popupView);
      }
      // The original binding is removed by name before the new one is added under the fixed name
      // "popupBinding".
      childWidget.remove(popupBindings[0].getName());
      childWidget.add("popupBinding", popupBinding);
    }
  }

  /**
   * Turns popup bindings that resolve to a history into history popup bindings. These point at the
   * control point that owns the history's extension, written relative to the root so the template
   * can be reused.
   */
  private void convertHistoryPopupBindingToEasyHistoryPopupBinding(BWidget[] childWidgets, BComponent root) {
    for (BWidget childWidget : childWidgets) {
      if (childWidget instanceof BPane) {
        convertHistoryPopupBindingToEasyHistoryPopupBinding(childWidget.getChildWidgets(), root);
      }
      BPopupBinding[] popupBindings = childWidget.getChildren(BPopupBinding.class);
      if (popupBindings.length < 1) continue;
      String bindingOrdStr = popupBindings[0].getOrd().toString();
      // A non-history ord that names a view is skipped. Other ords are tried, and the resolve
      // checks below keep only those that reach a history.
      if (!"history".equals(popupBindings[0].getOrd().parse()[0].getScheme()) && bindingOrdStr.contains("|view")) continue;
      try {
        if (!(BOrd.make("local:|foxs:|" + popupBindings[0].getOrd()).resolve().get() instanceof BHistory)) continue;
        BHistory history = (BHistory) BOrd.make("local:|foxs:|" + popupBindings[0].getOrd().toString()).resolve().get();
        // The history's "source" property is resolved as an ord. Only a history extension leads on
        // to its parent control point.
        BObject bObject = BOrd.make("local:|foxs:|" + history.get("source").toString()).resolve().get();
        if (!(bObject instanceof BHistoryExt)) continue;
        BHistoryExt historyExt = (BHistoryExt) bObject;
        BControlPoint controlPoint = historyExt.getParentPoint();
        String pointOrd = controlPoint.getNavOrd().toString();
        pointOrd = pointOrd.replace("local:|foxs:|","");
        BEasyHistoryPopupBinding historyPopupBinding = new BEasyHistoryPopupBinding();
        historyPopupBinding.setOrd(BOrd.DEFAULT);
        String rootStationOrdStr = "station:|" + root.getSlotPathOrd().toString();
        // The root's station ord is replaced with $(var). For root slot path "slot:/A" and point
        // "station:|slot:/A/Temp", the stored point ord is "$(var)/Temp".
        historyPopupBinding.setPointOrd(BOrd.make(pointOrd.replace(rootStationOrdStr,"$(var)")));
        historyPopupBinding.setTitle(popupBindings[0].getTitle());
        historyPopupBinding.setPosition(popupBindings[0].getPosition());
        historyPopupBinding.setSize(padPopupSize(popupBindings[0].getSize()));
        historyPopupBinding.setDegradeBehavior(popupBindings[0].getDegradeBehavior());
        if ("history".equals(popupBindings[0].getOrd().parse()[0].getScheme()) && bindingOrdStr.contains("|view")) {
          String popupView = bindingOrdStr.substring(bindingOrdStr.indexOf("|view"));
          historyPopupBinding.setPopupView(popupView);
        }
        childWidget.remove(popupBindings[0].getName());
        childWidget.add("historyPopupBinding", historyPopupBinding);
      } catch (Exception e) {
        BDialog.info(shell,lex.get("EasyTemplate.HistoryBinding.Dialog.Title"),lex.get("EasyTemplate.HistoryBinding.Display.Message") + bindingOrdStr);
      }
    }
  }


  /**
   * Adds room for the popup frame. For example, a 400x300 popup becomes 470x390.
   */
  private BSize padPopupSize(BSize size) {
    return BSize.make(size.width + WIDTH_PADDING, size.height + HEIGHT_PADDING);
  }

  /**
   * Builds a NEQL query that an instance must satisfy: one child-path term for each control point
   * behind an absolute binding, then one term for each relative binding below the root (an action
   * or field editor binding on the root itself adds none), joined with " and ". The
   * result is prefixed with "local:|foxs:|station:|neql:".
   */
  private BString generateNeqlQuery(BComponent root, List<BBinding> allBindings) {

    List<BOrd> controlPoints = new ArrayList<>();
    List<BOrd> absoluteBindingOrds = new ArrayList<>();
    List<Map<BOrd, BBinding>> relativeBindingOrds = new ArrayList<>();

    classifyBindingsIntoAbsoluteAndRelative(allBindings, absoluteBindingOrds, relativeBindingOrds);

    for (BOrd absoluteBindingOrd : absoluteBindingOrds) {
      BOrd ord = EasyTemplatingUtils.convertVirtualOrd(absoluteBindingOrd);
      BOrd controlPointOrd = getPointOrdForParentCalculation(ord);
      // BOrd.NULL means no valid control point was found; the root itself is skipped as well
      String bindingAsString = controlPointOrd.toString();
      String sRootOrd = root.getSlotPathOrd().toString();
      // Bindings with no usable point, or whose point is the root itself, add no term.
      if (controlPointOrd.equals(BOrd.NULL) || bindingAsString.equals("local:|foxs:|station:|" + sRootOrd)) {
        continue;
      }
      controlPoints.add(controlPointOrd);
    }

    StringBuilder searchQuery = new StringBuilder();
    for (int k = 0; k < controlPoints.size(); k++) {
      String bindingAsString = controlPoints.get(k).getOrd().toString();
      int endOfRootIndex = bindingAsString.indexOf(root.getSlotPathOrd().toString());
      if (endOfRootIndex == bindingAsString.length() - 1) {
        continue;
      }
      String sRootOrd = root.getSlotPathOrd().toString();
      // Keeps the path below the root. For root "slot:/A" and point ".../slot:/A/B/C", the
      // remainder is "B/C", which gives n:child->n:child->(n:name="C").
      String bindingWithoutVar = bindingAsString.substring(bindingAsString.indexOf(sRootOrd) + sRootOrd.length() + 1);
      String result[] = bindingWithoutVar.split("/");

      createNeqlFromSearchQuery(searchQuery, result);

      if (k < controlPoints.size() - 1) {
        searchQuery.append(" and ");
      }
    }

    // Joins the absolute terms to the relative terms only when both exist, so the query never
    // starts or ends with " and ".
    if (searchQuery.length() > 0 && !relativeBindingOrds.isEmpty()) {
      searchQuery.append(" and ");
    }

    for (int i = 0; i < relativeBindingOrds.size(); i++) {
      Map<BOrd, BBinding> ordInfo = relativeBindingOrds.get(i);
      for (Map.Entry<BOrd, BBinding> entrySet : ordInfo.entrySet()) {
        BOrd ord = EasyTemplatingUtils.convertVirtualOrd(entrySet.getKey());
        BBinding binding = entrySet.getValue();
        String ordStr = ord.toString();
        // For relative ords the "slot:" scheme is removed and the path is split. For example,
        // "slot:Fan/out" gives two child hops and the name "out".
        ordStr = ordStr.replace("slot:", "");
        String[] strArray = ordStr.split("/");
        ArrayList<String> strList = new ArrayList<>(Arrays.asList(strArray));

        // Action and field editor bindings drop their last path segment
        if (binding instanceof BActionBinding || binding instanceof BWbFieldEditorBinding) {
          strList.remove(strList.size() - 1);
        }
        // One on the root itself leaves no path and adds no term; as the last term it also takes
        // back the " and " written before it.
        if (strList.isEmpty()) {
          if (i == relativeBindingOrds.size() - 1 && searchQuery.toString().endsWith(" and ")) {
            searchQuery.setLength(searchQuery.length() - " and ".length());
          }
          continue;
        }

        for (int j = 0; j < strList.size(); j++) {
          searchQuery.append("n:child->");
        }
        searchQuery.append(String.format("(n:name=\"%s\")", strList.get(strList.size() - 1)));

        if (i < relativeBindingOrds.size() - 1) {
          searchQuery.append(" and ");
        }

      }
    }
    return BString.make("local:|foxs:|station:|neql:" + searchQuery.toString());
  }


  /**
   * Splits every non-null ord of each binding into two groups: absolute ords, including the bare
   * "slot:" ord, and relative ords. Each relative ord becomes its own single-entry map pointing
   * back to its binding, because the NEQL builder needs the binding's type.
   */
  private void classifyBindingsIntoAbsoluteAndRelative(List<BBinding> inputBindings, List<BOrd> absoluteBindings, List<Map<BOrd, BBinding>> relativeBindings) {
    for (BBinding binding : inputBindings) {
      if (binding == null) {
        continue;
      }
      Map<String, BOrd> ordInfo = EasyTemplatingUtils.getRealOrd(binding);
      for (Map.Entry<String, BOrd> entrySet : ordInfo.entrySet()) {
        BOrd ord = entrySet.getValue();
        if (ord.isNull()) {
          continue;
        }
        if (!EasyTemplatingUtils.isRelativised(ord.toString()) || "slot:".equals(ord.toString())) {
          absoluteBindings.add(ord);
        } else {
          Map<BOrd, BBinding> map = new HashMap<>();
          map.put(ord, binding);
          relativeBindings.add(map);
        }
      }
    }
  }

  /**
   * Returns the nearest ord at or above the binding that is a valid control point, prefixed for
   * the local fox session. It returns BOrd.NULL for file ords, for view ords that fail to resolve,
   * and when the walk runs out of parents.
   */
  private BOrd getPointOrdForParentCalculation(BOrd bindingOrd) {
    if (bindingOrd.equals(BOrd.NULL)) {
      return BOrd.NULL;
    }
    String ordStr = bindingOrd.toString();
    // A trailing slash is dropped first so that parent walking starts at the named slot.
    if (ordStr.endsWith("/")) {
      ordStr = ordStr.substring(0, ordStr.length() - 1);
      bindingOrd = BOrd.make(ordStr);
    }

    if ("file".equals(bindingOrd.parse()[0].getScheme())) {
      return BOrd.NULL;
    } else if (ordStr.contains("|view")) {
      // A view ord returns its part before "|view" once that part resolves against the station. It
      // is not checked as a control point.
      String subOrdStr = ordStr.substring(0, ordStr.indexOf("|view"));
      BOrd subOrd = BOrd.make(subOrdStr.contains("local:|foxs:|") ? subOrdStr : "local:|foxs:|".concat(subOrdStr));
      try {
        subOrd.get(Sys.getStation());
        return subOrd;
      } catch (Exception ex) {
        return BOrd.NULL;
      }
    }

    BOrd ord = BOrd.make(ordStr.contains("local:|foxs:|") ? ordStr : "local:|foxs:|".concat(ordStr));

    while (!EasyTemplatingUtils.isValidControlPoint(ord)) {
      ord = ord.getParent();
      if (ord == null) {
        return BOrd.NULL;
      }
    }
    return ord;
  }

  /**
   * Both branches give the same shape: one "n:child->" per path segment, then a name test on the
   * last segment. For ["B","C"] the output is n:child->n:child->(n:name="C"). An empty array adds
   * nothing.
   */
  private void createNeqlFromSearchQuery(StringBuilder searchQuery, String[] result) {
    if (result.length == 0) return;
    if (result.length == 1) {
      searchQuery.append("n:child->");
      String currentPointName = String.format("%s%s%s", "\"", result[0], "\"");
      searchQuery.append("(n:name=" + currentPointName + ")");
    } else {
      for (int i = 0; i < result.length; i++) {
        searchQuery.append("n:child->");
      }
      String currentPointName = "\"" + result[result.length - 1] + "\"";
      searchQuery.append("(n:name=" + currentPointName + ")");
    }
  }
}

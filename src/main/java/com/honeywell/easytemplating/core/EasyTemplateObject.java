/*
 * Shared base for simple and complex template objects. Subclasses implement creation and binding
 * update, and reuse the helpers here. Bindings are decoded from a px file and filtered of null or
 * bare "slot:" ords. Their ords are rewritten relative to a chosen root into "$(var)" form, and
 * referenced files are copied into a library folder under the Niagara user home with unique folder
 * names. Ords not already holding "local:|foxs:|" get that prefix before they are resolved.
 */
package com.honeywell.easytemplating.core;

import com.honeywell.easytemplating.beans.OrdInfo;
import com.honeywell.easytemplating.bindings.BEasyTemplatingBinding;
import com.honeywell.easytemplating.bindings.BEasyToolTipBinding;
import com.honeywell.easytemplating.bindings.BEtDataSource;
import com.honeywell.easytemplating.logger.EasyTemplatingBindingException;
import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.simpleobject.BEasyTemplatingSimpleObjectCreator;
import com.honeywell.easytemplating.simpleobject.BPxBrowser;
import com.honeywell.easytemplating.util.BEasyTemplatingDialog;
import com.honeywell.easytemplating.util.EasyTemplatingUtils;
import com.honeywell.easytemplating.util.GraphicHelper;
import com.tridium.kitpx.BActionBinding;
import com.tridium.kitpx.BPopupBinding;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.baja.control.BControlPoint;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.NullOrdException;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;
import javax.baja.workbench.view.BWbViewBinding;

public abstract class EasyTemplateObject {

  /**
   * Error texts come from the lexicon of the module that holds BEasyTemplatingSimpleObjectCreator.
   */
  private static final Lexicon lex = Lexicon.make(BEasyTemplatingSimpleObjectCreator.class);

  /**
   * Matches names made only of ASCII letters, digits and underscores; because of the star, the
   * empty string matches too.
   */
  protected static final String REGEXP = "^[a-zA-Z0-9_]*$";

  protected boolean isNewLibrary = false;

  /**
   * Creates the template object
   * 
   * @param viewShell
   * @param px
   */
  public abstract void handleObjectCreation(BWbShell viewShell, BPxBrowser px);
  
  /**
   * Updates the bindings from the template object once extracted
   * 
   * @param root
   * @param bindings
   * @param px
   * @throws Exception
   */
  public abstract void updateBindings(BComponent root, List<BBinding> bindings, BIFile px) throws Exception;
  
  /**
   * Handles the displays for invalid simple object creations
   * 
   * @param viewShell
   * @param px
   * @param ex
   * @param templateName
   */
  public void handleError(BWbShell viewShell, BPxBrowser px, Exception ex, String templateName) {
    // The exception is logged before the message is chosen. A NullOrdException with an empty
    // template filename gets the generic px file error, and any other NullOrdException shows its
    // own text. IllegalArgumentException and all other exceptions wrap their text in a lexicon
    // message. The template name is the dialog title.
    EasyTemplatingLogger.infoWithException(templateName, ex);
    String message;
    if (ex instanceof NullOrdException) {
      if (px.getTemplateFilename().length() == 0) {
        message = lex.getText("EasyTemplate.PxFile.Error");
      } else {
        message = ex.toString();
      }
    } else if (ex instanceof IllegalArgumentException) {
      message = lex.getText("EasyTemplate.Invalid.Parameter", new Object[] { ex.toString() });
    } else {
      message = lex.getText("EasyTemplate.Create.Simple.Object.Error", new Object[] { ex.toString() });
    }
    BEasyTemplatingDialog.showTemplateUpdateDialog(viewShell, templateName, message);
  }

  /**
   * Return the root component: if the root is defaulted then find the root component or find the
   * root component from the path.
   * 
   * @param rootOrd
   * @return
   */
  protected BComponent determineRootComponent(BOrd rootOrd) {
    BComponent rootComp = null;
    // A NULL ord means the station root. Any other ord is prefixed unless it already contains the
    // prefix, so "station:|slot:/Drivers" resolves as "local:|foxs:|station:|slot:/Drivers". A
    // target that is not a component yields null.
    if (rootOrd.equals(BOrd.NULL)) {
      rootComp = (BComponent) ((BOrd.make("local:|foxs:|station:|slot:/")).resolve()).get();
    } else {
      String ord = rootOrd.toString();
      if (!ord.contains("local:|foxs:|")) {
        ord = "local:|foxs:|" + ord;
      }
      BObject rootObj = BOrd.make(ord).resolve().get();
      if (rootObj instanceof BComponent) {
        rootComp = (BComponent) rootObj;
      }
    }
    if (rootComp != null) {
      EasyTemplatingLogger.info("rootComp is: " + rootComp.getNavOrd());
    }
    return rootComp;
  }

  /**
   * getAlreadyExistingLibrary
   *
   * @param base
   * @param selectedLibrary
   * @return
   */
  protected File getAlreadyExistingLibrary(File base, String selectedLibrary) {
    // The match is on the exact name, file or folder. Base must be an existing directory, since
    // listFiles returns null otherwise and the loop would throw.
    for (File file : base.listFiles()) {
      if (file.getName().equals(selectedLibrary)) {
        return file;
      }
    }
    return null;
  }

  /**
   * Returns a directory name that is not used by any of the given directories.
   *
   * @param files
   * @param proposedName
   * @return
   */
  protected String getUniqueDirName(File[] files, String proposedName) {
    // Only directory names count, so a plain file with the proposed name does not force a new one.
    List<String> all = new ArrayList<>();
    Arrays.stream(files).forEach((file) -> {
      if (file.isDirectory()) {
        all.add(file.getName());
      }
    });
    return getUniqueFileName(all, proposedName);
  }

  /**
   * For the list of BIFiles determines how these files should be renamed. The return value is a Map
   * of OLD-NAMES to destination paths below the given library folder.
   * 
   * @param files
   * @param libraryName
   * @return
   */
  protected Map<String, String> makeFileMap(Collection<BIFile> files, String libraryName) {
    // Keys are the source file path texts and values are destinations under libraryName. A graphic
    // keeps its user-absolute sub-path, and anything else keeps only its file name. So same-named
    // files from different folders share one destination, and the later copy overwrites the
    // earlier.
    EasyTemplatingLogger.info("makeFileMap() for: " + libraryName);
    Map<String, String> pathMap = new HashMap<>();
    for (BIFile file : files) {
      String inFile = file.getFilePath().toString();
      String outFile = libraryName + File.separator;
      if (GraphicHelper.isGraphicFormat(inFile)) {
        if (GraphicHelper.isGraphicUserAbsolute(inFile)) {
          outFile = outFile.concat(GraphicHelper.getUserAbsolutePath(inFile));
        } else {
          // Here the entry is skipped, since it has no destination file.
          EasyTemplatingLogger.info("Only 'User Absolute' image refs are supported");
          continue;
        }
      } else {
        outFile = outFile.concat(file.getFileName());
      }
      EasyTemplatingLogger
        .fine(String.format("makeFileMap() adding: %s --> %s",
          file.getFilePath().toString(),
          outFile));
      pathMap.put(file.getFilePath().toString(), outFile);
    }
    return pathMap;
  }

  /**
   * createDirectory.
   * 
   * @param base
   * @param selectedLibrary
   * @throws EasyTemplatingBindingException
   */
  protected File createLibraryFolder(File base, String selectedLibrary) throws EasyTemplatingBindingException {
    try {
      // mkdirs is not checked, so an already existing folder is returned as is. Only a thrown
      // exception becomes an EasyTemplatingBindingException, and that exception carries no cause.
      File file = new File(base.getAbsolutePath() + File.separator + selectedLibrary);
      file.mkdirs();
      return file;
    } catch (Exception e) {
      throw new EasyTemplatingBindingException("Could not create destination library", null);
    }
  }

  /**
   * copyFiles.
   * 
   * @param fileMap
   * @return the copied files as keys, mapped to their destination paths.
   */
  protected Map<File, String> copyFiles(Map<String, String> fileMap, String etUserHome)
      throws EasyTemplatingBindingException {
    // The first failing entry wraps its exception and stops the loop. Files copied before it stay
    // on disk.
    Map<File, String> returnedFilesMap = new HashMap<>();
    for (Iterator<Entry<String, String>> iter = fileMap.entrySet().iterator(); iter.hasNext();) {
      try {
        Map.Entry<String, String> entry = iter.next();
        String inOrdPath = entry.getKey();
        // Source paths already in "file:/" form only need "local:|". Station paths get the full
        // "local:|foxs:|" prefix unless they have it.
        if (inOrdPath.startsWith("file:/")) {
          inOrdPath = "local:|".concat(inOrdPath);
        } else {
          if (!inOrdPath.contains("local:|foxs:|")) {
            inOrdPath = "local:|foxs:|".concat(inOrdPath);
          }
        }
        BIFile input = (BIFile) (BOrd.make(inOrdPath)).resolve().get();
        File output = new File(entry.getValue());
        File path = output.getParentFile();
        if (!path.exists()) {
          path.mkdirs();
        }
        // When the file already exists, false is harmless, because the pipe below overwrites its
        // content.
        if (!output.createNewFile()) {
          EasyTemplatingLogger.info("File already exists, overwriting: " + output.getName());
        }
        String outOrdPath = entry.getValue();
        // The output ord is "file:~" plus the destination from etUserHome onward, with backslashes
        // turned into slashes. For example, "/h/EasyTemplates/ComplexObjects/Lib/a.png" with
        // etUserHome "EasyTemplates" becomes "file:~EasyTemplates/ComplexObjects/Lib/a.png". A
        // destination without etUserHome makes substring throw, and that error is wrapped.
        String outOrd = "file:~" + outOrdPath.substring(outOrdPath.indexOf(etUserHome)).replace('\\', '/');
        BIFile out = (BIFile) BOrd.make(outOrd).get();
        if (!copyFile(input, out)) {
          throw new IOException("File copy failed: " + output.getName());
        }
        returnedFilesMap.put(output, entry.getValue());
      } catch (Exception ex) {
        throw new EasyTemplatingBindingException(ex.getMessage(), ex);
      }
    }
    return returnedFilesMap;
  }

  /**
   * Streams the input into the output. Failures are logged and reported as false instead of being
   * thrown.
   */
  private boolean copyFile(BIFile in, BIFile out) {
    try {
      EasyTemplatingLogger.info(
        String.format("Utility copyFile(): %s --> %s",
          in.getFileName(),
          out.getFileName()));
      FileUtil.pipe(in.getInputStream(), out.getOutputStream());
      return true;
    } catch (Exception ex) {
      EasyTemplatingLogger.infoWithException("File copy failed: " + in.getFileName(), ex);
      return false;
    }
  }

  /**
   * Decodes the whole px document and collects bindings from every widget beneath its root. The
   * decoder is closed after the bindings are collected.
   */
  protected List<BBinding> getAllBindingsFromFile(BIFile file) throws Exception {
    List<BBinding> bindings = new ArrayList<>();
    final PxDecoder pxDecoder = new PxDecoder(file);
    try {
      final BWidget rootWidget = pxDecoder.decodeDocument();
      bindings.addAll(EasyTemplatingUtils.getBindingsRecursive(rootWidget));
    } finally {
      pxDecoder.close();
    }
    return bindings;
  }

  /**
   * One binding may hold several ord slots, and each is rewritten on its own.
   */
  protected void updateBindingsToVar(List<BBinding> bindings, BComponent root) {
    for (BBinding binding : bindings) {
      Map<String, BOrd> ordInfo = EasyTemplatingUtils.getRealOrd(binding);
      for (Map.Entry<String, BOrd> entrySet : ordInfo.entrySet()) {
        String slotName = entrySet.getKey();
        BOrd bindingOrd = entrySet.getValue();
        updateCurrentBindingToVar(root, binding, slotName, bindingOrd);
      }
    }
  }

  /**
   * The order of checks matters. Unresolvable ords are nulled first, and plain "slot:" ords are
   * rewritten textually, the bare "slot:" becoming "$(var)". Value, action, field editor, view,
   * template and tooltip bindings then go through root-relative rewriting. Popup bindings come
   * last, and any other binding is left unchanged.
   */
  private void updateCurrentBindingToVar(BComponent root, BBinding binding, String slotName, BOrd bindingOrd) {
    if (!isValidBinding(bindingOrd)) {
      EasyTemplatingUtils.setRealOrd(binding, slotName, BOrd.NULL);
    } else if (bindingOrd.toString().startsWith("slot:")) {
      String ordStr;
      if (bindingOrd.toString().equals("slot:")) {
        ordStr = "$(var)";
      } else {
        ordStr = bindingOrd.toString().replace("slot:", "$(var)/");
      }
      EasyTemplatingUtils.setRealOrd(binding, slotName, BOrd.make(ordStr));
    } else if (isType2Binding(binding) || isType1Binding(binding)) {
      updateBindingToVar(binding, root, slotName, bindingOrd);
    } else if (binding instanceof BPopupBinding) {
      // Only non-file popup ords containing "|view" are changed, and the whole binding ord is used
      // rather than the slot ord. With root slot path "slot:/Floor1",
      // "station:|slot:/Floor1/AHU|view:x" becomes "$(var)/AHU|view:x".
      if (!"file".equals(binding.getOrd().parse()[0].getScheme()) && binding.getOrd().toString().contains("|view")) {
        String bindingOrdStr = binding.getOrd().toString();
        String rootStationOrdStr = "station:|" + root.getSlotPathOrd().toString();
        binding.setOrd(BOrd.make(bindingOrdStr.replace(rootStationOrdStr, "$(var)")));
      }
    }
  }

  private boolean isType2Binding(BBinding binding) {
    return binding instanceof BValueBinding || binding instanceof BActionBinding || binding instanceof BWbFieldEditorBinding;
  }

  private boolean isType1Binding(BBinding binding) {
    return binding instanceof BWbViewBinding || binding instanceof BEasyTemplatingBinding || binding instanceof BEasyToolTipBinding;
  }

  /**
   * Relative and virtual ords pass without being resolved. Any other ord counts as valid only if
   * it resolves with the prefix added, and every failure is logged and treated as invalid.
   */
  private boolean isValidBinding(final BOrd bord) {
    try {
      if (bord.isNull()) {
        return false;
      }
      
      if (EasyTemplatingUtils.isRelativised(bord.toString()) 
          || EasyTemplatingUtils.isVirtual(bord.toString())) {
        return true;
      }
      
      String ordStr = bord.toString();
      BOrd newOrd = BOrd.make(ordStr.startsWith("local:|foxs:|") 
            ? ordStr 
            : "local:|foxs:|" + ordStr);

      newOrd.resolve().get();
      return true;
    } catch (Exception ex) {
      EasyTemplatingLogger.infoWithException("Ord cannot be resolved: " + bord.toString(), ex);
      return false;
    }
  }

  protected void updateBindingToVar(BBinding binding, BComponent root, String slotName, BOrd ord) {
    // if binding is a hyperlink with null ord, we just keep binding ord as null
    if ("hyperlink".equals(slotName) && ord.isNull()) {
      return;
    }

    // Template bindings hold their target in the data source text rather than in a slot. So that
    // text is rewritten, and the enclosing .etso include receives the new var.
    if (!(binding instanceof BEasyTemplatingBinding)) {
      setRealOrd(binding, root, slotName, ord);
    } else {
      // If it is an easy template process for ETSO
      BEasyTemplatingBinding easyBinding = (BEasyTemplatingBinding) binding;
      BEtDataSource source = easyBinding.getData();
      String newVar = buildVarBindingFormat(root.getSlotPathOrd().toString(), binding, slotName);
      source.setData(newVar);
      updatePxIncludeVariables(easyBinding, newVar);
    }
  }

  /**
   * Under a virtual space, the nav ord is trimmed to start at "station:|slot:/" so that it matches
   * the binding text, and the rewrite always happens. Otherwise the ord is rewritten only if it or
   * an ancestor resolves to a control point, and is left as is when none does.
   */
  private void setRealOrd(BBinding binding, BComponent root, String slotName, BOrd ord) {
    
    // handle a root that lives below a virtual space
    if (root.getNavOrd().toString().contains("/virtual|virtual:/")) {
      String rootStr = root.getNavOrd().toString();
      if (rootStr.contains("station:|slot:/") && !rootStr.startsWith("station:|slot:/")) {
        rootStr = rootStr.substring(
              rootStr.indexOf("station:|slot:/"));
      }
      EasyTemplatingUtils
          .setRealOrd(binding, slotName, BOrd.make(buildVarBindingFormat(rootStr, binding, slotName)));
      
    } else if (tryToResolveOrd(ord)) {
      EasyTemplatingUtils
          .setRealOrd(binding, slotName, BOrd.make(buildVarBindingFormat(root.getSlotPathOrd().toString(), binding, slotName)));
    } 
    
  }

  private void updatePxIncludeVariables(BEasyTemplatingBinding binding, String newVar) {
    BComplex complex = binding.getParent();
    if (complex instanceof BPxInclude) {
      BPxInclude objInclude = (BPxInclude) complex;
      BOrd ord = objInclude.getOrd();
      // Only an include with a real ord ending in ".etso" is updated, and its variables are
      // replaced by a single "var" facet.
      if (!ord.equals(BOrd.NULL) && !ord.equals(BOrd.DEFAULT) && ord.toString().endsWith(".etso")) {
        BFacets facets = BFacets.make("var", newVar);
        objInclude.setVariables(facets);
      }
    }
  }

  /**
   * Everything up to and including the first occurrence of rootName is replaced by "$(var)". For
   * root "slot:/Floor1", "station:|slot:/Floor1/AHU/Temp" becomes "$(var)/AHU/Temp". An ord
   * without rootName is returned unchanged.
   */
  private String buildVarBindingFormat(String rootName, BBinding binding, String slotName) {
    StringBuilder ordWithoutRootName = new StringBuilder();

    String fullOrd = findBindingOrd(binding, slotName);
    int startPosition = fullOrd.indexOf(rootName);
    if (startPosition < 0) {
      return fullOrd;
    }
    int rotNameLength = rootName.length();
    String noRoot = fullOrd.substring(startPosition + rotNameLength, fullOrd.length());
    ordWithoutRootName.append("$(var)").append(noRoot);

    return ordWithoutRootName.toString();
  }

  /**
   * Template bindings take their ord text from the data source, while other bindings use the text
   * of the named slot's value.
   */
  private String findBindingOrd(BBinding binding, String slotName) {
    String output = null;
    if (binding instanceof BEasyTemplatingBinding) {
      BEasyTemplatingBinding easyBinding = (BEasyTemplatingBinding) binding;
      BEtDataSource source = easyBinding.getData();
      output = source.getData();
    } else {
      output = binding.get(slotName).toString();
    }
    return output;
  }

  /**
   * Walks up the ord by cutting the last "/" segment on each pass while it is at least as long as
   * the station root. For example, "station:|slot:/A/B" tries ".../A/B", then ".../A", then stops.
   * A virtual ord accepts any component, and any other ord needs a control point. Resolve failures
   * are logged and the walk continues upward.
   */
  private boolean tryToResolveOrd(BOrd bindingOrd) {
    
    boolean isControlType = false;
    
    String ord = null;
    String bindingOrdStr = bindingOrd.toString();
    if (!bindingOrdStr.contains("local:|foxs:|")) {
      ord = "local:|foxs:|" + bindingOrd.toString();
    } else {
      ord = bindingOrdStr;
    }
    
    // walk up the ord path until a control point (or a virtual component) is found
    while ("local:|foxs:|station:|slot:/".equals(ord) 
        || ord.length() > "local:|foxs:|station:|slot:/".length()) {
      try {
        if (EasyTemplatingUtils.isVirtual(ord)) {
          if (BOrd.make(ord).resolve().get().getType().is(BComponent.TYPE)) {
            isControlType = true;
            break;
          } 
        } else if (BOrd.make(ord).resolve().get().getType().is(BControlPoint.TYPE)) {
            isControlType = true;
            break;
        }
      } catch (Exception error) {
        EasyTemplatingLogger.infoWithException("Resolve BControlPoint failed", error);
      }
      int slash = ord.lastIndexOf('/');
      if (slash < 0) {
        break;
      }
      ord = ord.substring(0, slash);
    }
    return isControlType;
  }
  
  /**
   * mkdirs also creates the EasyTemplates folder itself when it does not yet exist.
   */
  protected File makeHomeDir(boolean isComplexObject) throws IOException {
    String etHomeFolderPath = getHomeDir(Sys.getNiagaraUserHome().getAbsolutePath() + File.separator, isComplexObject);
    File etDir = new File(etHomeFolderPath);
    if (!etDir.exists()) {
      etDir.mkdirs();
    }
    return etDir;
  }
  
  /**
   * Builds the easy templates folder path for simple or complex objects.
   *
   * @return
   */
  protected String getHomeDir(String prefix, boolean isComplexObject) {
    // The prefix ends in the platform separator, but the segments added here are always joined
    // with "/".
    StringBuilder builder = new StringBuilder();
    builder.append(prefix).append("EasyTemplates").append("/");

    if (isComplexObject) {
      builder.append("ComplexObjects");
    } else {
      builder.append("SimpleObjects");
    }

    return builder.toString();
  }

  /**
   * getUniqueFileName returns a unique name for a file by appending an incremental number to the input
   * 
   * @param all Input all possible names with the same name.
   * @param proposedName input name to make unique
   * 
   * @return a unique name as string
   * 
   */
  private String getUniqueFileName(List<String> all, String proposedName) {
    // Numbers are appended to the whole proposed name, since baseLength is its full length. With "Lib"
    // and "Lib1" taken, "Lib" gives "Lib2".
    int i = 1;
    int baseLength = proposedName.length();
    String returnString = proposedName;
    while (containsFileName(all, returnString)) {
      returnString = proposedName.substring(0, baseLength) + i;
      i++;
    }
    return returnString;
  }

  private boolean containsFileName(List<String> existingFileName, String proposedFileName) {
    return existingFileName.stream().anyMatch((o) -> {
      return proposedFileName.equals(o);
    });
  }

  /**
   * Complex object files (".etco") are accepted as well. The match is case sensitive.
   */
  protected boolean isPxOrEtso(String url) {
    return url.endsWith(".px") || url.endsWith(".etso") || url.endsWith(".etco");
  }

  protected List<OrdInfo> excludeInvalidBindingOrds(List<BBinding> allBindings) {
    List<OrdInfo> newBindings = new ArrayList<>();
    for (BBinding binding : allBindings) {
      Map<String, BOrd> ordInfo = EasyTemplatingUtils.getRealOrd(binding);
      for (Map.Entry<String, BOrd> entrySet : ordInfo.entrySet()) {
        String slotName = entrySet.getKey();
        BOrd ord = entrySet.getValue();

        // Only null ords and the bare "slot:" are dropped here; whether an ord resolves is not
        // checked. Each kept slot gets its own OrdInfo.
        if (!ord.isNull() && !"slot:".equals(ord.toString())) {
          OrdInfo obj = new OrdInfo(binding, slotName, ord);
          newBindings.add(obj);
        }
      }
    }
    return newBindings;
  }
}

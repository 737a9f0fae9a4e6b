/*
 * Static helpers that read and rewrite Px widget trees for templating. They work out the common
 * root component that a set of Px and .etso files bind to, and rewrite deployed template files,
 * includes and views so they point at a new root. Files are decoded with PxDecoder into BWidget
 * trees, and their bindings are collected or changed in place. Where a file is rewritten, it is
 * encoded back through a writable copy of the file. While bindings are collected, the shared
 * static lists pxFiles and popupPxFiles gather every referenced Px file, so callers must read them
 * only after a getCommonRoot call, which clears them first. A static bracket counter ties the NEQL
 * query builders together, and other helpers list ords that no longer resolve.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;

import com.honeywell.easytemplating.beans.VirtualCommonRootInfo;
import com.honeywell.easytemplating.components.BEasyTemplatingLinker;
import com.honeywell.easytemplating.px.BSimpleObjectFile;
import com.tridium.fox.sys.file.BFoxFileSpace;
import com.tridium.kitpx.BPopupBinding;
import com.tridium.sys.registry.NAgentList;
import com.tridium.template.BTemplateConfig;
import com.tridium.template.file.PxFileRef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.BPxView;
import javax.baja.control.BControlPoint;
import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.space.BSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class with a private constructor; all state is static and shared by every caller in the
 * same VM.
 */
public final class EasyTemplatingUtils {

  /**
   * Running count of ")" still owed by the NEQL query being built: buildNegativeLevelHierarchy
   * raises it by two per level and appendRemainingClosingBrackets drains it back to zero, so those
   * two must always be called as a pair.
   */
  private static int closingBracketsToAdd = 0;
  private static final Logger LOGGER = Logger.getLogger("EasyTemplate");
  /**
   * Prefix that resolves a file ord through the local host only, used for deployed template files
   * under the station home.
   */
  private static final String ET_WB_LOCAL_SCHEME = "local:|";
  public static final String ET_WB_FOXS_SCHEME = "foxs:|";
  /**
   * Prefix used throughout to resolve ords from the workbench through a secure fox connection to
   * the station.
   */
  public static final String ET_WB_LOCAL_FOXS = "local:|foxs:|";
  public static final Lexicon lex = Lexicon.make(EasyTemplatingUtils.class);

  /**
   * Px file ords found while collecting bindings, kept free of duplicates by addPxFiles; cleared
   * at the start of both common-root searches and exposed as a copy by getPxFiles.
   */
  private static List<BOrd> pxFiles = new ArrayList<>();
  /**
   * Popup Px file references found under .etso bindings, kept free of duplicates by
   * addPopupPxFiles and cleared together with pxFiles.
   */
  private static List<PxFileRef> popupPxFiles = new ArrayList<>();
  /**
   * Format for FINER log lines: a message prefix followed by the ord text and a full stop.
   */
  private static final String DISPLAY_LOG_MSG = "%s %s.";

  private EasyTemplatingUtils() {
  }

  /**
   * Rewrites file bindings in a deployed Px file so they point into the deploy folder of
   * templateName, then saves the file and makes it read-only. Other bindings are rewritten only
   * when deepCheck passes. Any failure, such as an ord with no '/' after the prefix, ends in the
   * catch and is only logged.
   */
  public static void changeBIFileBindingAtDeployment(BIFile file, String templateName) {
    try {
      BIFile wFile = getWritableBIFile(file);
      PxDecoder decodedPx = new PxDecoder(wFile);
      BWidget rootWidget = decodedPx.decodeDocument();
      List<BBinding> bindings = getBindingsRecursive(rootWidget);
      for (BBinding binding : bindings) {
        // Example: "file:^px/deploy/old/popup.px" with template "NewT" becomes removeBase
        // "old/popup.px", then rest "/popup.px", giving "file:^px/deploy/newt/popup.px"; ords
        // already containing templateName are left alone.
        if (binding.getOrd().toString().contains(("file")) && !binding.getOrd().toString().contains(templateName)) {
          String removeBase = binding.getOrd().toString().replace("file:^px/deploy/", "");
          String restOftheOrd = removeBase.substring(removeBase.indexOf('/'), removeBase.length());
          StringBuilder newOrd = new StringBuilder();
          newOrd.append("file:^px/deploy/").append(templateName.toLowerCase(Locale.ENGLISH)).append(restOftheOrd);
          binding.set("ord", BOrd.make(newOrd.toString()));
        } else {
          // Here the ord has no "file" in it, or it already names the template; deepCheck also
          // rejects the second case, as well as variable and relative ords.
          if (deepCheck(binding, templateName)) {
            String[] chunks = binding.getOrd().toString().split("/");
            StringBuilder newOrd = new StringBuilder();
            // Position 1 is the first path segment: "station:|slot:/Site/Room/p" splits into
            // ["station:|slot:", "Site", "Room", "p"], and "Site" becomes the lowercased template
            // name.
            replaceRootNameInOrd(newOrd, chunks, templateName, 1);
            binding.set("ord", BOrd.make(newOrd.toString()));
          }
        }
      }
      // The decoder is closed before the encoder opens an output stream on the same file.
      decodedPx.close();
      PxEncoder encodedPx = new PxEncoder(wFile.getOutputStream());
      encodedPx.encodeDocument(rootWidget);
      encodedPx.close();
      // The saved file is set read-only on disk, and a failure to do so is only logged.
      if (!getFile(wFile).setReadOnly()) {
        EasyTemplatingLogger.info("Unable to set file readonly: " + wFile.getFilePath());
      }

    } catch (Exception e) {
      EasyTemplatingLogger.infoWithException("Change file binding failed", e);
    }
  }

  /**
   * Re-targets a deployed component's main Px file and its .etso includes to this component, then
   * swaps its views. It runs only if the template's deploy folder holds an .etso file. The deploy
   * folder named after the component is created and filled from the template folder when it does
   * not yet resolve.
   */
  public static void resetComplexObjectEtsoBindings(BComponent root) {
    if (!isEtsoFileUsedOrFirstDeployyment(root)) {
      return;
    }
    checkDeployedFolderExists(root);
    BPxView view = null;
    NAgentList agents = (NAgentList) root.getAgents(new BasicContext());
    // Picks the first agent whose type is a Px view; if there is none, view stays null and
    // getBasePxView fails inside the try below, which is logged.
    for (AgentInfo info : agents) {
      if (info.getAgentType().is(BPxView.TYPE)) {
        view = (BPxView) info;
        break;
      }
    }
    try {
      String baseView = getBasePxView(view, root);
      StringBuilder newOrd = new StringBuilder();
      String[] chunks = baseView.split("/");
      // Position 2 of the split ord is the deploy folder segment: "file:^px/deploy/tmpl/main.px"
      // gives ["file:^px","deploy","tmpl","main.px"], and "tmpl" becomes the lowercased component
      // name.
      replaceRootNameInOrd(newOrd, chunks, root.getName(), 2);
      BIFile wFile = getWritableBIFile((BIFile) BOrd.make(newOrd.toString()).get(Sys.getStation()));
      PxDecoder decodedPx = new PxDecoder(wFile);
      BWidget rootWidget = decodedPx.decodeDocument();
      resetBindings(rootWidget, root, decodedPx, newOrd.toString());
    } catch (Exception e) {
      // Any failure while resolving or decoding is logged and the method returns with nothing
      // changed.
      EasyTemplatingLogger.infoWithException("Scheduler etso variable changer, Can't resolve the file: retry in 1sec", e);
    }
  }

  /**
   * Collects BPxInclude widgets at depth two and below; each child recurses first, then its own
   * children are tested, so root's direct children are never tested themselves.
   */
  public static List<BWidget> getAllPxIncludedFilesWidget(BWidget root) {
    List<BWidget> returnOrds = new ArrayList<>();
    BWidget[] childWidgets = root.getChildWidgets();
    for (BWidget child : childWidgets) {
      if (child.getChildWidgets().length > 0) {
        returnOrds.addAll(getAllPxIncludedFilesWidget(child));
      }
      returnOrds.addAll(getPxIncludeWidgets(Arrays.asList(child.getChildWidgets())));
    }
    return returnOrds;
  }

  /**
   * Adds one BEasyTemplatingLinker named "EasyTemplatingLinker" unless a child of that type
   * already exists, so repeated calls are idempotent.
   */
  public static void addLinkerToComponent(BComponent comp) {
    boolean existingLinker = false;
    BComponent[] compChildComponents = comp.getChildComponents();
    for (BComponent component : compChildComponents) {
      if (component.getType().is(BEasyTemplatingLinker.TYPE)) {
        existingLinker = true;
      }
    }
    if (!existingLinker) {
      comp.add("EasyTemplatingLinker", new BEasyTemplatingLinker());
    }
  }

  /**
   * Rewrites popup bindings in an object Px file so each points at prefix + root + the popup
   * file's last path segment. Only root widget children and their direct children that hold a
   * child named "PopupBinding" are changed. The result is saved and set read-only, and any error
   * is wrapped in EasyTemplatingBuilderException.
   */
  public static void addPopupBindingToObject(String root, BOrd objectPxOrd, String popupBindingPrefix)
      throws EasyTemplatingBuilderException {

    try {
      BIFile wFile = getWritableBIFile((BIFile) objectPxOrd.get(Sys.getStation()));
      PxDecoder decodedPx = new PxDecoder(wFile);
      BWidget rootWidget = decodedPx.decodeDocument();
      for (BComponent child : rootWidget.getChildComponents()) {
        if (containsBinding(Arrays.asList(child.getChildComponents()), "PopupBinding")) {
          addBinding(root, child, popupBindingPrefix);
        }
        addPopupBindingToChildComponent(root, child, popupBindingPrefix);
      }
      decodedPx.close();
      PxEncoder encodedPx = new PxEncoder(wFile.getOutputStream());
      encodedPx.encodeDocument(rootWidget);
      encodedPx.close();
      if (!getFile(wFile).setReadOnly()) {
        EasyTemplatingLogger.info("Unable to set file readonly: " + wFile.getFilePath());
      }
    } catch (Exception ex) {
      throw new EasyTemplatingBuilderException(ex.getMessage(), ex);
    }
  }

  /**
   * Builds an NEQL query that matches a component tree with the same control points at the same
   * depths as rootComponent. Each depth level adds one clause, and clauses are joined with " and
   * ". Levels with no points get a negated hierarchy clause, and the closing brackets for it come
   * from the shared counter.
   */
  public static String getNeqlQueryFromComponentHierarchy(BComponent rootComponent) {

    StringBuilder resultingNeqlQuery = new StringBuilder();
    List<List<BComponent>> componentGroupsBasedOnDepth = getComponentGroupsBasedOnDepth(rootComponent, 1);

    for (int currentLevel = 0; currentLevel < componentGroupsBasedOnDepth.size(); currentLevel++) {
      List<BComponent> currentLevelPoints = componentGroupsBasedOnDepth.get(currentLevel);
      int pointsPerLevel = currentLevelPoints.size();
      StringBuilder pointNeqlQuery = new StringBuilder();
      if (pointsPerLevel == 0) {
        pointNeqlQuery.append(getLevelBasedNeqlQueryWithNoPoints(currentLevel));
      } else {
        pointNeqlQuery.append(getLevelBasedNeqlQueryWithPoints(currentLevel, currentLevelPoints));
      }
      resultingNeqlQuery.append(pointNeqlQuery);
      if (currentLevel < componentGroupsBasedOnDepth.size() - 1) {
        resultingNeqlQuery.append(" and ");
      }
    }
    return resultingNeqlQuery.toString();
  }

  /**
   * Adds a BPxView for pxFileOrd under viewName unless a slot with that name already exists; an
   * existing slot is left unchanged even if it points elsewhere.
   */
  public static void addDynamicViewToTheComponent(BComponent rootComponent, BOrd pxFileOrd, String viewName) {
    if (!containsSlot(Arrays.asList(rootComponent.getSlotsArray()), viewName)) {
      BPxView dynamicPxView = new BPxView();
      dynamicPxView.setPxFile(pxFileOrd);
      rootComponent.add(viewName, dynamicPxView);
    }
  }

  /**
   * An ord counts as relativised only when its text starts with "slot:", with no scheme before it.
   */
  public static boolean isRelativised(String ordString) {
    return ordString.startsWith("slot:");
  }

  public static boolean isVirtual(String ordString) {
    return ordString.contains("/virtual|virtual:/");
  }

  /**
   * Finds the deepest component ord that is an ancestor of every binding in the selected object
   * and popup files. It resets the shared file lists first. When all ords sit under a virtual
   * space, the answer comes from VirtualCommonRootInfo and the shared virtual flags are set.
   * Otherwise only absolute ords take part; if every ord is relative, the result is BOrd.NULL.
   */
  public static BOrd getCommonRootBComponent(boolean isSimpleObjectCreation, boolean isWorkbench, BIFile... selectedFile)
      throws EasyTemplatingBuilderException {
    pxFiles.clear();
    popupPxFiles.clear();
    // Throws IllegalArgumentException when no bindings are found, so the isEmpty branch below is
    // reached only if that throw is not hit.
    List<BOrd> allBindings = getAllBindingsFromObjectAndPopupFiles(true, isWorkbench, selectedFile);
    if (allBindings.isEmpty()) {
      return BOrd.NULL;
    }
    List<String> bindingOrds = EasyTemplatingVirtualUtils.toOrdStringList(allBindings);
    EasyTemplatingVirtualUtils.isVirtualRelativization = EasyTemplatingVirtualUtils.isCommonRootUnderVirtualComponentSpace(bindingOrds);
    EasyTemplatingVirtualUtils.hasVirtualOrd = EasyTemplatingVirtualUtils.hasVirtualOrds(bindingOrds);
    if (EasyTemplatingVirtualUtils.isVirtualRelativization) {
      VirtualCommonRootInfo info = new VirtualCommonRootInfo(bindingOrds);
      EasyTemplatingVirtualUtils.virtualCommonRootInfo = info;
      String commonRoot = info.getCommonRoot();
      return commonRoot == null ? BOrd.NULL : BOrd.make(commonRoot);
    }

    // Virtual ords are cut back to their virtual gateway, and every ord gets the local:|foxs:|
    // prefix so later parent walks compare like with like.
    allBindings = convertVirtualOrds(allBindings);

    List<BOrd> absoluteOrds = new ArrayList<>();
    List<BOrd> relativeOrds = new ArrayList<>();
    classifyOrdsIntoAbsoluteAndRelative(allBindings, absoluteOrds, relativeOrds);
    if (absoluteOrds.isEmpty() && !relativeOrds.isEmpty()) {
      return BOrd.NULL;
    }
    allBindings = absoluteOrds;
    // The starting candidate is the first ord not under "history:/"; if every ord is a history
    // ord, the last one is used.
    BOrd currentParent = allBindings.get(0);
    for (int i = 0; i < allBindings.size(); i++) {
      currentParent = allBindings.get(i);
      if (!currentParent.toString().contains("history:/")) {
        break;
      }
    }
    // A control point cannot be a common root, so the walk starts from its parent.
    if (isControlPoint(currentParent)) {
      currentParent = currentParent.getParent();
    }
    return getOrdFromBindings(isSimpleObjectCreation, allBindings, currentParent);
  }


  /**
   * Walks currentParent up one level at a time until every non-history binding lies under it.
   * Running out of parents, or reaching the station slot root, gives "station:|slot:/". Any other
   * root also has its sub-folder views scanned into the shared file lists.
   */
  private static BOrd getOrdFromBindings(boolean isSimpleObjectCreation, List<BOrd> allBindings, BOrd currentParent)
      throws EasyTemplatingBuilderException {
    while (currentParent != null && !bindingsAllContainParent(allBindings, currentParent)) {
      currentParent = currentParent.getParent();
    }

    if (currentParent != null) {
      if (currentParent.toString().equals("station:|slot:/")) {
        return BOrd.make("station:|slot:/");
      }
      addRootSubFoldersViewsAndPopupFiles(isSimpleObjectCreation, currentParent);
      return currentParent;
    }

    return BOrd.make("station:|slot:/");
  }


  /**
   * Example: "station:|slot:/A/virtual|virtual:/x" is cut at the first "|virtual:/" to
   * "station:|slot:/A/virtual" and gets the prefix "local:|foxs:|". Ords that fail are logged and
   * dropped, so the result can be shorter than the input.
   */
  private static List<BOrd> convertVirtualOrds(List<BOrd> ords) {

    List<BOrd> result = new ArrayList<>();
    for (BOrd ord : ords) {

      try {
        String ordStr = ord.toString();
        String handledOrdStr = ordStr;
        if (ordStr.contains("/virtual|virtual:/")) {
          handledOrdStr = ordStr.substring(0, ordStr.indexOf("|virtual:/"));
        }

        if (handledOrdStr.contains(ET_WB_LOCAL_FOXS)) {
          result.add(BOrd.make(handledOrdStr));
        } else {
          result.add(BOrd.make(ET_WB_LOCAL_FOXS + handledOrdStr));
        }
      } catch (Exception ex) {
        EasyTemplatingLogger.infoWithException("Failed to handle virtual ord", ex);
      }
    }
    return result;
  }

  /**
   * Same cut as convertVirtualOrds but without adding a scheme prefix; ords with no virtual part
   * come back with the same text.
   */
  public static BOrd convertVirtualOrd(final BOrd ord) {
    String ordStr = ord.toString();
    String handledOrdStr = ordStr;
    if (ordStr.contains("/virtual|virtual:/")) {
      handledOrdStr = ordStr.substring(0, ordStr.indexOf("|virtual:/"));
    }

    return BOrd.make(handledOrdStr);
  }

  private static void classifyOrdsIntoAbsoluteAndRelative(final List<BOrd> inputOrds, final List<BOrd> absoluteOrds, final List<BOrd> relativeOrds) {
    for (BOrd ord : inputOrds) {

      if (isRelativised(ord.toString())) {
        relativeOrds.add(ord);
      } else {
        absoluteOrds.add(ord);
      }
    }
  }

  /**
   * Gathers the bindings of every descendant widget of root, but not root's own, by recursing into
   * each child before adding that child's bindings.
   */
  public static List<BBinding> getBindingsRecursive(BWidget root) throws EasyTemplatingBuilderException {
    List<BBinding> returnBindings = new ArrayList<>();
    BWidget[] childWidgets = root.getChildWidgets();
    for (BWidget child : childWidgets) {
      if (child.getChildWidgets().length > 0) {
        returnBindings.addAll(getBindingsRecursive(child));
      }
      returnBindings.addAll(Arrays.asList(child.getBindings()));
    }
    return returnBindings;
  }

  /**
   * For each nested BPxInclude, depth two and below as in getAllPxIncludedFilesWidget, resolves
   * the included .etso file and returns the binding ords found inside it. It throws on includes
   * that are not simple object files or that have no station variable.
   */
  public static List<BOrd> getEtsoBindingsRecursive(boolean isWorkbench, BWidget root, BIFile main) throws EasyTemplatingBuilderException {
    List<BOrd> returnOrds = new ArrayList<>();
    BWidget[] childWidgets = root.getChildWidgets();
    for (BWidget child : childWidgets) {
      if (child.getChildWidgets().length > 0) {
        returnOrds.addAll(getEtsoBindingsRecursive(isWorkbench, child, main));
      }
      returnOrds.addAll(getEtsoFilesBindings(Arrays.asList(child.getChildWidgets()), main, isWorkbench));
    }
    return returnOrds;
  }

  public static List<BOrd> getAllPxIncludedFilesOrd(BWidget root) {
    List<BOrd> returnOrds = new ArrayList<>();
    BWidget[] childWidgets = root.getChildWidgets();
    for (BWidget child : childWidgets) {
      if (child.getChildWidgets().length > 0) {
        returnOrds.addAll(getAllPxIncludedFilesOrd(child));
      }
      returnOrds.addAll(getPxIncludeFiles(Arrays.asList(child.getChildWidgets())));
    }
    return returnOrds;
  }

  /**
   * Removes, in place, every property named "PopupBinding" from widgets below root; the returned
   * list is always empty, so callers rely on the side effect.
   */
  public static List<BBinding> removePopupBinding(BWidget root) throws EasyTemplatingBuilderException {
    List<BBinding> returnBindings = new ArrayList<>();
    BWidget[] childWidgets = root.getChildWidgets();
    for (BWidget childWidget : childWidgets) {
      removeWidgetProperty(childWidget);
      removePopupBinding(childWidget);
    }
    return returnBindings;
  }

  private static void removeWidgetProperty(BWidget childWidget) {
    for (BWidget widget : childWidget.getChildWidgets()) {
      for (Property widgetProperty : widget.getProperties()) {
        if (widgetProperty.getName().equals("PopupBinding")) {
          widget.remove(widgetProperty);
        }
      }
    }
  }

  /**
   * Drops easyBinding value, alarm and override bindings whose widget is not an EasyBindingWidget.
   */
  public static void excludeNeedlessEasyBindingInstance(List<BBinding> bindings) {
    bindings.removeIf(EasyTemplatingUtils::isNeedlessBindingInstanceOfEasyBindingWidget);
  }

  public static void filterHistoryPopupBinding(List<BBinding> bindings) {
    bindings.removeIf(EasyTemplatingUtils::isHistoryPopupBinding);
  }

  /**
   * Returns a new list without bindings of the EasyTemplatingBinding type; the input list is not
   * changed.
   */
  private static List<BBinding> filterEasyTemplatingBindings(List<BBinding> bindings) {
    List<BBinding> returnBindings = new ArrayList<>();
    Type easyTemplatingBindingType = Sys.getType("easyTemplating:EasyTemplatingBinding");
    for (BBinding binding : bindings) {
      if (!binding.getType().is(easyTemplatingBindingType)) {
        returnBindings.add(binding);
      }
    }
    return returnBindings;
  }

  /**
   * For every BFolder directly under the root that has a child named "BPxView", records that
   * view's Px file and scans its bindings, which fills pxFiles and popupPxFiles as a side effect.
   * The returned ords are discarded. This is skipped for simple object creation.
   */
  private static void addRootSubFoldersViewsAndPopupFiles(boolean isSimpleObjectCreation, BOrd rootOrd)
      throws EasyTemplatingBuilderException {
    if (isSimpleObjectCreation) {
      return;
    }

    BComponent root = (BComponent) rootOrd.resolve().get();
    BComponent[] childComponents = root.getChildComponents();
    for (BComponent child : childComponents) {
      if (child.getType().is(BFolder.TYPE)) {
        BPxView view = (BPxView) child.get("BPxView");
        if (view != null) {
          addPxFiles(view.getPxFile());
          BIFile viewFile = (BIFile) view.getPxFile().resolve().get();
          getAllBindingOrdsFromPxFile(false, viewFile);
        }
      }
    }

  }

  private static List<BWidget> getPxIncludeWidgets(List<BWidget> widgets) {
    List<BWidget> allPxInclude = new ArrayList<>();
    for (BWidget widget : widgets) {
      if (widget.getType().is(BPxInclude.TYPE)) {
        allPxInclude.add(widget);
      }
    }
    return allPxInclude;
  }

  /**
   * Chooses the component a px include's variable should point at. Candidates are the root and its
   * direct BFolder children. Each candidate whose name appears anywhere in the include's variables
   * text is applied in turn, so the last match wins, and the root is used when none match.
   * Example: variables containing "Floor1" and a folder "Floor1" point the include at that
   * folder's slot ord.
   */
  private static void changePxIncludeEntryVariable(BComponent root, BWidget pxIncludeEntry) throws IOException {
    Property variableProperty = pxIncludeEntry.getProperty("variables");
    Property ordProperty = pxIncludeEntry.getProperty("ord");
    BComponent[] childes = root.getChildComponents();
    List<BComponent> directories = new ArrayList<>();
    directories.add(root);
    for (BComponent child : childes) {
      if (child.getType().is(BFolder.TYPE)) {
        directories.add(child);
      }
    }
    boolean isVariableChanged = false;
    String rootOrdString = "station:|" + root.getSlotPathOrd().toString();
    for (BComponent value : directories) {
      if (isSameNameAsTarget(value.getName(), pxIncludeEntry.asComplex().get("variables").toString())) {
        String valueOrdString = "station:|" + value.getSlotPathOrd().toString();
        changePxIncludeVariable(root, variableProperty, valueOrdString, pxIncludeEntry, ordProperty);
        isVariableChanged = true;
      }
    }
    if (!isVariableChanged) {
      changePxIncludeVariable(root, variableProperty, rootOrdString, pxIncludeEntry, ordProperty);
    }
  }

  /**
   * Rebuilds the include's variables as the name before the first '=', then "=s:", then the
   * escaped new ord. It also swaps the lowercased template name for the lowercased root name
   * inside the include's file ord. A variables text without '=' throws.
   */
  private static void changePxIncludeVariable(BComponent root, Property variableProperty, String newVariable, BValue pxIncludeEntry,
      Property ordProperty) throws IOException {
    String ordPropValue = pxIncludeEntry.asComponent().get("ord").toString()
        .replace(getTargetTemplateName(root).toLowerCase(Locale.ENGLISH), root.getName().toLowerCase(Locale.ENGLISH));
    String rootVariable = pxIncludeEntry.asComponent().get("variables").toString();
    String variableNewRoot = rootVariable.substring(0, rootVariable.indexOf('='));
    String decodedString = variableNewRoot + "=s:" + SlotPath.escape(newVariable);
    pxIncludeEntry.asComponent().set(variableProperty, BFacets.make(decodedString));
    pxIncludeEntry.asComponent().set(ordProperty, BOrd.make(ordPropValue));

  }

  /**
   * Plain substring test: any entry containing the name matches, so a name "A" matches
   * "var=s:.../AB" as well.
   */
  private static boolean isSameNameAsTarget(String root, String entry) {
    return entry.contains(root);
  }

  /**
   * Returns true at once when there are no nested includes, without saving anything. Otherwise it
   * re-points .etso includes, writes the tree to newComplex and leaves that file writable. It then
   * replaces the root's Px view with a "MainView" on the new file and re-points every sub-folder's
   * views. It returns false after logging any error.
   */
  private static boolean resetBindings(BWidget rootWidget, BComponent root, PxDecoder decodedPx, String newComplex) {

    try {
      List<BWidget> includedEtsoFiles = getAllPxIncludedFilesWidget(rootWidget);
      if (includedEtsoFiles.isEmpty()) {
        decodedPx.close();
        return true;
      }
      changePxIncludeEntryVariable(includedEtsoFiles, root);
      decodedPx.close();
      BIFile wFile = getWritableBIFile((BIFile) BOrd.make(newComplex).get(Sys.getStation()));
      PxEncoder encodedPx = new PxEncoder(wFile.getOutputStream());
      encodedPx.encodeDocument(rootWidget);
      encodedPx.close();
      if (!getFile(wFile).setWritable(true, false)) {
        EasyTemplatingLogger.info("Unable to set file writable: " + wFile.getFilePath());
      }
      root.remove(getBComponentView(root));
      addDynamicViewToTheComponent(root, BOrd.make(newComplex), "MainView");
      List<BComponent> subFolders = getAllSubFoldersRecursive(root);
      changeSubDiretoriesView(subFolders, root);
      return true;
    } catch (Exception e) {
      EasyTemplatingLogger.infoWithException("", e);
      return false;
    }
  }

  /**
   * Collects BFolder components at any depth. It only descends into a child whose own direct
   * children include a BFolder, so folders beneath a non-folder layer with no folders are not
   * reached.
   */
  private static List<BComponent> getAllSubFoldersRecursive(BComponent root) {
    List<BComponent> subFolders = new ArrayList<>();
    BComponent[] childs = root.getChildComponents();
    for (BComponent child : childs) {
      if (child.getChildComponents().length > 0 && isContainsBFolder(child.getChildComponents())) {
        subFolders.addAll(getAllSubFoldersRecursive(child));
      }
      if (child.getType().is(BFolder.TYPE)) {
        subFolders.add(child);
      }
    }
    return subFolders;
  }

  private static boolean isContainsBFolder(BComponent[] childs) {
    return Arrays.stream(childs).anyMatch(comp -> (comp.getType().is(BFolder.TYPE)));
  }

  private static void changeSubDiretoriesView(List<BComponent> subDirList, BComponent templateRoot) {
    for (BComponent child : subDirList) {
      if (child.getType().is(BFolder.TYPE)) {
        NAgentList agents = (NAgentList) child.getAgents(new BasicContext());
        for (AgentInfo info : agents) {
          changeBfolderView(info, templateRoot, child);
        }
      }
    }
  }

  /**
   * For a Px view agent, the folder's existing Px view property is removed and replaced by
   * "MainView", whose file ord has the template name swapped for the template root's name.
   */
  private static void changeBfolderView(AgentInfo info, BComponent templateRoot, BComponent child) {
    if (info.getAgentType().is(BPxView.TYPE)) {
      BPxView view = (BPxView) info;
      String newComplex = getBasePxView(view, templateRoot);
      child.remove(getBComponentView(child));
      addDynamicViewToTheComponent(child, BOrd.make(newComplex), "MainView");
    }
  }

  /**
   * Only includes whose ord text contains ".etso" have their variables rewritten; other includes
   * are left as they are.
   */
  private static void changePxIncludeEntryVariable(List<BWidget> includedEtsoFiles, BComponent root) throws IOException {
    for (BWidget widget : includedEtsoFiles) {
      if (widget.get("ord").toString().contains(".etso")) {
        changePxIncludeEntryVariable(root, widget);
      }
    }
  }

  /**
   * Returns the last property of a Px view type, or null when the component has none.
   */
  private static Property getBComponentView(BComponent root) {
    Property[] props = root.getPropertiesArray();
    Property view = null;
    for (Property prop : props) {
      if (prop.getType().is(BPxView.TYPE)) {
        view = prop;
      }
    }
    return view;
  }

  /**
   * Returns the template name from the first BTemplateConfig child, or "" when there is none; the
   * result is used as text to replace in ords.
   */
  private static String getTargetTemplateName(BComponent root) {
    BComponent[] childs = root.getChildComponents();
    String tempName = "";
    for (BComponent comp : childs) {
      if (comp.getType().is(BTemplateConfig.TYPE)) {
        BTemplateConfig conf = (BTemplateConfig) comp;
        tempName = conf.getTemplateName();
        break;
      }
    }
    return tempName;
  }

  /**
   * Creates the component's deploy folder, with a lowercased name, and copies each file from the
   * template's deploy folder into it. A file is copied only when createNewFile reports that it did
   * not already exist, so existing copies are never overwritten. Copies that contain bindings are
   * then rewritten to point at the component's name.
   */
  private static void makeNewTemplateDeployedDirectory(BComponent root) {
    try {
      File newDir = new File(Sys.getStationHome() + EasyTemplatingConst.BASE_DEPLOY + root.getName().toLowerCase(Locale.ENGLISH));
      newDir.mkdir();
      File targetTemplateDir = new File(Sys.getStationHome() + EasyTemplatingConst.BASE_DEPLOY + getTargetTemplateName(root));
      File[] files = targetTemplateDir.listFiles();
      for (File file : files) {
        String filename = String.format("%s%s%s" + File.separator + "%s", Sys.getStationHome(), EasyTemplatingConst.BASE_DEPLOY,
            root.getName().toLowerCase(Locale.ENGLISH), file.getName());
        File destinationFile = new File(filename);
        if (destinationFile.createNewFile()) {
          copyTemplateFiles(file, destinationFile);
          BIFile newDeployedFile = (BIFile) BOrd.make(ET_WB_LOCAL_SCHEME + "file:^px/deploy/" + root.getName().toLowerCase(Locale.ENGLISH) + "/" + file.getName())
              .resolve().get();
          PxDecoder decodedPx = new PxDecoder(newDeployedFile);
          BWidget rootWidget = decodedPx.decodeDocument();
          decodedPx.close();
          if (!getBindingsRecursive(rootWidget).isEmpty()) {
            changeBIFileBindingAtDeployment(newDeployedFile, root.getName());
          }
        }
      }
    } catch (Exception e) {
      EasyTemplatingLogger.infoWithException("Can't create new directory", e);
    }
  }

  /**
   * Overwrites one segment with the lowercased name, rejoins all segments with "/", and drops the
   * final '/' added by the loop; position must be a valid index into chunks or this throws.
   */
  private static void replaceRootNameInOrd(StringBuilder newOrd, String[] chunks, String templateName, int position) {
    chunks[position] = templateName.toLowerCase(Locale.ENGLISH);
    for (int i = 0; i < chunks.length; i++) {
      newOrd.append(chunks[i]).append("/");
    }
    newOrd.deleteCharAt(newOrd.lastIndexOf("/"));
  }

  /**
   * True only for ords that do not already name the template and are neither "$(" variable ords
   * nor ".." relative ords; only these get their first segment renamed.
   */
  private static boolean deepCheck(BBinding binding, String templateName) {
    return !binding.getOrd().toString().contains(templateName) && !binding.getOrd().toString().contains("$(")
        && !binding.getOrd().toString().contains("..");
  }


  /**
   * Copies the whole source in one transferFrom call; I/O errors are logged and not passed on, and
   * the destination is deleted, so the caller's next step on it fails and is logged.
   */
  private static void copyTemplateFiles(File source, File destination) {
    try (FileChannel sourceChannel = new FileInputStream(source).getChannel();
        FileChannel destChannel = new FileOutputStream(destination).getChannel()) {
      destChannel.transferFrom(sourceChannel, 0, sourceChannel.size());
    } catch (IOException error) {
      EasyTemplatingLogger.error("File copy error", error);
      if (!destination.delete()) {
        EasyTemplatingLogger.info("Unable to delete file: " + destination.getPath());
      }
    }
  }

  /**
   * Resolving the template deploy folder first makes a missing folder throw, and that is logged
   * with false returned. Otherwise it reports whether any file name there contains "etso".
   */
  private static boolean isEtsoFileUsedOrFirstDeployyment(BComponent root) {
    boolean containsEtsoFile = false;
    try {
      BOrd.make(ET_WB_LOCAL_SCHEME + "file:^px/deploy/" + getTargetTemplateName(root)).resolve().get();
      File targetTemplateDir = new File(Sys.getStationHome() + EasyTemplatingConst.BASE_DEPLOY + getTargetTemplateName(root));
      File[] files = targetTemplateDir.listFiles();
      containsEtsoFile = containsEtsoFile(files);
    } catch (Exception e) {
      EasyTemplatingLogger.infoWithException("Folder not exists", e);
    }
    return containsEtsoFile;
  }

  private static boolean containsEtsoFile(File[] files) {
    return Arrays.stream(files).anyMatch(file -> file.getName().contains("etso"));
  }

  /**
   * A deploy folder that fails to resolve is taken as missing and is built from the template
   * folder; an existing folder is left as it is.
   */
  private static void checkDeployedFolderExists(BComponent root) {
    try {
      BOrd.make(ET_WB_LOCAL_SCHEME + "file:^px/deploy/" + root.getName().toLowerCase(Locale.ENGLISH)).resolve().get();
    } catch (Exception e) {
      EasyTemplatingLogger.infoWithException("Folder not exists", e);
      makeNewTemplateDeployedDirectory(root);
    }
  }

  /**
   * Replaces every occurrence of the lowercased template name in the view's file ord, so a name
   * that also appears elsewhere in the path is replaced there too.
   */
  private static String getBasePxView(BPxView view, BComponent root) {
    String pxView = "";
    pxView = view.getPxFile().getOrd().toString()
        .replace(getTargetTemplateName(root).toLowerCase(Locale.ENGLISH), root.getName().toLowerCase(Locale.ENGLISH));
    return pxView;
  }

  /**
   * Returns the ords of the BPxInclude widgets in the given list only, without looking deeper.
   */
  private static List<BOrd> getPxIncludeFiles(List<BWidget> widgets) {
    List<BOrd> allPxInclude = new ArrayList<>();
    for (BWidget widget : widgets) {
      if (widget.getType().is(BPxInclude.TYPE)) {
        allPxInclude.add(BOrd.make(widget.get("ord").toString()));
      }
    }
    return allPxInclude;
  }

  /**
   * Same traversal as getAllPxIncludedFilesOrd, but it leaves out includes whose ord ends with
   * ".etso".
   */
  public static List<BOrd> getAllPxIncludedFilesOrdExcludingEtso(BWidget root) {
    List<BOrd> returnOrds = new ArrayList<>();
    BWidget[] childWidgets = root.getChildWidgets();
    for (BWidget child : childWidgets) {
      if (child.getChildWidgets().length > 0) {
        returnOrds.addAll(getAllPxIncludedFilesOrdExcludingEtso(child));
      }
      returnOrds.addAll(getPxIncludeFilesExcludingEtso(Arrays.asList(child.getChildWidgets())));
    }
    return returnOrds;
  }

  private static List<BOrd> getPxIncludeFilesExcludingEtso(List<BWidget> widgets) {
    List<BOrd> allPxInclude = new ArrayList<>();
    for (BWidget widget : widgets) {
      if (widget.getType().is(BPxInclude.TYPE)) {
        if (!widget.get("ord").toString().endsWith(".etso")) {
          allPxInclude.add(BOrd.make(widget.get("ord").toString()));
        }
      }
    }
    return allPxInclude;
  }

  /**
   * Resolves each include (with the local:|foxs:| prefix in workbench mode) and requires it to be
   * a BSimpleObjectFile whose variables contain "station:|slot:/". The text after the first '='
   * becomes the value put in place of the variable in the etso's own bindings. Decode failures
   * become EasyTemplatingBuilderException, and the two shape checks throw
   * IllegalArgumentException.
   */
  private static List<BOrd> getEtsoFilesBindings(List<BWidget> widgets, BIFile main, boolean isWorkbench)
      throws EasyTemplatingBuilderException {
    List<BOrd> allBindings = new ArrayList<>();
    for (BWidget widget : widgets) {
      if (widget.getType().is(BPxInclude.TYPE)) {

        StringBuilder ordToResolve = new StringBuilder();
        ordToResolve.append(widget.get("ord").toString());
        if (isWorkbench) {
          ordToResolve.setLength(0);
          ordToResolve.append(ET_WB_LOCAL_FOXS).append(widget.get("ord").toString());
        }

        BIFile etsoFile = (BIFile) BOrd.make(ordToResolve.toString()).resolve().get();
        if (etsoFile.getType().is(BSimpleObjectFile.TYPE)) {
          String variables = widget.get("variables").toString();
          if (variables.contains("station:|slot:/")) {
            String varOrd = variables.substring(variables.indexOf('=') + 1, variables.length());
            try {
              PxDecoder decodedPx = new PxDecoder(etsoFile);
              BWidget rootWidget = decodedPx.decodeDocument();
              allBindings.addAll(extractRootFromVarBinding(getBindingsRecursive(rootWidget), varOrd));
              decodedPx.close();
            } catch (Exception ex) {
              throw new EasyTemplatingBuilderException(ex.getMessage(), ex);
            }
          } else {
            throw new IllegalArgumentException(main.getFileName() + " No variables set to etso file(s)");
          }
        } else {
          throw new IllegalArgumentException("PxInclude " + etsoFile.getFileName() + " not .etso file");
        }
      }
    }
    return allBindings;
  }

  /**
   * Variable bindings have everything up to the first ')' replaced by varPath. For example,
   * "$(var)/Room/p" with "station:|slot:/Site" gives "station:|slot:/Site/Room/p", and duplicates
   * are skipped. Other bindings are taken as files: popup bindings to files that have bindings go
   * to popupPxFiles, and all others go to pxFiles.
   */
  private static List<BOrd> extractRootFromVarBinding(List<BBinding> bindings, String varPath) throws EasyTemplatingBuilderException {
    List<BOrd> etsoOrds = new ArrayList<>();
    for (BBinding binding : bindings) {
      if (binding.get("ord").toString().contains("$(")) {
        String varOrd = binding.get("ord").toString();
        int closeVarTag = varOrd.indexOf(')');
        String restOfTheBOrd = varOrd.substring(closeVarTag + 1, varOrd.length());
        StringBuilder newBord = new StringBuilder();
        newBord.append(varPath).append(restOfTheBOrd);
        addBOrdToList(etsoOrds, BOrd.make(newBord.toString()));
      } else {

        BIFile file = (BIFile) binding.getOrd().resolve().get();
        if (!getAllBindingOrdsFromPxFile(false, file).isEmpty()) {
          if (binding.getType().is(BPopupBinding.TYPE)) {
            PxFileRef ref = new PxFileRef((BPxFile) file, binding.getOrd(), file.getFileName());
            addPopupPxFiles(ref);
          } else {
            addPxFiles(binding.getOrd());
          }
        } else {
          addPxFiles(binding.getOrd());
        }
      }
    }
    return etsoOrds;
  }

  private static void addBOrdToList(List<BOrd> ords, BOrd ord) {
    if (!ords.contains(ord)) {
      ords.add(ord);
    }
  }

  /**
   * Maps "name,depth" to each control point, recursing only through non-point children with depth
   * + 1; two points with the same name at the same depth share a key, so only one is kept.
   */
  private static Map<String, BComponent> getChildComponentWithDepthRecursive(BComponent root, int currentDepth) {

    Map<String, BComponent> returnComponents = new HashMap<>();
    BComponent[] childComponents = root.getChildComponents();
    for (BComponent child : childComponents) {
      if (child.getType().is(BControlPoint.TYPE)) {
        returnComponents.put(child.getName() + ',' + currentDepth, child);
      } else {
        returnComponents.putAll(getChildComponentWithDepthRecursive(child, currentDepth + 1));
      }
    }
    return returnComponents;
  }

  /**
   * Groups points by depth in ascending order, using the TreeMap. When the shallowest depth is
   * above 1, empty groups are added first so that group index + 1 equals that depth: points only
   * at depth 3 give [[], [], points]. Gaps after the first depth are not padded.
   */
  private static List<List<BComponent>> getComponentGroupsBasedOnDepth(BComponent root, int depth) {

    Map<String, BComponent> childComponentEntries = getChildComponentWithDepthRecursive(root, depth);
    Map<Integer, List<BComponent>> componentsSortedByDepth = new TreeMap<>();
    List<List<BComponent>> componentGroupsBasedOnDepth = new ArrayList<>(new ArrayList<>());
    for (Map.Entry<String, BComponent> componentEntry : childComponentEntries.entrySet()) {
      String[] componentNameAndDepth = componentEntry.getKey().split(",");
      int currentDepth = Integer.parseInt(componentNameAndDepth[1]);
      BComponent currentComponent = componentEntry.getValue();
      if (componentsSortedByDepth.containsKey(currentDepth)) {
        List<BComponent> currentListAtThisDepth = componentsSortedByDepth.get(currentDepth);
        currentListAtThisDepth.add(currentComponent);
        componentsSortedByDepth.put(currentDepth, currentListAtThisDepth);
      } else {
        List<BComponent> currentListAtThisDepth = new ArrayList<>();
        currentListAtThisDepth.add(currentComponent);
        componentsSortedByDepth.put(currentDepth, currentListAtThisDepth);
      }
    }

    int minimumDepth = 0;
    Optional<Integer> optionalInteger = componentsSortedByDepth.keySet().stream().min(Integer::compareTo);
    if (optionalInteger.isPresent()) {
      minimumDepth = optionalInteger.get();
    }
    if (minimumDepth > 1) {
      while (!(componentGroupsBasedOnDepth.size() == (minimumDepth - 1))) {
        componentGroupsBasedOnDepth.add(new ArrayList<>());
      }
    }
    for (Map.Entry<Integer, List<BComponent>> componentWithDepth : componentsSortedByDepth.entrySet()) {
      componentGroupsBasedOnDepth.add(componentWithDepth.getValue());
    }
    return componentGroupsBasedOnDepth;
  }

  /**
   * Keeps only the popup file name from its ord. For example, prefix "p/" plus root "Site" and
   * "file:^px/x/pop.px" give "p/Site/pop.px". An ord with no '/' makes lastIndexOf -1 and
   * substring throw.
   */
  private static BOrd buildPopupBindingString(String root, BOrd popupPxOrd, String popupBindingPrefix) {

    StringBuilder changedPopupPxFilePath = new StringBuilder();
    changedPopupPxFilePath.append(popupBindingPrefix + root);
    changedPopupPxFilePath.append(
        popupPxOrd.toString().substring(popupPxOrd.toString().lastIndexOf('/'), popupPxOrd.toString().length()));
    return BOrd.make(changedPopupPxFilePath.toString());
  }

  private static void addPopupBindingToChildComponent(String root, BComponent child, String popupBindingPrefix) {

    for (BComponent innerChild : child.getChildComponents()) {
      if (containsBinding(Arrays.asList(innerChild.getChildComponents()), "PopupBinding")) {
        addBinding(root, innerChild, popupBindingPrefix);
      }
    }
  }

  /**
   * Replaces the "PopupBinding" child with a fresh BPopupBinding that carries only the rebuilt
   * ord; other settings of the original binding are not copied.
   */
  private static void addBinding(String root, BComponent innerChild, String popupBindingPrefix) {
    BPopupBinding editedPopupBinding = new BPopupBinding();
    BPopupBinding originalPopupBinding = (BPopupBinding) innerChild.get("PopupBinding");
    BOrd popupOrdToRelativise = (BOrd) originalPopupBinding.get("ord");
    editedPopupBinding.setOrd(buildPopupBindingString(root, popupOrdToRelativise, popupBindingPrefix));
    innerChild.set("PopupBinding", editedPopupBinding);
  }

  private static boolean containsBinding(List<BComponent> list, String propertyName) {
    return list.stream().anyMatch(o -> propertyName.equals(o.getName()));
  }

  private static boolean containsSlot(List<Slot> list, String slotName) {
    return list.stream().anyMatch(o -> slotName.equals(o.getName()));
  }

  /**
   * Example: level 0 gives "n:child->" and level 2 gives "n:child->n:child->n:child->", one hop
   * per level plus one.
   */
  private static String buildPositiveLevelHierarchy(int currentLevel) {

    StringBuilder levelHierarchy = new StringBuilder();
    for (int levelCounter = 0; levelCounter < currentLevel + 1; levelCounter++) {
      levelHierarchy.append("n:child->");
    }
    return levelHierarchy.toString();
  }

  /**
   * Example: level 1 gives "(n:child->(!(n:child->(" and adds 4 to closingBracketsToAdd; only the
   * deepest hop is negated.
   */
  private static String buildNegativeLevelHierarchy(int currentLevel) {

    StringBuilder levelHierarchy = new StringBuilder();
    for (int levelCounter = 0; levelCounter < currentLevel + 1; levelCounter++) {
      if (levelCounter == currentLevel) {
        levelHierarchy.append("!(").append("n:child->").append("(");
      } else {
        levelHierarchy.append("(").append("n:child->").append("(");
      }
      closingBracketsToAdd++;
      closingBracketsToAdd++;
    }
    return levelHierarchy.toString();
  }

  private static String appendRemainingClosingBrackets() {

    StringBuilder closingBrackets = new StringBuilder();
    while (closingBracketsToAdd != 0) {
      closingBrackets.append(")");
      closingBracketsToAdd--;

    }
    return closingBrackets.toString();
  }

  /**
   * The deepest hop excludes points and also excludes folders that contain no point or folder, and
   * then all owed brackets are closed, so the shared counter is back at zero afterwards.
   */
  private static StringBuilder getLevelBasedNeqlQueryWithNoPoints(int currentLevel) {

    StringBuilder levelBasedNeqlQuery = new StringBuilder();
    levelBasedNeqlQuery.append(buildNegativeLevelHierarchy(currentLevel));
    levelBasedNeqlQuery.append("(n:point)").append(" or ").append("((n:type=\"baja:Folder\") and !(n:child->(n:point ")
        .append("or n:type=\"baja:Folder\")))");
    levelBasedNeqlQuery.append(appendRemainingClosingBrackets());
    return levelBasedNeqlQuery;
  }

  /**
   * Example: level 0 with point "p1" gives n:child->(n:name="p1" and n:type="<type>"); each point
   * repeats the hierarchy prefix, and the parts are joined with " and ".
   */
  private static StringBuilder getLevelBasedNeqlQueryWithPoints(int currentLevel, List<BComponent> currentLevelPoints) {

    StringBuilder levelBasedNeqlQuery = new StringBuilder();
    for (int i = 0; i < currentLevelPoints.size(); i++) {
      String currentPointName = String.format("%s%s%s", "\"", currentLevelPoints.get(i).getName(), "\"");
      String currentPointType = String.format("%s%s%s", "\"", currentLevelPoints.get(i).getType(), "\"");
      levelBasedNeqlQuery.append(buildPositiveLevelHierarchy(currentLevel));
      levelBasedNeqlQuery.append("(n:name=").append(currentPointName).append(" and n:type=").append(currentPointType)
          .append(")");
      if (i < currentLevelPoints.size() - 1) {
        levelBasedNeqlQuery.append(" and ");
      }
    }
    return levelBasedNeqlQuery;
  }

  /**
   * History ords are ignored. Each other ord is walked up through getParent until it equals
   * currentParent; reaching null means currentParent is not a common ancestor.
   */
  private static boolean bindingsAllContainParent(List<BOrd> allBindings, BOrd currentParent) {
    for (BOrd ord : allBindings) {
      if (ord.toString().contains("history:/")) {
        continue;
      }

      boolean foundParent = false;
      BOrd currentOrd = ord;
      while (!foundParent) {
        if (currentOrd == null) {
          return false;
        }

        if (currentOrd.equals(currentParent)) {
          foundParent = true;
        } else {
          currentOrd = currentOrd.getParent();
        }
      }
    }

    return true;
  }

  /**
   * Null files are skipped. The check after each file throws as soon as the collected list is
   * still empty, so the first non-null file must yield bindings. If every file is null, the final
   * check throws too.
   */
  private static List<BOrd> getAllBindingsFromObjectAndPopupFiles(boolean isEtso, boolean isWorkbench, BIFile[] iFiles)
      throws EasyTemplatingBuilderException {
    List<BOrd> allPxBindings = new ArrayList<>();

    for (BIFile iFile : iFiles) {
      if (iFile == null) {
        continue;
      }
      if (isEtso) {
        allPxBindings.addAll(getAllBindingOrdsFromPxFile(isWorkbench, iFile));
      } else {
        allPxBindings.addAll(getAllBindingOrdsFromPxFileForComplex(iFile));
      }
      if (allPxBindings.isEmpty()) {
        throw new IllegalArgumentException("No common root found");
      }
    }
    if (allPxBindings.isEmpty()) {
      throw new IllegalArgumentException("No common root found");
    }
    return allPxBindings;

  }

  /**
   * Collects the station ords of ordinary bindings, keeping non-templating ones that are not
   * needless easyBinding instances, and adds the ords bound inside included .etso files. Decode
   * and resolve failures become EasyTemplatingBuilderException.
   */
  private static List<BOrd> getAllBindingOrdsFromPxFile(boolean isWorkbench, BIFile file)
      throws EasyTemplatingBuilderException {

    try {
      PxDecoder decodedPx = new PxDecoder(file);
      BWidget rootWidget = decodedPx.decodeDocument();
      decodedPx.close();

      List<BBinding> allBindings = filterEasyTemplatingBindings(getBindingsRecursive(rootWidget));

      excludeNeedlessEasyBindingInstance(allBindings);
      List<BOrd> allBord = getStationOrdsFromBindings(allBindings);
      allBord.addAll(getBindingsOrdList(isWorkbench, rootWidget, file));
      return allBord;
    } catch (Exception ex) {
      throw new EasyTemplatingBuilderException(ex.getMessage(), ex);
    }
  }

  /**
   * Complex-object variant: instead of scanning included .etso files, it adds the data ords
   * carried by EasyTemplatingBinding instances.
   */
  private static List<BOrd> getAllBindingOrdsFromPxFileForComplex(BIFile file) throws EasyTemplatingBuilderException {
    try {
      PxDecoder decodedPx = new PxDecoder(file);
      BWidget rootWidget = decodedPx.decodeDocument();
      decodedPx.close();
      List<BBinding> allBindings = filterEasyTemplatingBindings(getBindingsRecursive(rootWidget));
      excludeNeedlessEasyBindingInstance(allBindings);
      List<BOrd> allBord = getStationOrdsFromBindings(allBindings);
      List<BOrd> easyTemplatingOrds = getAllEtsoBindings(file);
      allBord.addAll(easyTemplatingOrds);
      return allBord;
    } catch (Exception ex) {
      throw new EasyTemplatingBuilderException(ex.getMessage(), ex);
    }
  }

  private static List<BOrd> getBindingsOrdList(boolean isWorkbench, final BWidget rootWidget, final BIFile file)
      throws EasyTemplatingBuilderException {
    // In workbench mode a simple object may not include other Px files, so in that mode the etso
    // scan below never finds an include and returns nothing.
    if (isWorkbench && !getAllPxIncludedFilesOrd(rootWidget).isEmpty()) {
      throw new IllegalArgumentException("Simple Object cannot include Px file");
    }

    return getEtsoBindingsRecursive(isWorkbench, rootWidget, file);
  }


  /**
   * A binding is used only if every one of its ords is valid. Each ord is then routed by
   * getOrdsFromBinding, with null hyperlinks skipped.
   */
  private static List<BOrd> getStationOrdsFromBindings(List<BBinding> bindings) {
    List<BOrd> returnOrds = new ArrayList<>();
    for (BBinding binding : bindings) {
      if (!isValidBinding(binding)) {
        continue;
      }
      Map<String, BOrd> ordInfo = getRealOrd(binding);
      for (Map.Entry<String, BOrd> entrySet : ordInfo.entrySet()) {
        String slotName = entrySet.getKey();
        BOrd bindingOrd = entrySet.getValue();
        if (slotName.equals("hyperlink") && bindingOrd.isNull()) {
          continue;
        }
        getOrdsFromBinding(returnOrds, binding, slotName, bindingOrd);
      }
    }
    return returnOrds;
  }

  /**
   * Order matters: relative and virtual ords are kept as they are, file ords are only recorded as
   * Px files, view ords are cut before "|view" and prefixed, and anything else is walked up to its
   * enclosing control point.
   */
  private static void getOrdsFromBinding(List<BOrd> returnOrds, BBinding binding, String slotName, final BOrd bindingOrd) {
    if (isRelativised(bindingOrd.toString()) || isVirtual(bindingOrd.toString())) {
      returnOrds.add(bindingOrd);
    } else if ("file".equals(bindingOrd.parse()[0].getScheme())) {
      addPxFiles(bindingOrd);
    } else if (bindingOrd.toString().contains("|view")) {
      String bindingOrdStr = bindingOrd.toString();
      returnOrds.add(BOrd.make(ET_WB_LOCAL_FOXS + bindingOrdStr.substring(0, bindingOrdStr.indexOf("|view"))));
    } else {
      BOrd newReturnOrd = getPointOrdForParentCalculation(binding, slotName);
      if (newReturnOrd != BOrd.NULL) {
        returnOrds.add(newReturnOrd);
      }
    }
  }

  /**
   * Rejects a binding when any ord is BOrd.NULL, other than a null hyperlink, or when an absolute,
   * non-virtual ord fails to resolve through local:|foxs:|; the failure is logged at FINER.
   */
  private static boolean isValidBinding(BBinding binding) {

    Map<String, BOrd> ordInfo = getRealOrd(binding);
    for (Map.Entry<String, BOrd> entrySet : ordInfo.entrySet()) {
      String slotName = entrySet.getKey();
      BOrd ord = entrySet.getValue();
      if (slotName.equals("hyperlink") && ord.isNull()) {
        continue;
      }
      if (ord.equals(BOrd.NULL)) {
        return false;
      }
      try {
        if (!isRelativised(ord.toString()) && !isVirtual(ord.toString())) {
          BOrd.make(ET_WB_LOCAL_FOXS + ord.toString()).resolve().get();
        }
      } catch (Exception ex) {

        if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.log(Level.FINER, String.format("Cannot resolve binding ord: %s", ord.toString()), ex);
        }
        return false;
      }
    }
    return true;
  }

  /**
   * Walks up from the prefixed ord until it resolves to a BControlPoint, or to any BComponent for
   * virtual ords; passing the top returns BOrd.NULL, which the caller checks with !=.
   */
  private static BOrd getPointOrdForParentCalculation(BBinding binding, String slotName) {
    BOrd originalBindingOrd = (BOrd) binding.get(slotName);
    BOrd returnOrd = BOrd.make(ET_WB_LOCAL_FOXS + originalBindingOrd.toString());
    if (isVirtual(originalBindingOrd.toString())) {
      while (!(returnOrd.get(Sys.getStation()) instanceof BComponent)) {
        returnOrd = returnOrd.getParent();
        if (returnOrd == null) {
          return BOrd.NULL;
        }
      }
    } else {
      while (!(returnOrd.get(Sys.getStation()) instanceof BControlPoint)) {
        returnOrd = returnOrd.getParent();
        if (returnOrd == null) {
          return BOrd.NULL;
        }
      }
    }

    return returnOrd;
  }

  private static void addPxFiles(BOrd ord) {
    if (!pxFiles.contains(ord)) {
      pxFiles.add(ord);
    }
  }

  private static void addPopupPxFiles(PxFileRef ref) {
    if (!popupPxFiles.contains(ref)) {
      popupPxFiles.add(ref);
    }
  }

  public static boolean isSimpleObjectFile(BIFile file) {
    return (null != file && file.getType().is(BSimpleObjectFile.TYPE));
  }

  /**
   * Returns a copy, so callers can't change the shared list; it is meaningful only after a
   * common-root search has filled it.
   */
  public static List<BOrd> getPxFiles() {
    return new ArrayList<>(pxFiles);
  }

  public static List<PxFileRef> getPopupPxFiles() {
    return new ArrayList<>(popupPxFiles);
  }

  /**
   * Recurses through sub-folders and sets each writable file read-only; folder must be an existing
   * directory, because listFiles is iterated without a null check.
   */
  public static void setEtsoFilesToReadOnly(File folder) {
    File[] files = folder.listFiles();
    for (File file : files) {
      if (file.isDirectory()) {
        setEtsoFilesToReadOnly(file);
      } else {
        if (file.canWrite()) {
          if (!file.setReadOnly()) {
            EasyTemplatingLogger.info("Unable to set file readonly: " + file.getPath());
          }
        }
      }
    }
  }

  /**
   * Files that are not writable are passed to setWritable(true, false), which makes them writable
   * for all users.
   */
  public static void setEtsoFilesToWritable(File folder) {
    File[] files = folder.listFiles();
    for (File file : files) {
      if (file.isDirectory()) {
        setEtsoFilesToWritable(file);
      } else {
        if (!file.canWrite()) {
          if (!file.setWritable(true, false)) {
            EasyTemplatingLogger.info("Unable to set file writable: " + file.getPath());
          }
        }
      }
    }
  }

  /**
   * Makes the file's disk copy writable, for all users, and then re-resolves it by its host ord so
   * the returned BIFile reflects the new state; a failure to change the flag is only logged.
   */
  public static BIFile getWritableBIFile(BIFile file) {
    if (!getFile(file).setWritable(true, false)) {
      EasyTemplatingLogger.info("Unable to set file writable: " + file.getFilePath());
    }
    return (BIFile) file.getOrdInHost().resolve().get();
  }

  public static BPxFile getWritableBPxFile(BIFile file) {
    if (!getFile(file).setWritable(true, false)) {
      EasyTemplatingLogger.info("Unable to set file writable: " + file.getFilePath());
    }

    return (BPxFile) file.getOrdInHost().resolve().get();
  }

  /**
   * Tries the station over foxs, then over plain fox, and finally the local station, logging each
   * failure before falling back.
   */
  public static String getStationName() {
    try {
      return ((BStation) BOrd.make(ET_WB_LOCAL_FOXS + "station:|slot:/").resolve().get()).getStationName();
    } catch (Exception ex) {
      EasyTemplatingLogger.error(ex.getMessage(), ex);
      try {
        return ((BStation) BOrd.make("local:|fox:|station:|slot:/").resolve().get()).getStationName();
      } catch (Exception ex1) {
        EasyTemplatingLogger.error(ex1.getMessage(), ex1);
        return Sys.getStation().getStationName();
      }
    }
  }

  /**
   * Returns the ord text after the first '~' or, when there is none, after the first '^'. For
   * example, "file:^px/a.px" gives "px/a.px".
   */
  private static String getFilePath(BIFile file) {
    String ord = file.getOrdInHost().toString();
    if (ord.contains("~")) {
      return ord.substring(ord.indexOf('~') + 1, ord.length());
    } else {
      return ord.substring(ord.indexOf('^') + 1, ord.length());
    }
  }

  /**
   * Maps a host file ord to a disk path: '~' ords are relative to the Niagara user home, and
   * others to stations/<station name>/shared under it. For example, "file:^px/a.px" becomes
   * <userHome>/stations/<name>/shared/px/a.px.
   */
  public static File getFile(BIFile file) {
    StringBuilder sPath = new StringBuilder();
    if (file.getOrdInHost().toString().contains("~")) {
      sPath.append(Sys.getNiagaraUserHome()).append(File.separator).append(getFilePath(file));
    } else {
      sPath.append(Sys.getNiagaraUserHome()).append(File.separator).append("stations").append(File.separator)
          .append(getStationName())
          .append(File.separator).append("shared").append(File.separator).append(getFilePath(file));
    }
    return Paths.get(sPath.toString()).toFile();
  }

  /**
   * Like getCommonRootBComponent but for complex objects: it resets the shared lists, drops
   * relative ords, and starts from the first ord, history ords included, stepping off a control
   * point. It then climbs until every non-history ord lies under the candidate.
   */
  public static BOrd getCommonRootForComplexObject(boolean isSimpleObjectCreation, boolean isWorkbench, BIFile... selectedFile)
      throws EasyTemplatingBuilderException {
    pxFiles.clear();
    popupPxFiles.clear();
    List<BOrd> allBindings = getAllBindingsFromObjectAndPopupFiles(false, isWorkbench, selectedFile);
    allBindings = convertVirtualOrds(allBindings);
    List<BOrd> notRelativised = new ArrayList<>();
    for (BOrd ord : allBindings) {
      boolean startsWithSlot = isRelativised(ord.toString());
      if (!startsWithSlot) {
        notRelativised.add(ord);
      }
    }
    allBindings = notRelativised;
    if (allBindings.isEmpty()) {
      return BOrd.NULL;
    }
    BOrd currentParent = allBindings.get(0);
    if (isControlPoint(currentParent)) {
      currentParent = currentParent.getParent();
    }
    while (currentParent != null && !bindingsAllContainParent(allBindings, currentParent)) {
      currentParent = currentParent.getParent();
    }
    if (currentParent != null) {
      if (currentParent.toString().equals("station:|slot:/")) {
        return BOrd.make("station:|slot:/");
      }
      addRootSubFoldersViewsAndPopupFiles(isSimpleObjectCreation, currentParent);
      return currentParent;
    } else {
      return BOrd.make("station:|slot:/");
    }
  }

  private static boolean isControlPoint(BOrd ord) {
    return ord.get(Sys.getStation()) instanceof BControlPoint;
  }

  /**
   * Reads each EasyTemplatingBinding's "data" component and its inner "data" value as an ord,
   * adding the local:|foxs:| prefix. Decode errors are logged, and whatever was gathered before
   * the error is returned.
   */
  private static List<BOrd> getAllEtsoBindings(BIFile selectedFile) {
    List<BOrd> output = new ArrayList<>();
    try {
      PxDecoder decodedPx = new PxDecoder(selectedFile);
      BWidget rootWidget = decodedPx.decodeDocument();
      decodedPx.close();
      List<BBinding> bindings = getBindingsRecursive(rootWidget);
      Type easyTemplatingBindingType = Sys.getType("easyTemplating:EasyTemplatingBinding");
      for (BBinding binding : bindings) {
        if (binding.getType().is(easyTemplatingBindingType)) {
          output.add(BOrd.make(ET_WB_LOCAL_FOXS + ((BComponent) binding.get("data")).get("data").toString()));
        }
      }
    } catch (Exception exp) {
      EasyTemplatingLogger.infoWithException(
          "Error: EasyTemplatingUtils: Error while getting all ETSO Bindings ", exp);
    }
    return output;
  }

  /**
   * Returns the px includes that directly own an EasyTemplatingBinding; errors are logged at FINER
   * and give an empty or partial list.
   */
  public static List<BPxInclude> getAllPxIncludesThatContainEasyTemplatingBinding(BIFile selectedFile) {
    List<BPxInclude> output = new ArrayList<>();
    try {
      PxDecoder decoderPx = new PxDecoder(selectedFile);
      BWidget rootWidget = decoderPx.decodeDocument();
      decoderPx.close();
      List<BBinding> bindings = getBindingsRecursive(rootWidget);
      Type easyTemplatingBindingType = Sys.getType("easyTemplating:EasyTemplatingBinding");
      for (BBinding binding : bindings) {
        if (binding.getType().is(easyTemplatingBindingType) && binding.getParent() instanceof BPxInclude) {
          output.add((BPxInclude) binding.getParent());
        }
      }
    } catch (Exception exp) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format("Failed to decode px file: %s", selectedFile.getNavOrd().toString()), exp);
      }
    }
    return output;
  }

  /**
   * Combines .etco files found below sub-folders with the .etco files directly in fileDirectory.
   */
  public static List<BIFile> loadAllFilesToList(BDirectory fileDirectory) {
    List<BIFile> output = loadAllEtcoFilesInAllFolders(fileDirectory);
    for (BIFile file : fileDirectory.listFiles()) {
      if (!file.isDirectory() && file.getExtension().equals("etco")) {
        output.add(file);
      }
    }
    return output;
  }

  public static List<BIFile> loadAllEtcoFilesInAllFolders(BDirectory fileDirectory) {
    List<BIFile> output = new ArrayList<>();
    for (BINavNode node : fileDirectory.getNavChildren()) {
      output.addAll(checkFileByFile(node));
    }
    return output;
  }

  /**
   * Extension matching is exact and case-sensitive against "etco"; directories are skipped, and
   * iteration errors are logged with the partial list returned.
   */
  public static List<BIFile> checkFileByFile(BINavNode node) {
    List<BIFile> output = new ArrayList<>();
    try {
      Iterator<BINavNode> nodeIterator = node.iterateNavDescendants();
      while (nodeIterator.hasNext()) {
        BINavNode childNode = nodeIterator.next();
        if (childNode instanceof BIFile) {
          if (!((BIFile) (childNode)).isDirectory()) {
            if (((BIFile) (childNode)).getExtension().equals("etco")) {
              output.add((BIFile) childNode);
            }
          }
        }
      }
    } catch (Exception exp) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Error while looking etco files under all the folders.", exp);
      }
    }
    return output;
  }

  /**
   * Fills invalidOrds and invalidPopupBindingOrds, which the caller owns, with the ords in pxFile
   * that cannot be resolved. commonRoot, when not null, replaces "$(var)" before checking. Decode
   * failures are logged only, so an undecodable file adds nothing.
   */
  public static void getInvalidOrdsFromPxFile(final BIFile pxFile, final String commonRoot, final Set<String> invalidOrds, final Set<String> invalidPopupBindingOrds) {
    try {
      PxDecoder decoder = new PxDecoder(pxFile);
      BWidget rootWidget = decoder.decodeDocument();
      decoder.close();
      List<BBinding> bindings = getBindingsRecursive(rootWidget);
      for (BBinding binding : bindings) {
        checkBindingTypeForAddingInvalidOrds(commonRoot, invalidOrds, invalidPopupBindingOrds, binding);
      }
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format("Cannot decode px file: %s", pxFile.getNavOrd().toString()), ex);
      }
    }
  }

  /**
   * Dispatch by binding type: easy popup bindings are skipped, templating bindings check their
   * included etso and popup files, popup bindings are checked unless they target a view, and all
   * others have their ords resolved.
   */
  private static void checkBindingTypeForAddingInvalidOrds(String commonRoot, Set<String> invalidOrds, Set<String> invalidPopupBindingOrds, BBinding binding) {
    if (binding.getType().is(Sys.getType("easyTemplating:EasyPopupBinding"))) {
      // EasyPopupBinding ords are not checked here
    } else if (binding.getType().is(Sys.getType("easyTemplating:EasyTemplatingBinding"))) {
      getInvalidOrdsFromEasyTemplatingBinding(binding, invalidOrds, invalidPopupBindingOrds);
    } else if (binding instanceof BPopupBinding) {
      if (!binding.getOrd().toString().contains("|view")) {
        getInvalidOrdsFromPopupBinding(binding, invalidOrds, invalidPopupBindingOrds);
      }
    } else {
      getInvalidOrdsFromOtherBinding(binding, commonRoot, invalidOrds);
    }
  }

  private static void getInvalidOrdsFromEasyTemplatingBinding(final BBinding binding, final Set<String> invalidOrds, final Set<String> invalidPopupBindingOrds) {
    getInvalidOrdsFromEasyTemplatingBindingEtso(binding, invalidOrds, invalidPopupBindingOrds);
    getInvalidOrdsFromEasyTemplatingBindingEtsoPopup(binding, invalidOrds, invalidPopupBindingOrds);
  }

  /**
   * The include's "var" variable becomes the common root for checking the etso's own bindings; an
   * etso that fails to resolve is itself reported as invalid.
   */
  private static void getInvalidOrdsFromEasyTemplatingBindingEtso(final BBinding binding, final Set<String> invalidOrds, final Set<String> invalidPopupBindingOrds) {
    BPxInclude pxInclude = (BPxInclude) binding.getParent();
    String commonRoot = pxInclude.getVariables().get("var").toString();
    BOrd etsoOrd = pxInclude.getOrd();
    try {
      BIFile etsoFile = (BIFile) BOrd.make(ET_WB_LOCAL_FOXS + etsoOrd.toString()).resolve().get();
      getInvalidOrdsFromPxFile(etsoFile, commonRoot, invalidOrds, invalidPopupBindingOrds);
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format(DISPLAY_LOG_MSG, "Cannot resolve px ord: ", etsoOrd.toString()), ex);
      }
      invalidOrds.add(etsoOrd.toString());
    }
  }

  /**
   * Popup check in two steps: the popup file is decoded to find its first px include, and that
   * include's file is then checked with the same common root. A popup with no include, or either
   * file failing to resolve, is reported in invalidPopupBindingOrds, with the foxs prefix removed
   * from the text.
   */
  private static void getInvalidOrdsFromEasyTemplatingBindingEtsoPopup(final BBinding binding, final Set<String> invalidOrds, final Set<String> invalidPopupBindingOrds) {
    BPxInclude pxInclude = (BPxInclude) binding.getParent();
    String commonRoot = pxInclude.getVariables().get("var").toString();
    BOrd popupOrd = (BOrd) pxInclude.get("popupOrd");
    BOrd realPopupOrd = null;
    if ((null == popupOrd) || (popupOrd.isNull())) {
      return;
    }
    String popupOrdStr = popupOrd.toString().replace(ET_WB_LOCAL_FOXS, "");
    try {
      BIFile popupFile = (BIFile) popupOrd.resolve().get();
      PxDecoder decoder = new PxDecoder(popupFile);
      BWidget rootWidget = decoder.decodeDocument();
      decoder.close();
      BPxInclude pxIncludeWidget = getPxIncludeOfWidget(rootWidget);
      if (null == pxIncludeWidget) {
        invalidPopupBindingOrds.add(popupOrdStr);
        return;
      } else {
        realPopupOrd = pxIncludeWidget.getOrd();
      }
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format(DISPLAY_LOG_MSG, "Cannot resolve px ord: ", popupOrdStr), ex);
      }
      invalidPopupBindingOrds.add(popupOrdStr);
      return;
    }
    String realPopupOrdStr = realPopupOrd.toString();
    try {
      BIFile realPopupFile = (BIFile) BOrd.make(ET_WB_LOCAL_FOXS + realPopupOrdStr).resolve().get();
      getInvalidOrdsFromPxFile(realPopupFile, commonRoot, invalidOrds, invalidPopupBindingOrds);
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format(DISPLAY_LOG_MSG, "Cannot resolve px ord: ", realPopupOrdStr), ex);
      }
      invalidPopupBindingOrds.add(realPopupOrdStr);
    }
  }

  /**
   * Returns widget itself if it is an include. Otherwise it scans children in order, returning the
   * first include child, or else returning whatever the search inside the first child with
   * children finds.
   */
  private static BPxInclude getPxIncludeOfWidget(final BWidget widget) {
    if (widget instanceof BPxInclude) {
      return (BPxInclude) widget;
    }

    BWidget[] childs = widget.getChildWidgets();
    for (BWidget child : childs) {
      if (child instanceof BPxInclude) {
        return (BPxInclude) child;
      }
      if (child.getChildWidgets().length != 0) {
        return getPxIncludeOfWidget(child);
      }
    }
    return null;
  }

  /**
   * Empty popup ords are invalid. "file:/" ords resolve locally, other file ords resolve over foxs
   * and are scanned recursively with no common root, and non-file ords only need to resolve.
   */
  private static void getInvalidOrdsFromPopupBinding(final BBinding binding, final Set<String> invalidOrds, final Set<String> invalidPopupBindingOrds) {
    String ordStr = binding.getOrd().toString();
    if (isEmptyOrd(ordStr)) {
      invalidPopupBindingOrds.add(ordStr);
      return;
    }
    try {
      if (ordStr.startsWith("file:/")) {
        BOrd popupOrd = BOrd.make(ET_WB_LOCAL_SCHEME + ordStr);
        BIFile popupFile = (BIFile) popupOrd.resolve().get();
        getInvalidOrdsFromPxFile(popupFile, null, invalidOrds, invalidPopupBindingOrds);
      } else if (ordStr.startsWith("file")) {
        BOrd popupOrd = BOrd.make(ET_WB_LOCAL_FOXS + ordStr);
        BIFile popupFile = (BIFile) popupOrd.resolve().get();
        getInvalidOrdsFromPxFile(popupFile, null, invalidOrds, invalidPopupBindingOrds);
      } else {
        BOrd popupOrd = BOrd.make(ET_WB_LOCAL_FOXS + ordStr);
        popupOrd.resolve().get();
      }
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format(DISPLAY_LOG_MSG, "Ord cannot be resolved: ", ordStr), ex);
      }
      invalidPopupBindingOrds.add(ordStr);
    }
  }

  /**
   * Each ord slot of the binding is checked. Empty ords are reported with a localized message
   * naming the binding type and widget, except for EasyHistoryPopupBinding. The others have $(var)
   * replaced and are resolved unless they are relative or virtual.
   */
  private static void getInvalidOrdsFromOtherBinding(final BBinding binding, final String commonRoot, final Set<String> invalidOrds) {
    if (isNeedlessBindingInstanceOfEasyBindingWidget(binding)) {
      return;
    }
    String widgetName = binding.getWidget().getName();
    Map<String, BOrd> ordInfo = getRealOrd(binding);
    for (Map.Entry<String, BOrd> entrySet : ordInfo.entrySet()) {
      String slotName = entrySet.getKey();
      BOrd ord = entrySet.getValue();
      String ordStr = ord.toString();
      // Hyperlink ord can be null
      if (slotName.equals("hyperlink") && ord.isNull()) {
        continue;
      }

      if (isEmptyOrd(ordStr)) {
        // Empty ords of EasyHistoryPopupBinding are not reported
        if (!(binding.getType().getTypeName().equals("EasyHistoryPopupBinding"))) {
          invalidOrds.add(
              lex.getText("EasyTemplate.warning.dialog.empty.ord", new Object[] { binding.getType(), widgetName }));
        }
        continue;
      }

      if (commonRoot != null) {
        ordStr = ordStr.replace("$(var)", commonRoot);
      }

      if (!isRelativised(ordStr) && !isVirtual(ordStr)) {
        resolveInvalidOrds(binding, invalidOrds, widgetName, ordStr);
      }
    }
  }

  /**
   * The stored message is the ord text followed by the localized invalid-slot warning for the
   * binding type and widget name.
   */
  private static void resolveInvalidOrds(BBinding binding, Set<String> invalidOrds, String widgetName, String ordStr) {
    try {
      BOrd.make(ET_WB_LOCAL_FOXS + ordStr).resolve().get();
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format(DISPLAY_LOG_MSG, "Ord cannot be resolved: ", ordStr), ex);
      }
      invalidOrds.add(ordStr + lex.getText("EasyTemplate.warning.dialog.invalid.slot",
          new Object[] { binding.getType(), widgetName }));
    }
  }

  public static boolean isHonBacnetVirtualPropertyBinding(BBinding binding) {
    String bindingType = binding.getType().toString();
    return bindingType.equals("honBACnetUtilities:HonBacnetVirtualPropertyBinding");
  }

  public static boolean isHonBacnetHistoryBinding(BBinding binding) {
    String bindingType = binding.getType().toString();
    return bindingType.equals("honBACnetUtilities:HonBacnetHistoryBinding");
  }

  /**
   * Returns the slot names and ords to check for a binding: the clone source for BACnet virtual
   * property bindings, the originating ord for BACnet history bindings, and "ord" for others. For
   * value bindings a non-null "hyperlink" is added as well.
   */
  public static Map<String, BOrd> getRealOrd(BBinding binding) {
    Map<String, BOrd> ordInfo = new HashMap<>();
    if (isHonBacnetVirtualPropertyBinding(binding)) {
      ordInfo.put("sourceOrdClone", (BOrd) binding.get("sourceOrdClone"));
    } else if (isHonBacnetHistoryBinding(binding)) {
      ordInfo.put("originatingOrd", (BOrd) binding.get("originatingOrd"));
    } else if (binding instanceof BValueBinding) {
      BOrd hyperlinkOrd = (BOrd) binding.get("hyperlink");
      if (null != hyperlinkOrd && !(hyperlinkOrd.isNull())) {
        ordInfo.put("hyperlink", hyperlinkOrd);
      }
      ordInfo.put("ord", binding.getOrd());
    } else {
      ordInfo.put("ord", binding.getOrd());
    }

    return ordInfo;
  }

  public static void setRealOrd(BBinding binding, String slotName, BOrd ord) {
    binding.set(slotName, ord);
  }

  /**
   * True for easyBinding value, alarm or override bindings attached to any widget other than
   * EasyBindingWidget; such bindings are left out of both root finding and validation.
   */
  private static boolean isNeedlessBindingInstanceOfEasyBindingWidget(BBinding binding) {
    String bindingType = binding.getType().toString();
    String widgetType = binding.getWidget().getType().toString();
    return (bindingType.equals("easyBinding:EasyValueBinding") || bindingType.equals("easyBinding:EasyAlarmBinding")
        || bindingType.equals("easyBinding:EasyOverrideBinding")) && !widgetType.equals("easyBinding:EasyBindingWidget");
  }

  private static boolean isHistoryPopupBinding(BBinding binding) {
    return binding.getOrd().toString().contains("history:/");
  }

  /**
   * Treats null, "" and the literal text "null" as empty, covering ords that were stored as the
   * text of a null value.
   */
  public static boolean isEmptyOrd(final String ordStr) {
    return null == ordStr || ordStr.isEmpty() || "null".equals(ordStr);
  }

  /**
   * Virtual ords need only resolve to a component, while others must be a control point; resolve
   * errors are logged at FINER and give false.
   */
  public static boolean isValidControlPoint(final BOrd ord) {
    try {
      if (isVirtual(ord.toString())) {
        return ord.get(Sys.getStation()) instanceof BComponent;
      } else {
        return ord.get(Sys.getStation()) instanceof BControlPoint;
      }
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format(DISPLAY_LOG_MSG, "Ord cannot be resolved: ", ord.toString()), ex);
      }
      return false;
    }
  }

  /**
   * Expects the include ord's last query to be a FilePath, and resolves the space with the
   * local:|foxs:| prefix when it is missing. It finds the file in the local file system or the fox
   * file space, then returns it with the directory formed from its path up to the last '/'.
   */
  public static BIFile[] getTemlateFileAndDirectory(BPxInclude baseWidget) {
    BOrd etsoOrd = baseWidget.getOrd();
    String ord = etsoOrd.toString();
    OrdQuery[] queries = etsoOrd.parse();
    FilePath fp = (FilePath) queries[queries.length - 1];
    BSpace space;
    if (etsoOrd.toString().contains(ET_WB_LOCAL_FOXS)) {
      space = etsoOrd.resolve().getSpace();
    } else {
      space = BOrd.make(ord.contains(ET_WB_LOCAL_FOXS) ? ord : ET_WB_LOCAL_FOXS.concat(ord)).resolve().getSpace();
    }
    BIFile templateFile;
    if (space.getType().equals(BFileSystem.TYPE)) {
      templateFile = BFileSystem.INSTANCE.findFile(fp);
    } else {
      templateFile = ((BFoxFileSpace) space).findFile(fp);
    }
    String fileToCopyPath = templateFile.getFilePath().toString();
    String etsoDirectory = fileToCopyPath.substring(0, fileToCopyPath.lastIndexOf('/'));
    BDirectory directory = (BDirectory) BOrd.make(etsoDirectory).get(space);
    return new BIFile[] { templateFile, directory };
  }

  /**
   * Parses the file as XML, with external DTD and schema access set to no protocols. It collects
   * the $(var) ord attributes of ValueBinding, BoundLabel children and EasyBindingWidget children
   * as attribute text. Parse errors are logged at FINER and return what was gathered so far.
   */
  public static Set<String> readXml(BIFile file) {
    Set<String> ordList = new HashSet<>();
    try {
      DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
      builderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      builderFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
      DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
      Document document;
      document = documentBuilder.parse(file.getInputStream());
      NodeList easyValueBindingOrdList = document.getElementsByTagName("ValueBinding");
      for (int i = 0; i < easyValueBindingOrdList.getLength(); i++) {
        Node node = easyValueBindingOrdList.item(i);
        addValueBindingOrdEntries(node, ordList);
      }
      NodeList boundLabelOrdList = document.getElementsByTagName("BoundLabel");
      for (int i = 0; i < boundLabelOrdList.getLength(); i++) {
        Node node = boundLabelOrdList.item(i);
        NodeList childList = node.getChildNodes();
        addBoundLabelOrdEntries(childList, ordList);
      }
      NodeList ebOrdList = document.getElementsByTagName("EasyBindingWidget");
      for (int i = 0; i < ebOrdList.getLength(); i++) {
        Node node = ebOrdList.item(i);
        NodeList childList = node.getChildNodes();
        addEBWidgetOrdEntries(childList, ordList);
      }
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "error in read xml for et file ", ex);
      }
    }
    return ordList;
  }

  /**
   * Checks only the second attribute of each element child, matching when its string form contains
   * ord="$(var)"; duplicates collapse in the HashSet.
   */
  private static void addEBWidgetOrdEntries(NodeList childList, Set<String> ordList) { //NOSONAR
    ArrayList<String> ebOrdEntries = new ArrayList<>();
    for (int j = 0; j < childList.getLength(); j++) {
      if (childList.item(j).getNodeType() == Node.ELEMENT_NODE) {
        Node tempNode = childList.item(j).getAttributes().item(1);
        if (tempNode != null && tempNode.toString().contains("ord=\"$(var)")) {
          ebOrdEntries.add(tempNode.toString());
        }
      }
    }
    HashSet<String> ebOrdUniqueEntries = new HashSet<>(ebOrdEntries);
    for (String ebOrdUniqueEntry : ebOrdUniqueEntries) {
      ordList.add(ebOrdUniqueEntry);
    }
  }

  private static void addBoundLabelOrdEntries(NodeList childList, Set<String> ordList) {
    for (int j = 0; j < childList.getLength(); j++) {
      if (childList.item(j).getNodeType() == Node.ELEMENT_NODE) {
        NamedNodeMap map = childList.item(j).getAttributes();
        addOrdsFromNameNodeMap(ordList, map);
      }
    }
  }

  /**
   * Example: the hyperlink attribute hyperlink="$(var)/a|view:x" is renamed to ord=, cut at
   * "|view:" and closed with a quote, giving ord="$(var)/a".
   */
  private static void addOrdsFromNameNodeMap(Set<String> ordList, NamedNodeMap map) {
    for (int i = 0; i < map.getLength(); i++) {
      if (map.item(i) != null && map.item(i).toString().contains("ord=\"$(var)")) {
        ordList.add(map.item(i).toString());
      }

      if (map.item(i) != null && map.item(i).toString().contains("hyperlink=\"$(var)")) {
        String hyperlinkStr = map.item(i).toString();
        hyperlinkStr = hyperlinkStr.replace("hyperlink=", "ord=");
        int viewIndex = hyperlinkStr.indexOf("|view:");
        if (viewIndex != -1) {
          hyperlinkStr = hyperlinkStr.substring(0, viewIndex);
          hyperlinkStr += "\"";
        }
        ordList.add(hyperlinkStr);
      }
    }
  }

  /**
   * Only the first attribute of each ValueBinding element is checked for an ord="$(var)" value.
   */
  private static void addValueBindingOrdEntries(Node node, Set<String> ordList) {
    ArrayList<String> ebOrdEntries = new ArrayList<>();
    Node tempNode = node.getAttributes().item(0);
    if (tempNode != null && tempNode.toString().contains("ord=\"$(var)")) {
      ebOrdEntries.add(tempNode.toString());
    }

    HashSet<String> ebOrdUniqueEntries = new HashSet<>(ebOrdEntries);
    for (String ebOrdUniqueEntry : ebOrdUniqueEntries) {
      ordList.add(ebOrdUniqueEntry);
    }
  }

}

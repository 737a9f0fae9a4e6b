/*
 * Collects the station components that Px pages refer to. It lists the .px files under the station
 * file space, decodes one file into its widget tree, and walks the bindings of every widget. It
 * then resolves each binding ord, directly, by trimming it back to a parent, or against the views
 * that use the file, into control points, schedules, schedule exports or history imports. Matches
 * build up in the shared foundComponents set, which is never cleared. The public finders that cover
 * every page delegate to PxViewUtil and only filter its result by type.
 */
package com.honeywell.point.data.manager.util;

import com.honeywell.point.data.manager.services.BEasyDatabaseManagerService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.agent.BPxView;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.driver.history.BHistoryImport;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.InvalidOrdBaseException;
import javax.baja.naming.NullOrdException;
import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.schedule.BControlSchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;

public class PxFileUtil {

  /**
   * Every failure in this class is logged only at FINER and then swallowed, so at default log
   * levels a lookup that finds nothing looks the same as one that failed.
   */
  private static final Logger LOGGER = Logger.getLogger("PointsDatabaseManager"); //$NON-NLS-1$

  /**
   * Holds the components found while walking Px files, not the files themselves. It is never
   * cleared, so on the same instance each call to findAllComponentsFromPxFile returns the union of
   * all files processed so far.
   */
  private Set<BComponent> foundComponents = new HashSet<>();

  /**
   * Base object that the file-space ord is resolved against in findAllPxFiles; it stays null when
   * the no-argument constructor is used.
   */
  private BEasyDatabaseManagerService service;

  /**
   * Ord for the root of the station file space, which findAllPxFiles resolves to a BDirectory.
   */
  private static final String FILE_CONTAINER = "file:^"; //$NON-NLS-1$

  /**
   * Compared with equals, so the extension match is case-sensitive and only lowercase "px" files
   * are picked up.
   */
  private static final String PX = "px"; //$NON-NLS-1$

  /**
   * Separator at which processOrdAndFindControlPoint cuts ords from the right.
   */
  private static final String SLASH= "/"; //$NON-NLS-1$

  public PxFileUtil() {

  }

  /**
   * Use this constructor when calling findAllPxFiles, because that method resolves the file root
   * against the service.
   */
  public PxFileUtil(BEasyDatabaseManagerService service) {
    this();
    this.service = service;
  }

  /**
   * This method available to find out all control points from all PX pages. In Mechanism it find
   * out all the components being used (it could be folder also) by calling
   * findAllComponentFromAllPxPages() method. Then it keeps only the components which are control
   * points.
   * 
   * @param addTagsPoints
   * @param addPxPoints
   * 
   * @return
   */
  public Set<BControlPoint> findAllControlPointsFromAllComponents(Boolean addTagsPoints,
      boolean addPxPoints) {

    // addTagsPoints is a boxed Boolean and is unboxed when passed on, so it must not be null.
    Set<BComponent> allComponentSet = findAllComponentFromAllPxPages(addTagsPoints, addPxPoints);

    // Null or empty input gives the shared immutable empty set rather than a new set.
    if (isCollectionNonContent(allComponentSet)) {
      return Collections.emptySet();
    }

    // The cast cannot fail, because the filter has already checked the type with instanceof.
    return allComponentSet.stream().filter(this::isControlPoint).map(point -> (BControlPoint) point)
        .collect(Collectors.toSet());
  }

  /**
   * This method available to find out all schedule import points from all PX pages.
   * 
   * @return
   */
  public Set<BControlSchedule> findAllScheduleImportsFromAllComponents() {

    // Both tag-based and direct Px references are always included for schedules; the same holds
    // for exports and history imports below.
    Set<BComponent> allComponentSet = findAllComponentFromAllPxPages(true, true);

    if (isCollectionNonContent(allComponentSet)) {
      return Collections.emptySet();
    }

    return allComponentSet.stream().filter(this::isScheduleImport)
        .map(point -> (BControlSchedule) point).collect(Collectors.toSet());
  }

  /**
   * This method available to find out all schedule export points from all PX pages.
   * 
   * @return
   */
  public Set<BScheduleExport> findAllScheduleExportsFromAllComponents() {

    Set<BComponent> allComponentSet = findAllComponentFromAllPxPages(true, true);

    if (isCollectionNonContent(allComponentSet)) {
      return Collections.emptySet();
    }

    return allComponentSet.stream().filter(this::isScheduleExport)
        .map(point -> (BScheduleExport) point).collect(Collectors.toSet());
  }

  /**
   * This method available to find out all history import from all PX pages.
   * 
   * @return
   */
  public Set<BHistoryImport> findAllHistoryImportsFromAllComponents() {

    Set<BComponent> allComponentSet = findAllComponentFromAllPxPages(true, true);

    if (isCollectionNonContent(allComponentSet)) {
      return Collections.emptySet();
    }

    return allComponentSet.stream().filter(this::isHistoryImport)
        .map(point -> (BHistoryImport) point).collect(Collectors.toSet());
  }

  /**
   * This method return all the components which are used in file or folder.
   * 
   * @return
   */
  public Set<BComponent> findAllComponentFromAllPxPages(boolean addTagsPoints, boolean addPxPoints) {
    // Relies only on PxViewUtil and neither reads nor changes foundComponents.
    return PxViewUtil.getAllComponentsUsedInPxView(addTagsPoints, addPxPoints);
  }


  /**
   * This method available to find out all control points from this PX file. In Mechanism it find
   * out all the components being used in all BControlPoint points.
   * 
   * @return
   */
  public Set<BComponent> findAllComponentsFromPxFile(BIFile pxFile) {

    try {

      // Fills foundComponents as a side effect, with both tag-based and direct bindings enabled; any
      // exception here still returns what was gathered before it.
      findAllControlPoints(pxFile, true, true);

    } catch (Exception exp) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Unexpected error while finding all control points from px file.", //$NON-NLS-1$
            exp);
      }
    }

    // Returns a copy, so callers can change the result without touching the internal set.
    return new HashSet<>(foundComponents);
  }

  /**
   * This method is available to find out all px files under file: navigation. This method check the
   * file extension for PX file.
   * 
   * @return
   */
  public List<BIFile> findAllPxFiles() {
    // Stays empty if the root cannot be resolved or any step below throws.
    List<BIFile> files = new ArrayList<>();

    try {

      // If the root does not resolve to a BDirectory, the cast throws and the catch below returns
      // the empty list.
      BDirectory fileDirectory =
          (BDirectory) BOrd.make(PxFileUtil.FILE_CONTAINER).resolve(service).get();
      if (fileDirectory != null) {
        files = loadAllFilesToList(fileDirectory);
      }

    } catch (Exception exp) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Error while finding all the px files.", exp); //$NON-NLS-1$
      }
    }

    return files;
  }

  /**
   * This method is available to get all the px files under file: navigation.
   * 
   * @return
   */
  private List<BIFile> loadAllFilesToList(BDirectory fileDirectory) {
    // Files from subfolders come first in the list, and px files lying directly in the root are
    // appended after them.
    List<BIFile> output = loadAllPXFilesInAllFolders(fileDirectory);

    for (BIFile file : fileDirectory.listFiles()) {

      if (!file.isDirectory() && file.getExtension().equals(PX)) {
        output.add(file);
      }
    }

    return output;
  }

  /**
   * This method is available to get all the px files under file: navigation. In Mechanism it first
   * find all the folders and call checkFileByFile() method find all the all px component of each
   * folder.
   * 
   * @return
   */
  private List<BIFile> loadAllPXFilesInAllFolders(BDirectory fileDirectory) {
    List<BIFile> output = new ArrayList<>();

    for (BINavNode node : fileDirectory.getNavChildren()) {

      // The EasyTemplates folder is skipped.
      if (!node.toString().equals("file:^EasyTemplates")) {

        output.addAll(checkFileByFile(node));

      }
    }

    return output;
  }

  /**
   * This method is available to get all the px files from a single folder.
   * 
   * @return
   */
  private List<BIFile> checkFileByFile(BINavNode node) {
    List<BIFile> output = new ArrayList<>();

    try {

      // Walks descendants at every depth, so nested folders are covered without explicit
      // recursion.
      Iterator<BINavNode> nodeIterator = node.iterateNavDescendants();

      while (nodeIterator.hasNext()) {

        BINavNode childNode = nodeIterator.next();

        // The instanceof check comes first so the casts that follow cannot fail; directories and
        // non-px files are skipped.
        if (childNode instanceof BIFile && !((BIFile) childNode).isDirectory()
            && ((BIFile) childNode).getExtension().equals(PX)) {
          output.add((BIFile) childNode);
        }
      }

    } catch (Exception exp) {
      // An exception stops the scan of this folder only, and the files collected before it are
      // still returned.
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Error while looking px files under all the folders.", exp); //$NON-NLS-1$
      }
    }

    return output;
  }

  /**
   * This method is initial start of getting all the control points. Method is first decode the px
   * file and then call the getAllControlPoints() method get all the control points.
   * 
   * @param inputFile
   * @param addTagsPoints
   * @param addPxPoints
   */
  private void findAllControlPoints(BIFile inputFile, boolean addTagsPoints, boolean addPxPoints) {

    // Decode the widget from the file
    BWidget rootWidget = null;

    // Decode document
    try {
      // A decode failure leaves rootWidget null, and the method then returns without adding
      // anything.
      rootWidget = new PxDecoder(inputFile).decodeDocument();
    } catch (Exception exp) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format("Unable to decode px file: %s", inputFile.getFileName()), //$NON-NLS-1$
            exp);
      }
    }

    if (rootWidget == null) {
      return;
    }

    getAllControlPoints(rootWidget, inputFile, addTagsPoints, addPxPoints);
  }


  /**
   * This method is used to find search px points. In mechanism it recursively search all the px
   * components for BBinding class type.
   * 
   * @param inputWidget
   * @param file
   * @param addTagsPoints
   * @param addPxPoints
   */
  private void getAllControlPoints(BWidget inputWidget, BIFile file, boolean addTagsPoints,
      boolean addPxPoints) {

    // Leases the widget so its children are loaded before getChildWidgets reads them.
    inputWidget.lease();
    BWidget[] widgets = inputWidget.getChildWidgets();

    for (BWidget widget : widgets) {
      // Only bindings placed directly under each child widget are read; deeper ones are reached
      // through the recursive call below.
      BBinding[] bindings = widget.getChildren(BBinding.class);

      for (BBinding binding : bindings) {

        // A binding is treated as tag-based when its string form contains "neql". Such a binding
        // can also go through the direct-ord path below when addPxPoints is true.
        if (binding.toString(null).contains("neql") && addTagsPoints) { 
          addTagBasedControlPoints(file, binding);
        }

        if (addPxPoints) {
          isControlPoint(binding.getOrd(), file);
        }
      }

      // Depth-first recursion into each child, so the root widget's own bindings are never
      // examined, only those of its descendants.
      getAllControlPoints(widget, file, addTagsPoints, addPxPoints);
    }
  }

  /**
   * This method use to add tag based points in set. In mechanism it queries all the BPxView objects
   * which use this px file, then resolves the binding's neql ord against the parent component of
   * each view and adds the control points found.
   * 
   * @param file
   * @param binding
   */
  private void addTagBasedControlPoints(BIFile file, BBinding binding) {

    // The binding ord text is later appended to each view's parent ord, so it is resolved relative
    // to where the page is shown.
    String neql = binding.getOrd().toString();

    // BQL query that lists every PxView whose pxFile equals this file's string form; one page used
    // by several views gives one row per view.
    String bqlQuery =
        "local:|station:|slot:|bql:select * from baja:PxView where pxFile ='" + file + "'";//$NON-NLS-1$ //$NON-NLS-2$

    BITable<BObject> objs = (BITable<BObject>) BOrd.make(bqlQuery).get(Sys.getStation());
    TableCursor cursor = objs.cursor();

    try {
      while (cursor.next()) {

        try {
          // For example, a parent nav ord "station:|slot:/Floor1" and a binding ord "neql:x" are
          // joined into "station:|slot:/Floor1|neql:x" and resolved from there.
          BObject point = BOrd.make(
              ((BPxView) cursor.get()).getParentComponent().getNavOrd() + "|" + neql).get(); //$NON-NLS-1$

          // Unlike the direct-ord path, only BControlPoint results are kept here; schedules and
          // history objects are ignored.
          if (point instanceof BControlPoint) {
            addControlPointToSet((BControlPoint) point);
          }
        } catch (Exception e) {
          LOGGER.finer("unexpected type while fetching point type " + e.getMessage()); //$NON-NLS-1$
        }

      }
    } finally {
      cursor.close();
    }

  }

  /**
   * This method use to do all the probes if we found point match. In Mechanism it can be same point
   * in multiple times so we are storing point in set, so that we have unique points. This method
   * call isControlPoint(Object component)
   * 
   * @param ord
   * @param file
   */
  private void isControlPoint(BOrd ord, BIFile file) {
    try {

      // Default and null ords are skipped, since they point at nothing.
      if (!(ord.equals(BOrd.DEFAULT) || ord.equals(BOrd.NULL))) {

        BObject complex = ord.resolve().get();

        // Any of the four supported types is added as it is.
        if (isControlPoint(complex) || isScheduleImport(complex) || isScheduleExport(complex)
            || isHistoryImport(complex)) {
          addControlPointToSet((BComponent) complex);

        } else {
          // relative ords or herited ord may not be resolved by above approach
          // we have to build real ord by parsing it.
          BComponent ctrlPoint = parseOrdControlPoint(ord);
          addControlPointToSet(ctrlPoint);
        }

      }

    } catch (UnresolvedException | NullOrdException | ClassCastException cce) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format("Unable to resolve control point from ord: %s", ord), //$NON-NLS-1$
            cce);
      }
    } catch (InvalidOrdBaseException iobe) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format("Looks we found relative ord in px: %s", ord), iobe); //$NON-NLS-1$
        LOGGER.log(Level.FINER, "Looking alternative mechanism (relative ord) to find the point."); //$NON-NLS-1$
      }
      lookForRelativeOrdPoint(file, ord);
    } catch (Exception exp) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format("Unexpected error while getting point from ord: %s", //$NON-NLS-1$
            ord), exp);
      }
    }

  }

  /**
   * This method is intent to parse the relative point ord. In Mechanism it go from back word and
   * rebuilt the ord and if any control point found then it add to point and stop then process.
   * 
   * 
   * @param ord
   * @return
   */
  private BComponent parseOrdControlPoint(BOrd ord) {

    if (ord.equals(BOrd.DEFAULT) || ord.equals(BOrd.NULL)) {
      return null;
    }

    BComponent ctrlPoint = null;

    String input = ord.encodeToString();

    try {

      // Resolves the ord again; when it fails, the exception is caught below and null is returned.
      BObject complex = ord.resolve().get();

      if (isControlPoint(complex) || isScheduleImport(complex) || isScheduleExport(complex)
          || isHistoryImport(complex)) {
        ctrlPoint = (BComponent) complex;

      } else {
        // relative ords or herited ord may not be resolved by above approach
        // we have to build real ord by parsing it.

        ctrlPoint = processOrdAndFindControlPoint(input);
      }

    } catch (UnresolvedException | SyntaxException e) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format("Unable to resolving point: %s", ord), e); //$NON-NLS-1$
      }
    } catch (Exception exp) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, String.format("Unexpected error while resolving point: %s", ord), exp); //$NON-NLS-1$
      }
    }

    return ctrlPoint;
  }

  /**
   * This method parse relative ord to find all control points.
   * 
   * @param input
   * @return
   */
  private BComponent processOrdAndFindControlPoint(String input) {
    boolean searching = true;
    BComponent ctrlPoint = null;

    String data = input;

    // Example: "station:|slot:/A/B/out" tries "station:|slot:/A/B", then "station:|slot:/A", then
    // "station:|slot:", which has no slash, so the loop ends. The full input itself is never
    // tried.
    while (searching) {

      int lastIndex = data.lastIndexOf(SLASH);

      if (lastIndex == -1) {
        break;
      }

      String token = data.substring(0, data.lastIndexOf(SLASH));
      // A prefix that does not resolve throws; the loop ends there, and the caller catches the
      // exception and returns null.
      BObject complex = BOrd.make(token).resolve().get();

      // The first match found is the nearest enclosing supported component, and the search stops
      // there.
      if (isControlPoint(complex) || isScheduleImport(complex) || isScheduleExport(complex)
          || isHistoryImport(complex)) {
        ctrlPoint = (BComponent) complex;
        searching = false;
      }

      data = token;
    }

    return ctrlPoint;
  }

  /**
   * This method is used to add controls point to set. Null points are ignored.
   * 
   * @param controlPoint
   */
  private void addControlPointToSet(BComponent controlPoint) {

    // Duplicates collapse through Set semantics, so a point bound on many pages or widgets is
    // stored once.
    if (Objects.nonNull(controlPoint)) {
      foundComponents.add(controlPoint);
    }
  }

  /**
   * This method is use to relative point is exit in px or not. In Mechanism it we are making
   * relative ord to resolvable ord by using BPxView object.
   * 
   * @param inputFile
   * @param relativeOrd
   */
  private void lookForRelativeOrdPoint(BIFile inputFile, BOrd relativeOrd) {
    try {
      // Finds the parent slot path of every PxView that uses this file, giving the bases that a
      // relative ord can be completed against.
      BITable result = (BITable) (BOrd.make(
          "bql:select parent.slotPath from baja:PxView where pxFile='".concat(inputFile.getFilePath().toString()) + "'")).resolve(Sys.getStation()).get();
      TableCursor cursor = result.cursor();
      try {
        ColumnList list = result.getColumns();
        while (cursor.next()) {

          String ordPath = relativeOrd.toString();
          String slotPath = cursor.cell(list.get(0)).toString();
          // Each row builds "station:|" + the parent's slot path + "/". String.replace then puts
          // that in place of every "slot:" in the ord text, giving an absolute ord to resolve for
          // that view.
          slotPath = "station:|".concat(slotPath).concat(SLASH);
          ordPath = ordPath.replace("slot:", slotPath);
          if (ordPath != null && !ordPath.equals(relativeOrd.toString())) {
            // Goes back through the main resolution path, so every view's parent can add its own
            // matching point.
            isControlPoint(BOrd.make(ordPath), inputFile);
          }

        }
      } finally {
        cursor.close();
      }

    } catch (UnresolvedException ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER,
            String.format("Unable to resolving relativeOrd: %s", relativeOrd.toString()), ex); //$NON-NLS-1$
      }
    } catch (Exception exp) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER,
            String.format("Unexpected error while resolving relativeOrd: %s", //$NON-NLS-1$
                relativeOrd.toString()),
            exp);
      }
    }
  }

  /**
   * This method check that component is control point or not.
   * 
   * @param component
   * @return
   */
  private boolean isControlPoint(BObject component) {
    // instanceof is false for null, so this check and the three below return false for a null
    // component.
    return (component instanceof BControlPoint) ? true : false;
  }

  /**
   * This method check that component is schedule import point or not.
   * 
   * @param component
   * @return
   */
  private boolean isScheduleImport(BObject component) {
    return (component instanceof BControlSchedule) ? true : false;
  }

  /**
   * This method check that component is schedule export point or not.
   * 
   * @param component
   * @return
   */
  private boolean isScheduleExport(BObject component) {
    return (component instanceof BScheduleExport) ? true : false;
  }

  /**
   * This method check that component is history import point or not.
   * 
   * @param component
   * @return
   */
  private boolean isHistoryImport(BObject component) {
    return (component instanceof BHistoryImport) ? true : false;
  }

  /**
   * This method check that {@link Collection} is null or empty.
   * 
   * @param collection
   * @return
   */
  private boolean isCollectionNonContent(Collection collection) {

    // Treats null and empty collections alike, so callers return an empty set in both cases.
    if (Objects.isNull(collection) || collection.isEmpty()) {
      return true;
    }

    return false;
  }

  /**
   * Hook for subclasses in the same package tree; it returns exactly what findAllPxFiles returns.
   */
  protected List<BIFile> findAllPxFilesForEt() {
    return findAllPxFiles();
  }

}

/*
 * Collects the control points referenced from easy-template includes inside the px files that
 * PxFileUtil returns for ET. Each file is decoded into a widget tree and walked depth-first. An
 * include whose ORD ends in .etso or .etco contributes a base path, taken either from its "var"
 * variable or from the "data" slot of its binding's children, and that path replaces "$(var)" in
 * the binding ORDs found inside the included file. ETCO files are searched for nested ETSO
 * includes, which get a further-substituted path, and a popupOrd px file on an include is walked
 * the same way. Every point found is added to one instance set, which is never cleared, so
 * repeated calls on the same instance keep adding to it.
 */
package com.honeywell.point.data.manager.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.file.BIFile;
import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;

/**
 * Parses the easy template files and returns the set of points used by them. Px files include
 * ETSO or ETCO files; ETCO files include further ETSO files, and the bindings in these files
 * point to the ORDs of the points.
 */

public class EasyTemplatePointsUtil {

  /**
   * Shared by every method below and filled as points are found; it is read only through the
   * unmodifiable view that getPointsUsedInETBinding returns.
   */
  private Set<BControlPoint> etControlPoints = new HashSet<>();
  private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

  /**
   * Finds the points used by all easy template files.
   *
   * @return Set of BControlpoints used by Easy Templates
   */
  public Set<BControlPoint> getPointsUsedInETBinding() {
    PxFileUtil pxFileUtil = new PxFileUtil();
    List<BIFile> files = pxFileUtil.findAllPxFilesForEt();
    BWidget rootWidget = null;
    // Each file is decoded in its own try, so an exception thrown while decoding one file skips
    // only that file. Points already collected are kept.
    for (BIFile file : files) {
      try {
        rootWidget = new PxDecoder(file).decodeDocument();
        loadWidgetsOrd(rootWidget);
      } catch (Exception e) {
        if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.log(Level.FINER, "Something went wrong while while fetching points used in Easy Template.", e);
        }
      }
    }
    // The returned set is an unmodifiable view over the live field, not a snapshot.
    return Collections.unmodifiableSet(etControlPoints);
  }

  private void loadWidgetsOrd(BWidget widget) {
    String easyTemplate = null;
    BWidget[] widgets = widget.getChildWidgets();
    try {
      for (BWidget input : widgets) {
        // Only includes of ETSO or ETCO templates start a template walk; every other widget is
        // still descended into by the recursive call below.
        if (input instanceof BPxInclude && (((BPxInclude) input).getOrd().toString().endsWith(".etso") || (((BPxInclude) input).getOrd().toString().endsWith(".etco")))) {
          // Rewrites a file:~ prefix to file:^ before the template ORD is resolved later on.
          easyTemplate = ((BPxInclude) input).getOrd().toString().replace("file:~", "file:^");
          BBinding[] bindings = input.getBindings();
          // A "var" variable on the include, when present, overrides the per-data-source "data"
          // slot as the base path for every binding of this include.
          Object bindedVariable = ((BPxInclude) input).getVariables().get("var");
          String bindedPath = bindedVariable == null ? null : bindedVariable.toString();
          for (BBinding binding : bindings) {
            // The popupOrd slot is read once per binding, with the "local:|foxs:|" prefix removed
            // so that the rest of the ORD is resolved directly.
            String popupOrd = input.get("popupOrd") == null ? null : input.get("popupOrd").toString().replace("local:|foxs:|", "");
            loadEtsoEtcoFiles(binding, easyTemplate, popupOrd, bindedPath);
          }
        }
        // Recursion covers the children of every widget, including the include widgets handled
        // above.
        loadWidgetsOrd(input);
      }
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Unable to fetch ORD for ETSO and ETCO files", e);
      }
    }
  }

  private void loadEtsoEtcoFiles(BBinding binding, String easyTemplate, String popupOrd, String bindedPath) {
    String absolutePath = null;
    try {
      // Bindings with any other name are ignored. The two names decide whether the template is
      // walked as a single ETSO or as an ETCO container.
      if ("EasyTemplatingBinding".equals(binding.getName()) || "EasyTemplateComplexBinding".equals(binding.getName())) {
        BComponent[] etSourceComps = binding.getChildComponents();
        for (BComponent etDataSource : etSourceComps) {
          // Example: with a path of slot:/Drivers/AHU1, a template binding ORD of $(var)/Fan later
          // becomes slot:/Drivers/AHU1/Fan.
          absolutePath = bindedPath == null ? etDataSource.get("data").toString() : bindedPath;
          if ("EasyTemplateComplexBinding".equals(binding.getName())) {
            // For a complex binding the included file itself is decoded as an ETCO and searched
            // for nested ETSO includes. Its popup is then walked with the same path.
            BIFile etsoBIfile = (BIFile) BOrd.make(easyTemplate).resolve().get();
            BWidget rootWidget = new PxDecoder(etsoBIfile).decodeDocument();
            readEtcoFiles(rootWidget, absolutePath);
            getPopupFileOrd(popupOrd, absolutePath);

          } else {
            readEtsoFiles(easyTemplate, absolutePath, popupOrd);
          }
        }
      }
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Unable to load ETSO/ETCO files.", e);
      }
    }
  }

  private void readEtcoFiles(BWidget widget, String absolutePath) {
    String etsoTemplate = null;
    try {
      BWidget[] childWidgets = widget.getChildWidgets();
      for (BWidget input : childWidgets) {
        // Nested ETSO includes get the same file:~ to file:^ rewrite as top-level includes. Every
        // other widget has its own "$(var)" bindings resolved directly by getEtcoPointORD.
        if (input instanceof BPxInclude && ((BPxInclude) input).getOrd().toString().endsWith(".etso")) {
          etsoTemplate = ((BPxInclude) input).getOrd().toString().replace("file:~", "file:^");
          BBinding[] bindings = input.getBindings();
          for (BBinding binding : bindings) {
            String popupOrd = input.get("popupOrd") == null ? null : input.get("popupOrd").toString().replace("local:|foxs:|", "");
            readEtsoOrdFromEtco(binding, etsoTemplate, absolutePath, popupOrd);
          }
        } else {
          getEtcoPointORD(input, absolutePath);
        }
        // Recursion runs for every child, so includes and ordinary widgets are both searched to
        // any depth.
        readEtcoFiles(input, absolutePath);
      }
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.SEVERE,"Something went wrong while reading ETCO file.", e);
      }
    }
  }

  private void getEtcoPointORD(BWidget widget, String absolutePath) {
    BBinding[] bindings = widget.getBindings();
    for (BBinding binding : bindings) {
      if (binding.getOrd().toString().contains("$(var)")) {
        String controlPointOrd = binding.getOrd().toString().replace("$(var)", absolutePath);
        // The resolved object is mapped to its point by resolveAndGetPoint; a failure skips only
        // this one ORD.
        resolveAndGetPoint(controlPointOrd);
      }
    }
  }

  private void readEtsoOrdFromEtco(BBinding binding, String etsoTemplate, String absolutePath, String popupOrd) {
    String path = null;
    try {
      if ("EasyTemplatingBinding".equals(binding.getName())) {
        BComponent[] etSourceComps = binding.getChildComponents();
        for (BComponent etDataSource : etSourceComps) {
          // Only data slots containing "$(var)" are followed. The outer path is spliced into the
          // data value, and the result becomes the base path for the nested ETSO's own "$(var)"
          // bindings.
          if (etDataSource.get("data").toString().contains("$(var)")) {
            path = etDataSource.get("data").toString().replace("$(var)", absolutePath);
            readEtsoFiles(etsoTemplate, path, popupOrd);
          }
        }
      }
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER,"Something went wrong while reading ORD for ETSO file from ETCO file.", e);
      }
    }
  }

  private void readEtsoFiles(String easyTemplate, String absolutePath, String popupOrd) {
    // The template ORD is resolved outside the try, so a failure here reaches the caller's catch
    // instead of the one below.
    BIFile etsoBIfile = (BIFile) BOrd.make(easyTemplate).resolve().get();
    BWidget rootWidget = null;
    try {
      rootWidget = new PxDecoder(etsoBIfile).decodeDocument();
      getPointsOrdFromEtFiles(rootWidget, absolutePath, 0);
      getPopupFileOrd(popupOrd, absolutePath);
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Something went wrong while reading ETSO file.", e);
      }
    }
  }

  private void getPointsOrdFromEtFiles(BWidget rootWidget, String absolutePath, int flag) {
    BWidget[] widgets = rootWidget.getChildWidgets();
    try {
      for (BWidget input : widgets) {
        BBinding[] bindings = input.getBindings();
        for (BBinding binding : bindings) {
          // Only binding ORDs containing "$(var)" count as template references; fixed ORDs in the
          // template are skipped.
          if (binding.getOrd().toString().contains("$(var)")) {
            String controlPointOrd = binding.getOrd().toString().replace("$(var)", absolutePath);
            resolveAndGetPoint(controlPointOrd);
          }
        }
        // The walk is depth-first over every widget; an exception ends this level's loop but keeps
        // points already added.
        getPointsOrdFromEtFiles(input, absolutePath, flag);
      }
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Something went wrong while reading ORD for points from ET.", e);
      }
    }
  }

  /**
   * A resolution failure is logged at FINER and only skips this one ORD.
   */
  private void resolveAndGetPoint(String controlPointOrd) {
    try {
      BObject resolvedComponent = BOrd.make(controlPointOrd).resolve().get();
      BControlPoint point = getControlPoint(resolvedComponent, controlPointOrd);
      if (point != null) {
        etControlPoints.add(point);
      }
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Unexpected Object type while fetching datapoint from the px file ",e);
      }
    }
  }

  private BControlPoint getControlPoint(BObject resolvedComponent, String bindedObjectOrd) {
    try {
      // There are three cases. A point is returned as is; another component maps to its nearest
      // point ancestor; a simple value is resolved again to reach the component that holds it, and
      // the search repeats from that component. Any other object gives null.
      if (resolvedComponent instanceof BControlPoint) {
        return (BControlPoint) resolvedComponent;
      }
      if (resolvedComponent instanceof BComponent) {
        return getParentPointForComponent((BComponent) resolvedComponent);
      } else if (resolvedComponent instanceof BSimple) {
        // a simple value: look for the point among the parents of the component holding it
        return getControlPoint(BOrd.make(bindedObjectOrd).resolve().getParent().getParentComponent(), bindedObjectOrd);
      }
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.FINER,"Error while parsing the ord " + bindedObjectOrd, e);
      }
    }
    return null;
  }

  private BControlPoint getParentPointForComponent(BComponent childComponent) {
    // The search starts at the parent, not at the component itself, and returns null once it runs
    // out of parents without meeting a point.
    BComplex p = childComponent.getParent();
    while (p != null && !(p instanceof BControlPoint)) {
      p = p.getParent();
    }
    return p == null ? null : (BControlPoint) p;
  }

  private void getPopupFileOrd(String popupOrd, String absolutePath) {
    try {
      if (popupOrd != null) {
        BIFile popUpreferenceBIfile = (BIFile) BOrd.make(popupOrd).resolve().get();
        BWidget rootwidget = null;
        // Only files whose type is exactly BPxFile are decoded; a null popupOrd or any other file
        // type adds nothing.
        if (popUpreferenceBIfile.getType() == BPxFile.TYPE) {
          rootwidget = new PxDecoder(popUpreferenceBIfile).decodeDocument();
          getPointsfromPopup(rootwidget, absolutePath);
        }
      }
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.SEVERE)) {
        LOGGER.log(Level.FINER,"Unable to find the popUp px file : ." + popupOrd, e);
      }
    }
  }

  private void getPointsfromPopup(BWidget rootWidget, String absolutePath) {
    BWidget[] widgets = rootWidget.getChildWidgets();
    try {
      for (BWidget input : widgets) {
        // Only px includes inside the popup are followed, and their "$(var)" bindings are resolved
        // with the same base path; bindings placed directly in the popup file are not read here.
        if (input instanceof BPxInclude) {
          BIFile popupBIFile = (BIFile) ((BPxInclude) input).getOrd().resolve().get();
          BWidget allWidgets = null;
          if (popupBIFile.getType() == BPxFile.TYPE) {
            allWidgets = new PxDecoder(popupBIFile).decodeDocument();
            getPointsOrdFromEtFiles(allWidgets, absolutePath, 0);
          }
        }
        getPointsfromPopup(input, absolutePath);
      }
    } catch (Exception e) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Something went wrong while reading the popup ORD.", e);
      }
    }
  }
}

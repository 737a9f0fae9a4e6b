/*
 * Static helpers that select station components and filter component sets. Most lookups run a BQL
 * query built from a Niagara type plus an optional clause, using getAllObjectsInScope, and collect
 * the rows into a set; a query that fails is logged at FINER and yields what was read so far,
 * often an empty set. The filter methods intersect a caller's set with a station-wide set:
 * components joined by a link whose two ends resolve, or points, histories and schedules found
 * through PxFileUtil. A further filter matches components by name text. removeDuplicatedComponents
 * trims a set down to its topmost members by comparing nav ORD strings.
 */
package com.honeywell.point.data.manager.util;

import com.honeywell.point.data.manager.services.BEasyDatabaseManagerService;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.driver.history.BHistoryImport;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.schedule.BControlSchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.TypeNotFoundException;

public class ComponentsUtil {
  private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

  private ComponentsUtil() {}

  /**
   * find components that have link mark(s).
   *
   * @param components will be checked if they have these marks
   * @return components that have link mark(s)
   */
  public static Set<BComponent> findComponentsHaveLinkMark(Set<BComponent> components) {
    // Builds the station-wide set of link endpoints first and then keeps only the caller's
    // components. For example, with link endpoints {A, B, C} and an input of {B, D}, the result is
    // {B}.
    Set<BComponent> result = getAllComponentsHaveLinkMarkInStation();
    result.retainAll(components);
    return result;
  }

  /**
   * Finds the components in PX view, this method supports 4 component types
   * BControlPoint/BHistoryImport/BControlSchedule/BScheduleExport
   *
   * @param components set of points to be searched in px view
   * @param cls component class
   * @return components that are present in PX View
   */
  public static Set<BComponent> findComponentsInPxView(Set<BComponent> components,
      Class<? extends BComponent> cls) {
    Set<BComponent> componentsInPxView = new HashSet<>();
    PxFileUtil util = new PxFileUtil();
    // Classes are compared by identity, so a subclass of one of the four supported types falls
    // into the unsupported branch and gets an empty set.
    if (cls == BControlPoint.class) {
      componentsInPxView.addAll(util.findAllControlPointsFromAllComponents(true, true));
    } else if (cls == BHistoryImport.class) {
      componentsInPxView.addAll(util.findAllHistoryImportsFromAllComponents());
    } else if (cls == BControlSchedule.class) {
      componentsInPxView.addAll(util.findAllScheduleImportsFromAllComponents());
    } else if (cls == BScheduleExport.class) {
      componentsInPxView.addAll(util.findAllScheduleExportsFromAllComponents());
    } else {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Unsupported type: " + cls.toString());
      }
      return Collections.emptySet();
    }

    // The input set is copied so that the caller's set is never changed by retainAll.
    Set<BComponent> result = new HashSet<>(components);
    result.retainAll(componentsInPxView);
    return result;
  }

  /**
   * find components whose names or display names contains 1 or more of these given strings in
   * criteria; the criteria is case insensitive. Each string in criteria can be separated by spaces.
   *
   * @param components components to be filtered
   * @param criteria contains 1 or more strings
   * @return filtered components
   */
  public static Set<BComponent> findComponentsMatchCriteria(Set<BComponent> components,
      List<String> criteria) {
    Set<String> splitCriteria = new HashSet<>();
    // Each criterion is split on single spaces and empty pieces are dropped. For example, ["Zone
    // Temp", "Fan"] becomes {"Zone", "Temp", "Fan"}, and a component then needs to match only one
    // of these pieces.
    criteria.forEach(criterion -> {
      String[] strList = criterion.split(" ");
      for (String str : strList) {
        if (!str.isEmpty()) {
          splitCriteria.add(str);
        }
      }
    });
    Set<BComponent> result = new HashSet<>();
    components.forEach(component -> {
      if (isMatchedCriteria(component, splitCriteria)) {
        result.add(component);
      }
    });
    return result;
  }

  /**
   * search all components match cls and cmd in base recursively.
   * @param base base to start the search
   * @param cls cls to match
   * @param cmd cmd to match
   * @return all components that match cls and cmd in base recursively
   */
  public static Set<BComponent> getAllComponentsInScope(BComponent base,
      Class<? extends BObject> cls, String cmd) {
    Set<BObject> objs = getAllObjectsInScope(base, cls, cmd);
    Set<BComponent> result = new HashSet<>();
    // if obj is not castable to BComponent, ignores it
    for (BObject obj : objs) {
      // BQL can return non-component objects such as slot values; only BComponent rows are kept.
      if (obj instanceof BComponent) {
        result.add((BComponent) obj);
      }
    }
    return result;
  }

  /**
   * search all components match cls and cmd in an ord.
   * @param base ord to start the search
   * @param cls cls to match
   * @param cmd cmd to match
   * @return all components that match cls and cmd in base recursively
   */
  public static Set<BComponent> getAllComponentsInScope(BOrd base,
      Class<? extends BObject> cls, String cmd) {
    // The ORD is first turned into a base component; findContextOfNode returns null for a default,
    // null or unresolvable ORD, and that null is passed on as the base.
    return getAllComponentsInScope(findContextOfNode(base), cls, cmd);
  }

  private static Set<BComponent> getAllComponentsHaveLinkMarkInStation() {
    Set<BComponent> result = new HashSet<>();
    // A null cmd means no extra clause, so every BLink in the station is returned.
    Set<BObject> links = getAllObjectsInScope(Sys.getStation(), BLink.class, null);
    links.forEach(link -> {
      // A link counts only when both its source and target resolve; it then adds both endpoints,
      // and the set absorbs any component that several links share.
      if (link instanceof BLink && isValidLinkMark((BLink) link)) {
        result.add(((BLink) link).getSourceComponent());
        result.add(((BLink) link).getTargetComponent());
      }
    });
    return result;
  }

  /**
   * Returns true only when both ends of the link resolve to a non-null component; an
   * UnresolvedException from either end gives false instead of propagating.
   */
  public static boolean isValidLinkMark(BLink link) {
    try {
      return Objects.nonNull(link.getSourceComponent())
          && Objects.nonNull(link.getTargetComponent());
    } catch (UnresolvedException e) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "link has invalid source or target component", e);
      }
      return false;
    }
  }

  private static Set<BObject> getAllObjectsInScope(BComponent base,
      Class<? extends BObject> cls, String cmd) {
    Set<BObject> result = new HashSet<>();
    try {
      String niagaraType = Sys.getType(cls).toString();
      // For example, with a cls of BControlPoint and a cmd of "where ...", the query becomes
      // "bql:select * from " + the type's string + " where ...". A null or empty cmd leaves the
      // bare select.
      String bql = "bql:select * from " + niagaraType;
      if (cmd != null && !cmd.isEmpty()) {
        bql = bql + " " + cmd;
      }
      // search bql table for the given class and if needed, match additional cmd
      BITable<BObject> objs = (BITable<BObject>) BOrd.make(bql).get(base);
      TableCursor cursor = objs.cursor();
      while (cursor.next()) {
        BObject obj = (BObject) cursor.get();
        result.add(obj);
      }
    } catch (UnresolvedException | ClassCastException | TypeNotFoundException e) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, "Unable to parse bql", e);
      }
    }
    return result;
  }

  private static BComponent findContextOfNode(BOrd ord) {
    BComponent component = null;
    try {
      // The default and null ORDs skip resolution and leave the result as null.
      if (!ord.equals(BOrd.DEFAULT) && !ord.equals(BOrd.NULL)) {
        component = (BComponent) ord.get(Sys.getStation());
        // An ORD that resolves to the service itself widens the scope to the whole station.
        if (component instanceof BEasyDatabaseManagerService) {
          component = Sys.getStation();
        }
      }
    } catch (Exception exp) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER,
            String.format("Unable to find the component for the given ord: %s", ord.toString()),
            exp);
      }
    }
    return component;
  }

  private static boolean isMatchedCriteria(BComponent component, Set<String> splitCriteria) {
    for (String criterion : splitCriteria) {
      // The match is a case-insensitive substring test on both the slot name and the display name;
      // the first criterion that hits ends the loop. A component named "AHU_FanCmd", for example,
      // matches the criterion "fan".
      if (component.getName().toLowerCase().contains(criterion.toLowerCase())
          || component.getDisplayName(null).toLowerCase().contains(criterion.toLowerCase())) {
        return true;
      }
    }
    return false;
  }

  /**
   * remove child components from components if their parent components are also in components; we
   * assume components are in a same tree because link marks are built based on slots; in a tree, if
   * child components are removed, links that connect to them won't be functional.
   * @param components components to be reviewed
   * @return removed child components from components
   */
  public static Set<BComponent> removeDuplicatedComponents(Set<BComponent> components) {
    Set<BComponent> result = new HashSet<>(components);
    // An empty or single-member set cannot hold a parent and child pair, so it is returned as a
    // copy.
    if (components.size() <= 1) {
      return result;
    }
    List<BComponent> sortedComponents = new LinkedList<>(components);
    // Sorting by nav ORD string places each ancestor directly before the components whose ORDs
    // begin with its own.
    sortedComponents.sort((first, second) -> {
      String firstOrd = first.getNavOrd().toString();
      String secondOrd = second.getNavOrd().toString();
      return (firstOrd + "/").compareTo(secondOrd + "/");
    });
    Set<BComponent> duplicatedComponents = new HashSet<>();

    // c1 is the most recent kept component; each following ORD that contains c1's ORD is dropped,
    // and anything else becomes the new c1. For example, with the sorted ORDs slot:/A, slot:/A/B
    // and slot:/C, the component B is dropped and C becomes c1.
    BComponent c1 = sortedComponents.get(0);
    for (int j = 1; j < sortedComponents.size(); j++) {
      BComponent c2 = sortedComponents.get(j);
      String ord1 = c1.getNavOrd().toString();
      String ord2 = c2.getNavOrd().toString();
      if (ord2.startsWith(ord1 + "/")) {
        duplicatedComponents.add(c2);
      } else {
        c1 = c2;
      }
    }
    // Only the copy is trimmed; the caller's set is left unchanged.
    result.removeAll(duplicatedComponents);
    return result;
  }
}

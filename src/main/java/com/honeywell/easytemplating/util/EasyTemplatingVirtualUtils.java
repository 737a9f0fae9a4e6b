/*
 * Provides static helpers that decide whether binding ords point into the virtual component space,
 * and that search that space for roots holding given relative paths. Candidate roots come from the
 * EasyTemplatingVirtualService, which is read as a newline-separated text of ords. Each candidate
 * is joined with every path and looked up in the full set of component ords, so a root is an exact
 * match only if all paths exist under it and a partial match if at least one does. Results are
 * stored in station form so they can be compared with toOrdStringList output.
 */
package com.honeywell.easytemplating.util;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;

import com.honeywell.easytemplating.beans.VirtualCommonRootInfo;
import com.honeywell.easytemplating.services.BEasyTemplatingVirtualService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.naming.BOrd;

/**
 * EasyTemplatingVirtualUtils contains the utility functions related to virtual symbols
 */
public class EasyTemplatingVirtualUtils {
  /*--------------------------------------------------------------------------------
    Constant Fields
   --------------------------------------------------------------------------------
   */
  public static final String ET_VIRTUAL = "/virtual|virtual:/"; // we support /virtual and virtual:/
  public static final String ET_VIRTUAL_SPACE = "|virtual:/"; // this is the ord for virtual space
  public static final String ET_NON_SUPPORTED_VIRTUAL = "/virtual/virtual/"; // this is the ord for component under virtual space
  public static final String KEY_EXACT_MATCH = "exactMatchResults"; // the result key for exact match
  public static final String KEY_PARTIAL_MATCH = "partialMatchResults"; // the result key for partial match

  /*--------------------------------------------------------------------------------
    Mutable Fields
   --------------------------------------------------------------------------------
    */

  public static boolean isVirtualRelativization = false;
  /**
   * This flag and the next field are static, so one value is shared by every caller in the station
   * rather than held per copy flow.
   */
  public static boolean hasVirtualOrd = false; // whether this copy flow has at least 1 virtual ord in bindingOrds
  public static VirtualCommonRootInfo virtualCommonRootInfo = null; // should be non null if any virtual ord is in bindingOrds

  /*--------------------------------------------------------------------------------
    Constructor
   --------------------------------------------------------------------------------
   */

  private EasyTemplatingVirtualUtils() {}

  /**
   * Check if the common root is under Virtual Component Space
   * @param bindingOrds list of binding ords, all ords must be under the same Virtual Component Space
   * @return true when all ords are under the same Virtual Component Space
   */
  public static boolean isCommonRootUnderVirtualComponentSpace(List<String> bindingOrds) {
    // Holds the text before the first ET_VIRTUAL marker of the first ord; every later ord must
    // produce the same prefix.
    String deviceOrd = null;
    // An empty list is never treated as being under a common virtual root.
    if (bindingOrds.isEmpty()) {
      return false;
    }

    // make sure all ords have the same root
    for (String ord : bindingOrds) {
      // The check looks for the whole ET_VIRTUAL literal, so one ord without it makes the entire
      // list fail.
      if (!ord.contains(ET_VIRTUAL)) {
        return false;
      }
      // For example, "station:|slot:/Dev/virtual|virtual:/a" gives the prefix
      // "station:|slot:/Dev", cut at the first occurrence of the marker.
      String rootOrd = ord.substring(0, ord.indexOf(ET_VIRTUAL));
      if (deviceOrd == null) {
        deviceOrd = rootOrd;
      } else if (!rootOrd.equals(deviceOrd)) {
        return false;
      }
    }
    return true;
  }

  /**
   * check if the given binding Ords has virtual Ords
   * @param bindingOrds the binding Ords
   * @return true if contains virtual Ords
   */
  public static boolean hasVirtualOrds(List<String> bindingOrds) {
    // Returns early for an empty list, although the loop below would also return false.
    if (bindingOrds.isEmpty()) {
      return false;
    }
    for (String ord : bindingOrds) {
      // One matching ord is enough, so the rest of the list is not scanned.
      if (ord.contains(ET_VIRTUAL)) {
        return true;
      }
    }
    return false;
  }

  /**
   * util function to convert the list of BOrd to list of string for the ease of comparison
   * @param bindingOrds the list of binding BOrds
   * @return the list of string
   */
  public static List<String> toOrdStringList(List<BOrd> bindingOrds) {
    // Null ords are skipped, so the returned list can be shorter than the input and its indexes
    // may not line up with it.
    List<String> result = new LinkedList<>();
    for (BOrd ord : bindingOrds) {
      if (ord.isNull()) {
        continue;
      }
      String ordStr = ord.toString();
      // Trims long ords to their station part, the same rule as getStationOrd; for example,
      // "local:|foxs:|station:|slot:/A" becomes "station:|slot:/A".
      if (ordStr.contains("station:|slot:/") && !ordStr.startsWith("station:|slot:/")) {
        ordStr = ordStr.substring(ordStr.indexOf("station:|slot:/"));
      }
      result.add(ordStr);
    }
    return result;
  }

  /**
   * Given a list of virtual paths (Each string should start with either "/" or virtual:/ for example: /path1/path2
   * or virtual:/path1/path2), get a list of potential sources as String
   *
   * @return the result is in Map, key EasyTemplatingVirtualUtils.KEY_EXACT_MATCH will store the result with be the ones
   * exactly matched all given virtual paths
   *
   * key EasyTemplatingVirtualUtils.KEY_PARTIAL_MATCH will store the result that has at least one virtual paths to exist.
   */
  public static Map<String, Set<String>> getCommonRoots(List<String> virtualPaths) {
    // With no paths, both keys get root components from two separate service reads, so the two
    // sets are distinct objects.
    if (virtualPaths.isEmpty()) {
      Map<String, Set<String>> result = new HashMap<>();
      result.put(KEY_EXACT_MATCH, getAllVirtualComponents(true));
      result.put(KEY_PARTIAL_MATCH, getAllVirtualComponents(true));
      return result;
    } else if (!virtualPaths.get(0).startsWith("/")) {
      Set<String> virtualComponents = getAllVirtualComponents(false);
      Set<String> virtualRootComponents = getAllVirtualComponents(true);
      return getCommonRoots(virtualRootComponents, virtualComponents, virtualPaths);
    } else {
      // algorithm to find the common roots for copy flow
      // copy flow always starts with "/"
      Set<String> virtualComponents = getAllVirtualComponents(false);
      return getCommonRoots(virtualComponents, virtualComponents, virtualPaths);
    }
  }

  /**
   * Get all the Virtual Components as String that looks no differently from the virtual ords
   *
   * @param onlyIncludeRoot will not include other children except for the root
   * @return all the virtual components in station
   */
  public static Set<String> getAllVirtualComponents(boolean onlyIncludeRoot) {
    Set<String> result = new HashSet<>();
    try {
      // The service is resolved from a fixed station ord; any failure while resolving or reading
      // it is caught below and yields an empty set.
      String serviceOrd = "local:|foxs:|station:|service:easyTemplating:EasyTemplatingVirtualService";
      BEasyTemplatingVirtualService service = (BEasyTemplatingVirtualService) BOrd.make(serviceOrd).get();
      if (service == null) {
        return Collections.emptySet();
      }
      // The service is leased before its ords are read.
      service.lease();
      String ordsText = service.getVirtualComponentOrds();
      // Empty text or the text of the null ord means no components exist; the set returned here is
      // an immutable empty set.
      if (ordsText.isEmpty() || ordsText.equals(BOrd.NULL.toString())) {
        return Collections.emptySet();
      }
      // Entries are separated by newlines, and the HashSet drops duplicates and loses the
      // service's order.
      Set<String> ords = new HashSet<>(Arrays.asList(ordsText.split("\n")));
      if (onlyIncludeRoot) {
        // Roots are the entries ending with ET_VIRTUAL; all deeper components are removed.
        ords.removeIf(ord -> !ord.endsWith(ET_VIRTUAL));
      }
      return ords;
    } catch (Exception ex) {
      // The failure is only logged at info level, and the caller receives the empty mutable set
      // created above.
      EasyTemplatingLogger.infoWithException("Failed to get EasyTemplatingVirtualService", ex);
    }
    return result;
  }

  /**
   * if the ord is long format, extract the station ord part, if not, return the original ord
   * @param ord the ord str
   * @return the station ord part starting with "station:|slot:/", or the original ord
   */
  public static String getStationOrd(String ord) {
    // Cuts at the first occurrence of the station prefix; ords that already start with it, or lack
    // it, are returned unchanged.
    if (ord.contains("station:|slot:/") && !ord.startsWith("station:|slot:/")) {
      return ord.substring(ord.indexOf("station:|slot:/"));
    }
    return ord;
  }
  /*-------------------------------------------------------------------------------------
   Helper Methods
   ------------------------------------------------------------------------------------
  */
  /**
   * Helper for the getCommonRoots() method
   * @param potentialCommonRoots the list of potential common roots
   * @param virtualComponents used for checking if all given virtual paths exists or not
   * @param virtualPaths the given virtual paths passed from getCommonRoots()
   * @return the common roots as a map, check the doc for getCommonRoots()
   */
  private static Map<String, Set<String>> getCommonRoots(Set<String> potentialCommonRoots, Set<String> virtualComponents, List<String> virtualPaths) {
    Set<String> exactMatchResults = new HashSet<>();
    Set<String> partialMatchResults = new HashSet<>();// exact match also counts as partial match
    for (String ord : potentialCommonRoots) {
      // Counts how many of the given paths exist under this candidate.
      int matchedCount = getMatchedCount(ord, virtualComponents, virtualPaths);
      // A candidate that matches every path is exact and is also added to the partial set; zero
      // matches leave it out of both sets.
      if (matchedCount == virtualPaths.size()) {
        // Stored in station form, so candidates that differ only in their long prefix collapse
        // into one entry.
        exactMatchResults.add(getStationOrd(ord));
        partialMatchResults.add(getStationOrd(ord));
      } else if (matchedCount > 0 ) {
        partialMatchResults.add(getStationOrd(ord));
      }
    }
    Map<String, Set<String>> result = new HashMap<>();
    result.put(KEY_EXACT_MATCH, exactMatchResults);
    result.put(KEY_PARTIAL_MATCH, partialMatchResults);
    return result;
  }

  /**
   * Get the count of the matched virtual paths for the given potential common root
   *
   * @param potentialCommonRoot the potential common root component in Virtual Component Space
   * @param virtualComponents the Set that contains the Strings that looks no different from ord for easy contain check
   * @param virtualPaths the list containing all virtual paths
   * @return the count of the existence of the virtual paths
   */
  private static int getMatchedCount(String potentialCommonRoot, Set<String> virtualComponents, List<String> virtualPaths) {
    int count = 0;
    for (String virtualPath : virtualPaths) {
      // Plain concatenation with an exact string lookup and no normalisation, so
      // "X/virtual|virtual:/a" plus "/b" must appear in the set as "X/virtual|virtual:/a/b" to
      // count. A repeated path counts once per occurrence, so the count never exceeds
      // virtualPaths.size().
      if (virtualComponents.contains(potentialCommonRoot + virtualPath)) {
        count++;
      }
    }
    return count;
  }
}

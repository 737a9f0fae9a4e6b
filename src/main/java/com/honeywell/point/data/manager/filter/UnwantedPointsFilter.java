/*
 * Finds control points, history imports, schedules and schedule exports under an input ord whose
 * name or display name matches any word of the text criteria, then drops those the configuration
 * says to keep. The criteria words are cleaned by formatCriteria and joined by conditionCriteria
 * into a BQL where clause. For points that clause drives a BQL query; for the other kinds it is
 * passed to ComponentsUtil. Each finder first checks its own selection flag on the configuration
 * and returns an empty set when that kind is not selected.
 */
package com.honeywell.point.data.manager.filter;

import com.honeywell.point.data.manager.common.PointDatabaseManagerConstants;
import com.honeywell.point.data.manager.container.BUnwantedPointsConfiguration;
import com.honeywell.point.data.manager.services.BEasyDatabaseManagerService;
import com.honeywell.point.data.manager.util.ComponentsUtil;
import com.honeywell.point.data.manager.util.PxViewUtil;
import com.tridium.bacnet.history.BBacnetHistoryImport;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.driver.history.BHistoryImport;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.schedule.BControlSchedule;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class UnwantedPointsFilter extends PointsFilterUtil implements PointsFilter, HistoriesFilter, SchedulesFilter {

    /**
     * Read once from the service at construction; every finder consults its flags, and one method
     * writes to it.
     */
    private BUnwantedPointsConfiguration config;
    /**
     * Unmodifiable view of the caller's list, so the null check in findUnwantedComponents never
     * sees a null from this field.
     */
    private List<String> criteria;
    /**
     * SIX is the length of the "where " prefix and FOUR the length of the trailing " or " that
     * conditionCriteria strips.
     */
    private static final int SIX = 6;
    private static final int FOUR = 4;
    private static final String ERROR_MSG = "Text based criteria is null or empty";
    private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

    public UnwantedPointsFilter(BEasyDatabaseManagerService service, List<String> criteria) {

        this.config = service.getUnwantedPointsConfig();
        // Collections.unmodifiableList throws NullPointerException on a null list, so a filter
        // can't be built without a criteria list.
        this.criteria = Collections.unmodifiableList(criteria);
    }

    @Override
    public Set<BControlPoint> findPoints(BOrd inputOrd) {
        // Returns empty without touching the component tree when points are not selected for
        // removal.
        if (!config.getPoints()) {
            return Collections.emptySet();
        }

        BComponent currentNode = findInputComponent(inputOrd);

        if (currentNode == null) {
            return Collections.emptySet();
        }
        // Matching points are found first; the set overload then subtracts the ones that must be
        // kept.
        return findPoints(getAllUnwantedPoints(currentNode, criteria));
    }

    /**
     * Result is a new set; the input set is not modified. A point is kept when any one of the four
     * helper calls returns it, and each configuration flag is passed to its helper unchanged.
     */
    public Set<BControlPoint> findPoints(Set<BControlPoint> points) {
        Set<BControlPoint> allSelectedLabelPoints = new HashSet<>();

        allSelectedLabelPoints.addAll(findPointsInPxView(points, config.getIncludePxView(), config.getIncludeTagBasedPxView()));
        allSelectedLabelPoints.addAll(findPointsHaveLinkMark(points, config.getIncludeLinkMark()));
        allSelectedLabelPoints.addAll(findPointsConfiguredInAnalytics(points, config.getIncludeAnalytics()));
        allSelectedLabelPoints.addAll(findPointsHaveTrendLinkedPlot(points, config.getDeleteLinkedHistories()));

        // Copy first so removeAll works on a set owned here, not on the caller's set.
        Set<BControlPoint> allUnwantedPoints = new HashSet<>(points);
        allUnwantedPoints.removeAll(allSelectedLabelPoints);

        return allUnwantedPoints;
    }

    private Set<BControlPoint> getAllUnwantedPoints(BComponent inputComponent, List<String> inputLabels) {
        List<String> labels = formatCriteria(inputLabels);

        // formatCriteria can return empty even for a non-empty list, for example when every word
        // contains an apostrophe; no query is run then.
        if (labels.isEmpty()) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, ERROR_MSG);
            }
            return Collections.emptySet();
        }

        String whereClause = conditionCriteria(labels);

        String bql = "bql:select * from control:ControlPoint ";

        // conditionCriteria returns null only for an empty label list, which was already handled
        // above, so in practice the clause is always appended.
        if (Objects.nonNull(whereClause)) {
            bql = bql.concat(whereClause);
        }

        return getPoints(inputComponent, bql);

    }

    /**
     * Condition bql query for where clause
     */
    private String conditionCriteria(List<String> labels) {
        // For labels [ahu, fan] this builds "where displayName.toLowerCase like '%ahu%' or
        // name.toLowerCase like '%ahu%' or ..." with one name test and one display-name test per
        // word.
        StringBuilder builder = new StringBuilder();
        if (!labels.isEmpty()) {
            builder.append("where ");

            // Labels from formatCriteria are already lowercase and escaped, so they are appended
            // as they are.
            ListIterator iterator = labels.listIterator();

            while (iterator.hasNext()) {
                String trimmedLabel = ((String) iterator.next()).trim();
                // Splitting on any whitespace also breaks up words joined by tabs, which
                // formatCriteria split only on single spaces.
                String[] label = trimmedLabel.split("\\s+");

                for (int i = 0; i < label.length; i++) {
                    builder.append("displayName.toLowerCase like '%");
                    builder.append(label[i]);
                    builder.append("%' or ");

                    builder.append("name.toLowerCase like '%");
                    builder.append(label[i]);
                    builder.append("%' or ");
                }

            }
        }

        // Two labels give 4 terms each ending in " or "; dropping the last four characters leaves
        // the clause ending at the last quote. Output no longer than "where " means no term was
        // added, so null is returned.
        String output = builder.toString();

        // Strip the trailing "or " from the clause
        return output.length() > SIX ? output.substring(0, output.length() - FOUR) : null;
    }

    /**
     * It sanitizes the string
     */
    private List<String> formatCriteria(List<String> inputLabels) {

        // A HashSet removes duplicate words, so the order of labels in the query does not follow
        // the input order.
        Set<String> labels = new HashSet<>();
        inputLabels.forEach(label -> {
            String[] strList = label.split(" ");
            for (String str : strList) {
                str = str.trim();
                // Words containing an apostrophe are dropped because the label is placed inside
                // single quotes in the query.
                if (!str.isEmpty() && !str.contains("'")) {
                    labels.add(str.toLowerCase());
                }
            }

        });

        return labels.stream().map(label -> {
            // Backslash must be escaped first; otherwise the backslashes added for %, * and _
            // below would be doubled. Likewise $ is handled before |, so the $ that the |
            // replacement inserts is not escaped again.
            label = label.replace("\\", "\\\\");
            label = label.replace("$", "$24");
            label = label.replace("%", "\\%");
            label = label.replace("*", "\\*");
            label = label.replace("_", "\\_");
            label = label.replace("|", "$7c");
            return label;
        }).collect(Collectors.toList());
    }

    @Override
    public Set<BHistoryImport> findHistoryImports(BOrd inputOrd) {
        // Histories selection, link-mark and Px view flags decide what findUnwantedComponents
        // removes; analytics is handled separately below.
        Set<BComponent> unwantedHistoryImports = findUnwantedComponents(inputOrd, BHistoryImport.class, config.getHistories(), config.getIncludeLinkMark(), config.getIncludePxView(),
                config.getIncludeTagBasedPxView(), criteria);
        Set<BHistoryImport> result = new HashSet<>();
        for (BComponent obj : unwantedHistoryImports) {
            if (obj instanceof BHistoryImport) {
                result.add((BHistoryImport) obj);
            }
        }
        // Imports tied to analytics points stay out of the result unless the configuration says to
        // include them.
        if (!config.getIncludeHistoryImportAnalytics()) {
            result.removeAll(getHistoryImportsConfiguredWithAnalytics(result, inputOrd));
        }
        return result;
    }

    /**
     * Finds history imports in scope that are configured with analytics.
     */
    public Set<BHistoryImport> findHistoryImportsConfiguredWithAnalytics(BOrd inputOrd) {
        // Only works when histories are off but analytics history imports are on; in every other
        // case the result is empty.
        if (!config.getHistories()) {
            if (config.getIncludeHistoryImportAnalytics()) {
                // The flags are switched only for this search and put back afterwards, so the
                // saved criteria stay as the user set them.
                boolean includeLinkMark = config.getIncludeLinkMark();
                config.setHistories(true);
                config.setIncludeLinkMark(true);
                try {
                    // With analytics now included, findHistoryImports does not strip analytics
                    // imports, so the set below is filtered down to exactly those.
                    Set<BHistoryImport> historyImports = findHistoryImports(inputOrd);
                    return getHistoryImportsConfiguredWithAnalytics(historyImports, inputOrd);
                } finally {
                    config.setHistories(false);
                    config.setIncludeLinkMark(includeLinkMark);
                }
            }
        }
        return Collections.emptySet();
    }

    private Set<BHistoryImport> getHistoryImportsConfiguredWithAnalytics(Set<BHistoryImport> historyImports, BOrd inputOrd) {
        Set<BHistoryImport> historyImportsWithAnalytics = new HashSet<>();
        // An exception while checking one import skips only that import; any other exception ends
        // the scan, and the imports collected up to that point are still returned.
        try {
            Set<BControlPoint> analyticPoints = findAllAnalyticsPoints(inputOrd);
            // The NEQL lookups for each import are run against the node that findContextOfNode
            // returns for the input component.
            BComponent currentNode = findContextOfNode(findInputComponent(inputOrd));
            for (BHistoryImport historyImport : historyImports) {
                try {
                    processHistoryRelated(historyImportsWithAnalytics, analyticPoints, currentNode, historyImport);
                } catch (Exception e) {
                    LOGGER.log(Level.FINER, "Unable to check HistoryImport configured with analytics. " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINER, "Unable to get HistoryImport configured with analytics. " + e.getMessage());
        }
        return historyImportsWithAnalytics;
    }

    private void processHistoryRelated(Set<BHistoryImport> historyImportsWithAnalytics, Set<BControlPoint> analyticPoints, BComponent currentNode, BHistoryImport historyImport) {
        // Import kinds are told apart by their type string; any type other than the two handled
        // here is never added.
        if ("TrendN4:TrendHistoryImport".equals(historyImport.getType().toString())) {
            String plotSource = historyImport.get("plotSource").toString();
            String historyId = historyImport.get("historyId").toString();
            BControlPoint controlPoint = executeNeqlForHistoryImport(currentNode, historyId);
            // A point found by history id counts only if it carries the analytics tag and its
            // proxy's trendItemReference equals the import's plotSource.
            boolean linkedByNeql = controlPoint != null &&
                    controlPoint.tags().contains(PointDatabaseManagerConstants.ANALYTICS_ID) &&
                    controlPoint.getProxyExt().get("trendItemReference").toString().equals(plotSource);
            // The analytics point scan is used only when the NEQL lookup found no point; a point
            // that was found but fails the checks is not retried.
            boolean linkedByScan = controlPoint == null && findPointLinkedToHistoryImport(analyticPoints, historyId, plotSource);
            if (linkedByNeql || linkedByScan) {
                historyImportsWithAnalytics.add(historyImport);
            }
        } else if ("bacnet:BacnetHistoryImport".equals(historyImport.getType().toString())) {
            // BACnet imports are tested only for the analytics tag, with the history id rebuilt
            // from the import's place in the tree.
            processHistoryImports(historyImportsWithAnalytics, currentNode, historyImport);
        }
    }

    private void processHistoryImports(Set<BHistoryImport> historyImportsWithAnalytics, BComponent currentNode, BHistoryImport historyImport) {
        String historyId = getHistoryId((BBacnetHistoryImport) historyImport);
        BControlPoint controlPoint = executeNeqlForHistoryImport(currentNode, historyId);
        if (controlPoint != null && controlPoint.tags().contains(PointDatabaseManagerConstants.ANALYTICS_ID)) {
            historyImportsWithAnalytics.add(historyImport);
        }
    }

    /**
     * Joins the names from the device down to the import: device Dev1, extension, folder F, import
     * H1 gives "/Dev1/F/H1".
     */
    private String getHistoryId(BBacnetHistoryImport historyImport) {
        LinkedList<String> historyIdNavPath = new LinkedList<>();
        try {
            historyIdNavPath.add(historyImport.getName());
            BObject o = historyImport;
            // The device's own name is added before the loop stops, so the id starts with the
            // device name.
            while (!(o instanceof BDevice)) {
                o = ((BComplex) o).getParent();
                // The history device extension sits between device and import but is left out of
                // the path.
                if (!(o instanceof BHistoryDeviceExt)) {
                    historyIdNavPath.add(((BComplex) o).getName());
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINER, "Unable to get historyId for BacnetHistoryImport. " + e.getMessage());
        }
        // Names were collected from the import upward, so reading them backwards puts the device
        // first. If the walk failed, the names collected so far are still joined.
        Iterator<String> descendingIterator = historyIdNavPath.descendingIterator();
        StringBuilder historyId = new StringBuilder();
        while (descendingIterator.hasNext()) {
            historyId.append("/" + descendingIterator.next());
        }
        return historyId.toString();
    }

    private boolean findPointLinkedToHistoryImport(Set<BControlPoint> analyticPoints, String historyId, String plotSource) {
        try {
            for (BControlPoint analyticPoint : analyticPoints) {
                // Points that are not under a device on the TREND network give null and are
                // skipped.
                String pointDeviceSlot = getParentDevicePath(analyticPoint.getNavParent());
                if (pointDeviceSlot != null) {
                    // Device path "Sub/Dev1" becomes "Sub_Dev1" to match the first segment of a
                    // history id such as "/Sub_Dev1/Temp".
                    pointDeviceSlot = pointDeviceSlot.replace("/", "_");
                    // The id starts with "/", so element 0 is empty and element 1 is the device
                    // segment; an id without "/" throws and the method returns false.
                    String[] historyPointDeviceSlot = historyId.split("/");
                    if (pointDeviceSlot != null && historyPointDeviceSlot[1].equals(pointDeviceSlot) &&
                            plotSource.equals(String.valueOf(analyticPoint.getProxyExt().get("trendItemReference")))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINER, "Unable to find point for historyId=" + historyId + ". Error:" + e.getMessage());
        }
        return false;
    }

    private String getParentDevicePath(BINavNode parent) {
        String devicePath = null;
        try {
            // Climbs navigation parents; reaching a network before any device means the point is
            // not under a device, so null is returned.
            while (!(parent instanceof BDevice)) {
                if (parent instanceof BDeviceNetwork) {
                    return null;
                }
                parent = parent.getNavParent();
            }
            if (parent instanceof BDevice) {
                BDevice device = (BDevice) parent;
                // Only devices on a network named exactly TREND yield a path; others fall through
                // to null.
                if (device.getNetwork().getName().equals("TREND")) {
                    String networkPath = device.getNetwork().toPathString();
                    devicePath = ((BDevice) parent).toPathString();
                    // Removes the network prefix, leaving the device path relative to the network,
                    // for example "Sub/Dev1".
                    devicePath = devicePath.replace(networkPath + "/", "");
                    return devicePath;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.FINER, "Unable to get parent device path for historyImport. " + e.getMessage());
        }
        return devicePath;
    }


    @Override
    public Set<BControlSchedule> findSchedules(BOrd inputOrd) {
        Set<BComponent> unwantedSchedules = findUnwantedComponents(inputOrd, BControlSchedule.class, config.getSchedules(), config.getIncludeLinkMark(), config.getIncludePxView(),
                config.getIncludeTagBasedPxView(), criteria);
        // Duplicates are removed through ComponentsUtil before the type filter below.
        unwantedSchedules = ComponentsUtil.removeDuplicatedComponents(unwantedSchedules);
        Set<BControlSchedule> result = new HashSet<>();
        for (BComponent obj : unwantedSchedules) {
            if (obj instanceof BControlSchedule) {
                result.add((BControlSchedule) obj);
            }
        }
        return result;
    }

    @Override
    public Set<BScheduleExport> findScheduleExports(BOrd inputOrd) {
        // Schedule exports use the same schedules selection flag as schedules.
        Set<BComponent> unwantedScheduleExports = findUnwantedComponents(inputOrd, BScheduleExport.class, config.getSchedules(), config.getIncludeLinkMark(), config.getIncludePxView(),
                config.getIncludeTagBasedPxView(), criteria);
        unwantedScheduleExports = ComponentsUtil.removeDuplicatedComponents(unwantedScheduleExports);
        Set<BScheduleExport> result = new HashSet<>();
        for (BComponent obj : unwantedScheduleExports) {
            if (obj instanceof BScheduleExport) {
                result.add((BScheduleExport) obj);
            }
        }
        return result;
    }

    /**
     * Shared pipeline for non-point kinds: select by text criteria in scope, drop children of
     * schedule import extensions, then remove link-marked and Px view components as the flags
     * direct.
     */
    private Set<BComponent> findUnwantedComponents(BOrd inputOrd, Class<? extends BComponent> cls, boolean isSelected,
            boolean isIncludeLinkMark, boolean isIncludePxView, boolean isIncludeTagBasedPxView, List<String> criteria) {
        if (!isSelected) {
            return Collections.emptySet();
        }
        // Null, empty, or criteria that clean down to nothing all give an empty result and a FINER
        // log entry.
        if (criteria == null || criteria.isEmpty()) {
            if (LOGGER.isLoggable(Level.FINER)) {
                LOGGER.log(Level.FINER, ERROR_MSG);
            }
            return Collections.emptySet();
        } else {
            List<String> labels = formatCriteria(criteria);

            if (labels.isEmpty()) {
                if (LOGGER.isLoggable(Level.FINER)) {
                    LOGGER.log(Level.FINER, ERROR_MSG);
                }
                return Collections.emptySet();
            }
            String condition = conditionCriteria(labels);
            // The condition is non-null here because labels is non-empty.
            Set<BComponent> unwantedComponents = ComponentsUtil.getAllComponentsInScope(inputOrd, cls, condition);

            // Drop components that sit under a schedule import extension
            unwantedComponents = includeSchedulesExt(unwantedComponents);

            if (!isIncludeLinkMark) {
                Set<BComponent> componentsHaveLinkMark = ComponentsUtil.findComponentsHaveLinkMark(unwantedComponents);
                // Descendants of a component with a link-marked item under it are removed first,
                // then the link-marked components themselves.
                unwantedComponents = removeChildComponentsFromUnwantedList(unwantedComponents, componentsHaveLinkMark);
                unwantedComponents.removeAll(componentsHaveLinkMark);
            }
            // As for points, the Px flag keeps components bound by absolute or relative ords and
            // the tag-based flag keeps components found through neql ords.
            if (!isIncludePxView || !isIncludeTagBasedPxView) {
                Set<BComponent> componentsInPxView = PxViewUtil.getAllComponentsUsedInPxView(!isIncludeTagBasedPxView, !isIncludePxView);
                unwantedComponents.removeAll(componentsInPxView);
            }
            return unwantedComponents;
        }
    }

    private Set<BComponent> removeChildComponentsFromUnwantedList(Set<BComponent> unwantedComponents, Set<BComponent> componentsHaveLinkMark) {
        Set<BComponent> tempList = new HashSet<>();
        tempList.addAll(unwantedComponents);
        // Iterates the original set while removing from the copy, which avoids modifying a set
        // during its own iteration.
        for (BComponent cmp : unwantedComponents) {
            for (BComponent linkComp : componentsHaveLinkMark) {
                // A link-marked component at or under cmp triggers removal.
                String cmpPath = cmp.getSlotPath().toString();
                String linkPath = linkComp.getSlotPath().toString();
                if (linkPath.equals(cmpPath) || linkPath.startsWith(cmpPath + "/")) {
                    // Removes every component under cmp but not cmp itself: with cmp at /A, /A/B
                    // and /A/C go, while a sibling such as /AB stays.
                    tempList.removeIf(c -> c.getSlotPath().toString().startsWith(cmpPath + "/"));
                }
            }
        }
        return tempList;
    }


    private Set<BComponent> includeSchedulesExt(Set<BComponent> unwantedComponents) {
        Set<BComponent> tempList = new HashSet<>();
        // Works on a copy so the loop can remove while iterating; the returned set is new and
        // changeable for the removeAll calls that follow.
        tempList.addAll(unwantedComponents);
        for (BComponent component : unwantedComponents) {
            if (component.getParent() != null && component.getParent() instanceof BScheduleImportExt) {
                tempList.remove(component);
            }
        }
        return tempList;
    }

    private BControlPoint executeNeqlForHistoryImport(BComponent currentNode, String historyId) {
        // The history id goes between single quotes in the NEQL text without escaping.
        String neql = "neql:n:history='" + historyId + "'";
        BITable<BObject> objs = (BITable<BObject>) BOrd.make(neql).get(currentNode);
        TableCursor cursor = objs.cursor();
        BControlPoint point = null;
        // Every row is cast to BControlPoint and only the last one is kept; no rows gives null.
        while (cursor.next()) {
            point = (BControlPoint) cursor.get();
        }
        return point;
    }

    private Set<BControlPoint> findAllAnalyticsPoints(BOrd inputOrd) {
        BComponent currentNode = findInputComponent(inputOrd);
        if (currentNode == null) {
            return Collections.emptySet();
        }

        String bql = "bql:select * from control:ControlPoint";
        // Gathers every control point under the input and passes false to
        // findPointsConfiguredInAnalytics; an input that does not resolve gives an empty set.
        return findPointsConfiguredInAnalytics(getPoints(currentNode, bql), false);
    }

}

/*
 * Gathers control points and schedules for a station node and turns them into JSON arrays for a
 * point-list client. The input's "ord" picks the source: a Px file ord, a BQL query under the
 * node, or a Px file scanned against a device ord. The resulting point sets pass through a
 * permission filter and ReadPointDetails, in set order. getPointListViewData adds views, graphics
 * and schedules to the points; getPointListViewDataOfSelectedView reads from a saved view instead.
 * The public entry methods store the request's user and groupingReference in fields, which the
 * filter and mapping steps read later, so one instance carries one request's state at a time.
 */
package com.honeywell.galileo.point.common;

import com.honeywell.galileo.point.exceptions.ViewInvalidInputException;
import com.honeywell.galileo.point.models.PxControlPointsScan;
import com.honeywell.galileo.point.services.BPointListViewService;
import com.honeywell.galileo.point.views.PointListViewsParser;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.driver.BDevice;
import javax.baja.driver.schedule.BScheduleImportExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.schedule.BStringSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;

@SuppressWarnings("PMD")
public class ReadPointListForNode {
  /**
   * Set by readPointsForNode, fetchPointsFromView and getPointListViewData; while it is null,
   * getUserPermission lets every component through.
   */
  private BUser user;
  /**
   * Passed unchanged to ReadPointDetails for each point that is turned into JSON.
   */
  private String groupingReference = "";
  private static final String TRUE = "true";
  /**
   * BQL suffixes appended to a node ord; the "station:|slot:" forms further down are complete ords
   * that query the whole station.
   */
  private static final String ENUM_POINTS_FOR_NODE = "|bql:select * from control:EnumPoint";
  private static final String CONTROL_POINTS_FOR_NODE = "|bql:select * from control:ControlPoint";
  private static final String CONTROL_POINTS_ORD =
      "station:|slot:|bql:select * from control:ControlPoint";
  private static final String ALL_ENUM_POINTS_FOR_NODE =
      "station:|slot:|bql:select * from control:EnumPoint";
  /**
   * Never reassigned in this class, so the permission filters in processControlPoints and
   * prepareSchedulesArray always run.
   */
  private boolean checkUserPermission = true;

  /**
   * Returns one JSON object per readable point, or an array holding a single message string when
   * "ord" is absent.
   */
  public JSONArray readPointsForNode(
      String groupingReference, JSONObject input, BUser user, Context context) {
    this.user = user;
    this.groupingReference = groupingReference;
    Object obj;
    JSONArray jsonResponse = new JSONArray();
    // checking the json attribute type To find the Type of
    // file(.pxg.,pxml,.pxm or Network)
    obj = input.get("ord");
    // A missing "ord" gives an array holding one plain string, not point objects, so callers
    // receive a different element type in that case.
    if (obj != null) {
      String ord = (String) obj;
      String isNode = (String) input.get("isNode");
      Set<BControlPoint> controlPoints;
      // A Px file ord takes priority over "isNode". For example, "file:^px/a.px" is scanned as a
      // file even if isNode is "true".
      if (ord.contains("file:^")) {
        // handling the file location for .pxg, .pxml or PXM format
        controlPoints = getPointsFromPxFile(ord);
      } else if (TRUE.equals(isNode)) {
        // handling the Network case
        controlPoints = getPoints(ord, context);
      } else {
        // if node is OA with Px file.
        String path = (String) input.get("file");
        controlPoints = loadFromPx(ord, path);
      }
      jsonResponse = processControlPoints(controlPoints);
		} else {
			PointListUtil.LOG.log(Level.INFO, "Invalid Type Found");
			return jsonResponse.put("Invalid Type Found");
		}
		return jsonResponse;
  }

  /**
   * When no "file" path was supplied, the scan is skipped and an empty set is returned.
   */
  private Set<BControlPoint> loadFromPx(String ord, String pxOrd) {
    if (pxOrd != null) {
      return getPointsFromPx(ord, pxOrd);
    }
    return new LinkedHashSet<BControlPoint>();
  }

  /**
   * Validates viewId and nodeHandle and then lets the parser collect the view's contents. The
   * caller reads the map under the keys "points" and "schedules".
   */
  private Map<String, Set> fetchPointsFromView(
      String groupingReference, JSONObject input, BUser user) {
    this.user = user;
    this.groupingReference = groupingReference;
    PointListViewsParser objParser = new PointListViewsParser();
    int viewId = -1;
    String nodeHandle = null;
    try {
      // A non-numeric viewId such as "abc" raises NumberFormatException. Like a JSON error, it is
      // logged and rethrown as ViewInvalidInputException.
      viewId = Integer.parseInt(input.get("viewId").toString());
      // Getting the ord
      nodeHandle = input.get("nodeHandle").toString();
      // -1 is both the initial value and a rejected input, so an explicit viewId of -1 is treated
      // the same as a bad one.
      if (viewId == -1) {
        throw new JSONException("Invalid Input");
      }
    } catch (JSONException | NumberFormatException jn) {
      PointListUtil.LOG.log(
          Level.SEVERE, "Invalid input received. " + input.toString(), jn);
      throw new ViewInvalidInputException("Invalid Input");
    }
    return (objParser.getAllPointsForSelectedView(nodeHandle, viewId));
  }

  /**
   * Filters by permission and maps each point through ReadPointDetails. Points that map to null
   * are dropped. Because the collected list follows the set's iteration order, a LinkedHashSet
   * keeps its insertion order in the output.
   */
  private JSONArray processControlPoints(Set<BControlPoint> controlPoints) {
    return new JSONArray(
        controlPoints.stream()
            .filter(point -> {
              return checkUserPermission ? getUserPermission(point) : true;
            })
            .map(point -> {
              return ReadPointDetails.readCommonPointData(point, groupingReference, user);
            })
            .filter(Objects::nonNull)
            .collect(Collectors.toList()));
  }

  /**
   * A permission mask above zero means the user holds at least one permission on the component. A
   * null user is allowed everything.
   */
  public boolean getUserPermission(BComponent bComp) {
    if (user == null) {
      return true;
    }
    return user.getPermissionsFor(bComp).getMask() > 0;
  }

  /**
   * Every exception from the scan is logged and turned into an empty set, so a bad file yields no
   * points rather than an error.
   */
  private Set<BControlPoint> getPointsFromPxFile(String fileLocation) {
    try {
      PxControlPointsScan objScan = new PxControlPointsScan();
      return objScan.getAllControlPointList(fileLocation);
    } catch (Exception e) {
      PointListUtil.LOG.log(
          Level.SEVERE, "Unable to find the control points from given file: " + fileLocation, e);
    }
    return new LinkedHashSet<BControlPoint>();
  }

  /**
   * The same as getPointsFromPxFile, except that the scan is given the device ord along with the
   * file.
   */
  private Set<BControlPoint> getPointsFromPx(String deviceOrd, String fileLocation) {
    Set<BControlPoint> controlPointSet = new LinkedHashSet<BControlPoint>();
    try {
      PxControlPointsScan objScan = new PxControlPointsScan();
      controlPointSet = objScan.getAllControlPointList(deviceOrd, fileLocation);
    } catch (Exception e) {
      PointListUtil.LOG.log(
          Level.SEVERE,
          "Unable to find the control points from given device: " + deviceOrd + " and "
              + " file: " + fileLocation,
          e);
    }
    return controlPointSet;
  }

  private Set<BControlPoint> getPoints(String ord, Context context) {
    // For example, "station:|slot:/Drivers/Net" becomes "station:|slot:/Drivers/Net|bql:select *
    // from control:ControlPoint".
    String bqlQry = ord + CONTROL_POINTS_FOR_NODE;
    // This resolve is outside the try block, so an UnresolvedException for the node ord reaches
    // the caller instead of being logged.
    BComponent component = (BComponent) BOrd.make(ord).resolve().get();
    // When the node is the point-list service itself, the query covers every control point in the
    // station instead of one subtree.
    if (component instanceof BPointListViewService) {
      bqlQry = CONTROL_POINTS_ORD;
    }
    Set<BControlPoint> controlPointSet = new LinkedHashSet<BControlPoint>();
    try {
      BITable points =
          (BITable) BOrd.make(bqlQry).resolve(Sys.getStation(), context).get();
      // First declared the Table cursor. and then calling next method for each point if available.
      try (TableCursor pointCursor = points.cursor()) {
        BControlPoint controlPoint;
        while (pointCursor.next()) {
          controlPoint = ((BControlPoint) pointCursor.get());
          PointListUtil.addControlPointToSet(controlPoint, controlPointSet);
        }
      }
    } catch (UnresolvedException ure) {
      // Only resolution failures are caught here. Points already added before the failure are
      // still returned.
      PointListUtil.LOG.log(Level.SEVERE, "unable to resolve the ord" + bqlQry, ure);
    }
    return controlPointSet;
  }

  /**
   * Returns a JSON array string of {handleOrd, enumRange} objects. Only enum points or enum
   * writables whose facets carry a "range" value are included.
   */
  public String readEnumPoint(JSONObject input, Context context) {
    String isSinglePoint = (String) input.get("isSinglePoint");
    Set<BControlPoint> controlPoints;
    // "isSinglePoint" must be exactly "true" to resolve the single "pointID"; otherwise the node
    // rules in populateControlPoints apply.
    if (TRUE.equals(isSinglePoint)) {
      String pointId = (String) input.get("pointID");
      controlPoints = readSingleEnumPoint(pointId);
    } else {
      controlPoints = populateControlPoints(input, context);
    }
    JSONArray enumList = new JSONArray();
    for (BControlPoint point : controlPoints) {
      if (point.getType().is(BEnumWritable.TYPE) || point.getType().is(BEnumPoint.TYPE)) {
        // Points of the matching type but without a "range" facet are silently skipped.
        BEnumRange enumRange = (BEnumRange) point.getFacets().get("range");
        if (enumRange != null) {
          enumList.put(
              constructAndSendResponse(
                  String.valueOf(point.getOrdInSession().encodeToString()), enumRange));
        }
      }
    }
    return enumList.toString();
  }

  /**
   * Resolves one handle ord. A failed resolve, a component that is not a control point, or any
   * other exception is logged and leaves the set empty.
   */
  private Set<BControlPoint> readSingleEnumPoint(String pointId) {
    Set<BControlPoint> output = new LinkedHashSet<BControlPoint>();
    try {
      BControlPoint ctrlPoint = (BControlPoint) BOrd.make(pointId).resolve().get();
      PointListUtil.addControlPointToSet(ctrlPoint, output);
    } catch (UnresolvedException | ClassCastException uc) {
      PointListUtil.LOG.log(Level.SEVERE, "Unable to find the point with the handle:" + pointId, uc);
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.SEVERE, "Unable to find the point with the handle:" + pointId, e);
    }
    return output;
  }

  /**
   * Follows the same branch rules as readPointsForNode. In the network case, however, it queries
   * only enum points, and a missing "ord" yields an empty set instead of a message.
   */
  private Set<BControlPoint> populateControlPoints(JSONObject input, Context context) {
    Object obj;
    // checking the json attribute type To find the Type of
    // file(.pxg.,pxml,.pxm or Network)
    obj = input.get("ord");
    if (obj != null) {
      String ord = (String) obj;
      Set<BControlPoint> controlPoints;
      if (ord.contains("file:^")) {
        // handling the file location for .pxg, .pxml or PXM format
        controlPoints = getPointsFromPxFile(ord);
      } else {
        String isNode = (String) input.get("isNode");
        if (TRUE.equals(isNode)) {
          // handling the Network case
          controlPoints = getEnumPoints(ord, context);
        } else {
          // if node is OA with Px file.
          String path = (String) input.get("file");
          controlPoints = loadFromPx(ord, path);
        }
      }
      return controlPoints;
    } else {
      PointListUtil.LOG.log(Level.INFO, "populateControlPoints: Invalid Type Found");
      return new LinkedHashSet<>();
    }
  }

  /**
   * Pairs the point's session ord string with the JSON form of its enum range.
   */
  private JSONObject constructAndSendResponse(String pointId, BEnumRange enumRange) {
    JSONObject jnObj = new JSONObject();
    jnObj.put("handleOrd", pointId);
    jnObj.put("enumRange", populateEnumRange(enumRange));
    return jnObj;
  }

  /**
   * Emits one entry per ordinal in range order. For example, ordinals {0, 1} produce
   * [{ordinalId:"0", displayName:...}, {ordinalId:"1", displayName:...}]. The display name is the
   * range's tag for that ordinal.
   */
  private JSONArray populateEnumRange(BEnumRange enumRange) {
    int numberOfState = enumRange.getOrdinals().length;
    JSONArray jsonArrayEnum = new JSONArray();
    int ordinal;
    for (int state = 0; state < numberOfState; state++) {
      JSONObject jnObj = new JSONObject();
      ordinal = enumRange.getOrdinals()[state];
      jnObj.put("ordinalId", String.valueOf(ordinal));
      jnObj.put("displayName", enumRange.getDisplayTag(ordinal, null));
      jsonArrayEnum.put(jnObj);
    }
    return jsonArrayEnum;
  }

  /**
   * A null input returns a fixed "Invalid Input" text; a missing "viewDetails" key or a JSON error
   * returns the lexicon's "invalid.input" text instead.
   */
  public String saveView(JSONObject input) {
    // For getting Lexicon reference
    Lexicon lexicon = PointListUtil.getLexiconReference();
    PointListViewsParser objParser = new PointListViewsParser();
    if (input == null) {
      return objParser.invalidInput("Invalid Input").toString();
    }
    try {
      Object viewObject = input.get("viewDetails");
      // returns an invalid input response when no view details are given
      if (viewObject == null) {
        return objParser.invalidInput(lexicon.getText("invalid.input")).toString();
      }
      // Get the record in Json object format
      JSONObject outputObject = objParser.createView((JSONObject) viewObject);
      return outputObject.toString();
    } catch (JSONException e) {
      PointListUtil.LOG.log(Level.SEVERE, "Invalid Input received from client", e);
      return objParser.invalidInput(lexicon.getText("invalid.input")).toString();
    }
  }

  /**
   * Always returns the keys views, points and schedules, with views left empty. On invalid input,
   * points holds a single error object from the parser.
   */
  public String getPointListViewDataOfSelectedView(
      String groupingReference, JSONObject input, BUser user) {
    Map<String, Set> map;
    try {
      map = fetchPointsFromView(groupingReference, input, user);
    } catch (ViewInvalidInputException ex) {
      PointListUtil.LOG.log(Level.SEVERE, "Error occurred while getting pointlist view data " + ex);
      return (new JSONObject()
          .put("views", new JSONArray())
          .put("points",
              new JSONArray().put(new PointListViewsParser().invalidInput("Invalid Input")))
          .put("schedules", new JSONArray())
          .toString());
    }
    JSONArray pointsArray = new JSONArray();
    JSONArray schedulesArray = new JSONArray();
    // A null map leaves both arrays empty, but the audit record is still written with counts of 0.
    if (map != null) {
      pointsArray = processControlPoints(map.get("points"));
      // Schedules from a saved view are only returned for the "Trend" brand, although
      // getPointListViewData also serves "Alerton-".
      if (PointListUtil.getBrandFromLicenseFile().equals("Trend")) {
        schedulesArray = prepareSchedulesArray(map.get("schedules"));
      }
    }
    // added audit call for Points and Schedules
    PointListUtil.logAuditRecord("PointListServlet",
        input.get("nodeHandle").toString(), "Fetch Points or Schedules from view",
        "Response with:(" + pointsArray.length() + "," + schedulesArray.length() + ")",
        (user == null) ? "" : user.getUsername());
    return (new JSONObject()
        .put("views", new JSONArray())
        .put("points", pointsArray)
        .put("schedules", schedulesArray)
        .toString());
  }

  /**
   * Follows the same query construction and error handling as getPoints, but selects only
   * control:EnumPoint rows.
   */
  private Set<BControlPoint> getEnumPoints(String ord, Context context) {
    String bqlQry = ord + ENUM_POINTS_FOR_NODE;
    BComponent component = (BComponent) BOrd.make(ord).resolve().get();
    if (component instanceof BPointListViewService) {
      bqlQry = ALL_ENUM_POINTS_FOR_NODE;
    }
    BControlPoint controlPoint = null;
    Set<BControlPoint> controlPointSet = new LinkedHashSet<BControlPoint>();
    try {
      BITable points =
          (BITable) BOrd.make(bqlQry).resolve(Sys.getStation(), context).get();
      // First declared the Table cursor. and then calling next method for each point if available.
      try (TableCursor pointCursor = points.cursor()) {
        while (pointCursor.next()) {
          controlPoint = ((BControlPoint) pointCursor.get());
          PointListUtil.addControlPointToSet(controlPoint, controlPointSet);
        }
      }
    } catch (UnresolvedException ure) {
      PointListUtil.LOG.log(Level.SEVERE, "unable to resolve the ord" + bqlQry, ure);
    }
    return controlPointSet;
  }

  /**
   * <li> Get all points on particular node.</li>
   * <li> Get all views which are created by user.</li>
   *
   * @param groupingReference - group reference string .
   * @param input - json object input (contains node ord) .
   * @param user - current User object.
   * @param context - context used to resolve the ords.
   * @return json string with the views, points, graphics and schedules of the node.
   */
  public String getPointListViewData(
      String groupingReference, JSONObject input, BUser user, Context context) {
    this.user = user;
    // BACnet points under the node are polled before reading; a missing ord is passed on as an
    // empty string.
    PointListUtil.pollAllBacnetPoints((input.get("ord") == null) ? "" : input.get("ord").toString());
    String nodeHandle = (String) input.get("ord");
    // for audit record.
    PointListUtil.logAuditRecord("PointListServlet", nodeHandle,
        "Fetch Points, Views, Graphics and Schedules", "Request", user.getUsername());
    PointListViewsParser objParser = new PointListViewsParser();
    PxControlPointsScan objScan = new PxControlPointsScan();
    JSONArray graphics = objScan.findAllGraphicViews(nodeHandle, user);
    JSONArray schedules = new JSONArray();
    // Schedules are only gathered for supported brands and never for Px page nodes.
    if (doesBrandSupportsSchedule() && !PointListUtil.isPxPage(nodeHandle)) {
      schedules = getSchedules(nodeHandle, context);
    }
    JSONArray viewsArray = objParser.getAllViewsForNodeAndItsParents(nodeHandle);
    // Sets user and groupingReference again and chooses the point source from the same input.
    JSONArray pointsArray = readPointsForNode(groupingReference, input, user, context);
    // arrays lengths for audit record.
    PointListUtil.logAuditRecord("PointListServlet", nodeHandle,
        "Fetch Points, Views, Graphics and Schedules",
        "Response with:(" + pointsArray.length() + "," + viewsArray.length() + ","
            + graphics.length() + "," + schedules.length() + ")",
        user.getUsername());
    // response has 4 JSONarray list.
    return (new JSONObject()
        .put("views", viewsArray)
        .put("points", pointsArray)
        .put("graphics", graphics)
        .put("schedules", schedules)
        .toString());
  }

  /**
   * Brand names are compared exactly, including the trailing hyphen in "Alerton-".
   */
  private boolean doesBrandSupportsSchedule() {
    return (PointListUtil.getBrandFromLicenseFile().equals("Trend")
        || PointListUtil.getBrandFromLicenseFile().equals("Alerton-"));
  }

  /**
   * Finds schedule import extensions under the node, climbs from each one to its owning weekly
   * schedule, and turns that schedule into JSON. A schedule reached through several extensions
   * appears once for each of them.
   */
  private JSONArray getSchedules(String ord, Context ctx) {
    JSONArray schedulesArray = new JSONArray();
    String scheudleTypeToSearch = getScheduleTypeSpecAsPerBrand();
    String bqlQry = ord + "|bql:select * from " + scheudleTypeToSearch;
    BComponent component = (BComponent) BOrd.make(ord).resolve().get();
    if (component instanceof BPointListViewService) {
      // For the point-list service node, the search is limited to the station's Drivers folder
      // instead of the whole station.
      bqlQry = "station:|slot:/Drivers|bql:select * from " + scheudleTypeToSearch;
    }
    BScheduleImportExt scheduleExt = null;
    try {
      BITable scheduleImportExt =
          (BITable) BOrd.make(bqlQry).resolve(Sys.getStation(), ctx).get();
      // First declared the Table cursor. and then calling next method for each point
      // if available.
      try (TableCursor scheduleCursor = scheduleImportExt.cursor()) {
        while (scheduleCursor.next()) {
          scheduleExt = (BScheduleImportExt) scheduleCursor.get();
          BComponent schedule = getParentSchedule(scheduleExt);
          if (schedule != null) {
            schedulesArray.put(processSchedules(schedule));
          }
        }
      }
    } catch (UnresolvedException ure) {
      PointListUtil.LOG.log(Level.SEVERE, "unable to resolve ord" + bqlQry, ure);
    }
    return schedulesArray;
  }

  /**
   * Maps the licensed brand to the type spec used in BQL; any other brand yields an empty string.
   */
  private String getScheduleTypeSpecAsPerBrand() {
    String scheudleImportTypeSpec;
    if (PointListUtil.getBrandFromLicenseFile().equals("Trend")) {
      scheudleImportTypeSpec = "TrendN4:TrendScheduleImport";
    } else if (PointListUtil.getBrandFromLicenseFile().equals("Alerton-")) {
      scheudleImportTypeSpec = "driver:ScheduleImportExt";
    } else {
      scheudleImportTypeSpec = "";
    }
    return scheudleImportTypeSpec;
  }

  /**
   * This method return parent schedule components.
   *
   * @param bComponent - component .
   * @return schedule component.
   */
  private BComponent getParentSchedule(BComponent bComponent) {
    // Walks up parents recursively. It returns the first weekly schedule found, and null at a
    // device or at the root. For example, an extension nested in a folder under a schedule returns
    // that schedule, while an extension directly under a device returns null. A failed cast or
    // other error is logged and returns null.
    BComponent obj = null;
    try {
      obj = (BComponent) bComponent.getParent();
      if (null == obj) {
        return obj;
      } else if (obj instanceof BWeeklySchedule) {
        return obj;
      } else if (obj instanceof BDevice) {
        return null;
      } else {
        return getParentSchedule(obj);
      }
    } catch (Exception ex) {
      PointListUtil.LOG.log(Level.SEVERE, "Error occurred while getting parent", ex);
    }
    return obj;
  }

  /**
   * This method gets schedule json array.
   *
   * @param schedules - schedule components.
   * @return schedules array .
   */
  private JSONArray prepareSchedulesArray(Set<BComponent> schedules) {
    // Applies the same permission filter as processControlPoints. Null results are not filtered
    // out here, though processSchedules always builds an object.
    return new JSONArray(
        schedules.stream()
            .filter(schedule -> {
              return checkUserPermission ? getUserPermission(schedule) : true;
            })
            .map(schedule -> {
              return processSchedules(schedule);
            })
            .collect(Collectors.toList()));
  }

  /**
   * This method gets schedule json.
   *
   * @param schedule - schedule component.
   * @return schedule json object.
   */
  private JSONObject processSchedules(BComponent schedule) {
    // Queries the import extensions below the schedule and keeps the last one the cursor returns.
    // If the query fails, scheduleExt stays null, so status becomes "" and the default scheduler
    // view path is used.
    BScheduleImportExt scheduleExt = null;
    try {
      String bqlQry = schedule.getAbsoluteOrd() + "|bql:select * from "
          + getScheduleTypeSpecAsPerBrand();
      BITable scheduleImportExt =
          (BITable) BOrd.make(bqlQry).resolve(Sys.getStation()).get();
      // First declared the Table cursor. and then calling next method for each point
      // if available.
      try (TableCursor scheduleExtCursor = scheduleImportExt.cursor()) {
        while (scheduleExtCursor.next()) {
          scheduleExt = (BScheduleImportExt) scheduleExtCursor.get();
        }
      }
    } catch (Exception e) {
      PointListUtil.LOG.log(Level.SEVERE, "Error occurred while processing schedules " + e);
    }
    return (new JSONObject()
        .put("name", schedule.getDisplayName(null))
        .put("pointId", schedule.getOrdInSession())
        .put("status", scheduleExt != null ? ReadPointDetails.getPointStatus(scheduleExt.getStatus()) : "")
        .put("value", getValue(schedule))
        .put("typeId", "13")
        .put("slotPath", getScheduleViewPath(schedule, scheduleExt))
        .put("path", schedule.getSlotPath())
        .put("rowGroup", "Time Schedules"));
  }

  /**
   * Defaults to the schedule's Scheduler view. When the extension's type string matches the Trend
   * import type, ignoring case, the path points to the extension's scheduleHome view instead.
   */
  private String getScheduleViewPath(BComponent schedule, BScheduleImportExt scheduleExt) {
    String path = schedule.getSlotPath() + "|view:schedule:Scheduler";
    String trendScheduleImportType = "TrendN4:TrendScheduleImport";
    if (scheduleExt != null && trendScheduleImportType.equalsIgnoreCase(scheduleExt.getType().toString())) {
      path = scheduleExt.getSlotPath().toString().concat("|view:scheduleHome");
    }
    return path;
  }

  /**
   * This method returns value .
   *
   * @param schedule - schedule component .
   * @return value string.
   */
  private String getValue(BComponent schedule) {
    // Reads the current output value of boolean, numeric, enum or string schedules. Any other
    // schedule type gives null.
    String out = null;
    if (schedule instanceof BBooleanSchedule) {
      out = getValuesForBoolean((BBooleanSchedule) schedule);
    } else if (schedule instanceof BNumericSchedule) {
      out = ((BNumericSchedule) schedule).getOut().getValueValue().toString();
    } else if (schedule instanceof BEnumSchedule) {
      out = ((BEnumSchedule) schedule).getOut().getValueValue().toString();
    } else if (schedule instanceof BStringSchedule) {
      out = ((BStringSchedule) schedule).getOut().getValueValue().toString();
    }
    return out;
  }

  /**
   * This method return value for boolean schedule.
   *
   * @param schedule - schedule component .
   * @return value string.
   */
  private static String getValuesForBoolean(BBooleanSchedule schedule) {
    // With no facets, the raw output is used. Otherwise true maps to the "trueText" facet and
    // false to "falseText", falling back to "true" or "false". For example, trueText=Occupied with
    // output true gives "Occupied". A null output gives "false".
    String output;
    BFacets facets = schedule.getFacets();
    BValue value = schedule.getOut().getValueValue();
    if (facets.isEmpty()) {
      output = schedule.getOut().getValueValue().toString();
    } else if (value != null) {
      // The cast assumes a boolean schedule's output value is a BBoolean.
      if (((BBoolean) value).getBoolean()) {
        output = getFacetValue(facets, "trueText", TRUE);
      } else {
        output = getFacetValue(facets, "falseText", "false");
      }
    } else {
      output = "false";
    }
    return output;
  }

  /**
   * This method return return facet value for boolean schedule.
   *
   * @param facets - pass component facets.
   * @param key - facet key.
   * @param defaultValue - default value to facet.
   * @return default value or actual value.
   */
  private static String getFacetValue(BFacets facets, String key, String defaultValue) {
    // A missing key returns the supplied default; any present value is returned through its
    // toString form.
    BObject object = facets.get(key);
    if (object == null) {
      return defaultValue;
    } else {
      return object.toString();
    }
  }
}

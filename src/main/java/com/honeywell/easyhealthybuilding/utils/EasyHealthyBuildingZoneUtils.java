/*
 * Manages zone components held as children of the EasyHealthyBuildingService component. It creates
 * zones with an assigned id and a display name kept unique regardless of case, and renames,
 * enables, executes, removes and looks them up by BQL or NEQL. Removing a zone first unlinks every
 * tagged sensor point and schedule from it, and only then takes the zone off its parent. Other
 * helpers fire events that carry a numeric id and a JSON or text message, and map a point's tags
 * to a notification level from its zone's KPI wellness. Further helpers strip extensions from
 * control points and convert temperatures between unit names.
 */
package com.honeywell.easyhealthybuilding.utils;

import com.honeywell.easyhealthybuilding.api.EasyHealthyBuildingApi;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BThemeEnum;
import com.honeywell.easyhealthybuilding.model.enumerate.BWellnessEnum;
import com.honeywell.easyhealthybuilding.model.event.BEasyHealthyBuildingEvent;
import com.honeywell.easyhealthybuilding.model.kpi.base.BAbstractKpi;
import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.history.ext.BIntervalHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * Every member is static, and the class keeps no state of its own beyond the logger. All zone data
 * lives in the station.
 */
public class EasyHealthyBuildingZoneUtils {

  private static final Logger LOGGER = EasyHealthyBuildingHelper.getLogger();
  private static final Lexicon lex = Lexicon.make(BEasyHealthyBuildingService.class);

  /**
   * Returns the new zone, or null when the service is missing, no id can be assigned or any step
   * throws. The id is assigned before the zone is added because the slot name is built from it; id
   * 4 gives a child slot named "zone4". The display name is then set on that slot separately and
   * need not match the slot name.
   */
  public static BEasyHealthyBuildingZone addZone(String zoneName) {
    BEasyHealthyBuildingZone zone = null;
    try {
      BEasyHealthyBuildingService service = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
      if (service == null) {
        LOGGER.log(Level.FINER, "EasyHealthyBuildingService is not found");
        return null;
      }

      zone = new BEasyHealthyBuildingZone();
      ZoneIdAssigner idAssigner = ZoneIdAssigner.getInstance();
      boolean ok = idAssigner.assignZoneId(zone);
      if (!ok) {
        LOGGER.log(Level.FINER, "Failed to assign zone id");
        return null;
      }
      // The requested name is trimmed. If it equals an existing zone's display name regardless of
      // case, it is replaced by a numbered variant, for example "Lobby" becomes "Lobby1".
      zoneName = handleZoneDisplayName(zoneName);
      Property property = service.add("zone" + zone.getZoneId(), zone);
      service.setDisplayName(property, BFormat.make(zoneName), null);
    } catch (Exception ex) {
      LOGGER.log(Level.FINER, "Failed to create zone", ex);
      zone = null;
    }
    return zone;
  }

  /**
   * Trims the name, then looks for an existing zone whose display name equals it when case is
   * ignored. Without a match the trimmed name comes back as is. With a match, the matched zone's
   * trimmed display name is read back through its "zone"+id slot and getAvailableZoneName picks a
   * free variant; any exception there yields null.
   */
  private static String handleZoneDisplayName(String zoneName) {
    zoneName = zoneName.trim();
    BEasyHealthyBuildingService service = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
    String commonQueryStringPart = "slot:/Services/EasyHealthyBuildingService|bql:select displayName from easyHealthyBuilding:EasyHealthyBuildingZone where lower(displayName)";
    String lowerZoneName = zoneName.toLowerCase();
    BEasyHealthyBuildingZone match = null;
    BEasyHealthyBuildingZone[] existingZones = service.getChildren(BEasyHealthyBuildingZone.class);
    for (BEasyHealthyBuildingZone existingZone : existingZones) {
      // Only the first case-insensitive match is used; the loop stops there.
      if (lowerZoneName.equals(String.valueOf(existingZone.getDisplayName(null)).toLowerCase())) {
        match = existingZone;
        break;
      }
    }
    if (match != null) {
      try {
        String name = service.get("zone" + match.getZoneId()).asComplex().getDisplayName(null).trim();
        zoneName = getAvailableZoneName(name, zoneName, service, commonQueryStringPart);
      } catch (Exception ex) {
        if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
          LOGGER.log(Level.FINER, "Failed to create zone", ex);
        }
        return null;
      }
    }
    return zoneName;
  }

  /**
   * Builds a free name from a clashing one. The trailing digit run gives the starting number, and
   * the text before it, trimmed, gives the prefix. A name made only of digits takes the numeric
   * path, and a name containing any other character takes the prefix path. When name and zoneName
   * differ ignoring case, zoneName is returned unchanged.
   */
  private static String getAvailableZoneName(String name, String zoneName, BEasyHealthyBuildingService service, String commonQueryStringPart) {
    int numericPart = 0;
    if (name.equalsIgnoreCase(zoneName)) {
      // A trailing digit run too large for an int makes parseInt throw here, outside the try
      // below. handleZoneDisplayName catches that and returns null.
      numericPart = getNumericPart(zoneName);
      String tempZone = getNonNumericPart(zoneName).trim();

      Set<String> displayNames = new HashSet<>();
      boolean found = false;
      try {
        // Parses only when the whole name is digits, because getNonNumericPart then returns the
        // full string. For example "12" stays "12", while "Room12" becomes "Room", throws, and
        // sends control to the catch.
        Integer.parseInt(tempZone);
        // Only zones whose display name is all digits are collected, trimmed and lowercased, since
        // only those can clash with a numeric candidate.
        displayNames = Arrays.stream(service.getDynamicPropertiesArray()).filter(property -> service.get(property) instanceof BEasyHealthyBuildingZone)
          .filter(property -> isNumericDisplayName(((BEasyHealthyBuildingZone) service.get(property)).getDisplayName(null)))
          .map(property -> ((BEasyHealthyBuildingZone) service.get(property)).getDisplayName(null).trim().toLowerCase()).collect(Collectors.toSet());

        // found is always false here, so the helper always searches. Existing "12" and "13" with a
        // requested "12" yield "14".
        zoneName = handleNumericPartOfZone(found, zoneName, displayNames, numericPart);
      } catch (NumberFormatException nfe) {
        // This catch is the branch for names that contain non-digits; reaching it is not an error.
        String lowerPrefix = tempZone.toLowerCase();
        BEasyHealthyBuildingZone[] existingZones = service.getChildren(BEasyHealthyBuildingZone.class);
        for (BEasyHealthyBuildingZone zoneObj : existingZones) {
          // Only display names that start with the prefix, ignoring case, are gathered, which
          // covers every candidate the loop below can build.
          if (!String.valueOf(zoneObj.getDisplayName(null)).toLowerCase().startsWith(lowerPrefix)) {
            continue;
          }
          String displayName = service.get("zone" + zoneObj.getZoneId()).asComplex().getDisplayName(null);
          displayNames.add(displayName.toLowerCase());
        }
        // The counter is raised before the first check, so the starting number itself is never
        // reused. "Room 5" with "Room6" taken gives "Room7"; the space before the digits is lost
        // because the prefix was trimmed.
        while (!found) {
          numericPart++;
          if (!displayNames.contains((tempZone + numericPart).toLowerCase())) {
            zoneName = tempZone + numericPart;
            found = true;
          }
        }
      }
    }
    return zoneName;

  }

  /**
   * Tries numericPart itself first, then counts upward until its decimal string is absent from
   * displayNames. Unlike the prefix loop, the starting number can be chosen when it is free.
   */
  private static String handleNumericPartOfZone(boolean found, String zoneName, Set<String> displayNames, int numericPart) {
    String tempZone = "";
    while (!found) {
      tempZone = String.valueOf(numericPart);
      if (!displayNames.contains(tempZone.toLowerCase())) {
        zoneName = tempZone;
        found = true;
      }
      numericPart++;
    }
    return zoneName;
  }

  /**
   * Scans from the end for the last non-digit and parses everything after it. "Zone12" gives 12,
   * and "Zone" gives 0 because the digit part is empty. An all-digit name keeps the start at 0, so
   * the whole string is parsed and "42" gives 42. An empty string also gives 0.
   */
  private static int getNumericPart(String displayName) {
    int suffixDigitStartingIndex = 0;
    int index = displayName.length() - 1;
    while (index >= 0) {
      if (!Character.isDigit(displayName.charAt(index))) {
        suffixDigitStartingIndex = index + 1;
        break;
      }
      index--;
    }
    String digitPart = displayName.substring(suffixDigitStartingIndex);
      return digitPart.equals("") ? 0 : Integer.parseInt(digitPart);
  }


  /**
   * Walks back over trailing digits, remembering where the run starts, and cuts there, so "Zone12"
   * gives "Zone". A name with no trailing digits and a name made only of digits both leave the
   * start at 0 and come back whole. getAvailableZoneName relies on this to tell its two paths
   * apart.
   */
  private static String getNonNumericPart(String displayName) {
    int suffixDigitStartingIndex = 0;
    int index = displayName.length() - 1;
    while (index >= 0) {
      if (!Character.isDigit(displayName.charAt(index))) {
        break;
      }
      suffixDigitStartingIndex = index;
      index--;
    }

    return suffixDigitStartingIndex == 0 ? displayName : displayName.substring(0, suffixDigitStartingIndex);

  }

  /**
   *This method used to check the value conted all integer
   * @param value
   * @return
   */
  public static boolean isNumericDisplayName(String value) {
    // The anchors and the plus make the pattern match strings of one or more characters 0-9. An
    // empty value does not match, and neither does null, which String.valueOf turns into "null".
    Pattern pattern = Pattern.compile("(^[0-9]+$)+");
    Matcher matcher = pattern.matcher(String.valueOf(value));
    return matcher.find();
  }

  /**
   * Renames every zone the BQL lookup returns for the id, passing the new name through the same
   * uniqueness step as addZone. Returns true even when no zone has that id; false comes only from
   * a thrown exception.
   */
  public static boolean editZone(int zoneId, String zoneName, Context cx) {
    boolean status = false;
    try {
      List<BEasyHealthyBuildingZone> zones = getZone(zoneId);
      for (BEasyHealthyBuildingZone zone : zones) {
        BComponent parent = (BComponent) zone.getParent();
        zoneName = handleZoneDisplayName(zoneName);
        parent.setDisplayName(zone.getPropertyInParent(), BFormat.make(zoneName), cx);
      }
      status = true;
    } catch (Exception ex) {
      status = false;
      LOGGER.log(Level.FINER, "Failed to edit zone", ex);
    }
    return status;
  }

  /**
   * Returns true whenever nothing throws, including when no zone has the id.
   */
  public static boolean removeZone(int zoneId, Context cx) {
    boolean status = false;
    try {
      List<BEasyHealthyBuildingZone> zones = getZone(zoneId);
      for (BEasyHealthyBuildingZone zone : zones) {
        // The ords are gathered into a list first, so the NEQL cursor is fully read before any
        // point is changed.
        List<String> linkedPointOrds = getLinkedPointOrds(zone);

        // unlink all points link to this zone
        for (String ord : linkedPointOrds) {
          EasyHealthyBuildingPointUtils.removePointFromZone(ord, zoneId, cx);
        }

        EasyHealthyBuildingScheduleUtils.removeScheduleFromZone(zoneId, cx);

        // The flag is set on the zone before it leaves its parent, so it is already in place while
        // the removal is handled.
        zone.setIsActionFromDashboard(true);
        BComponent parent = (BComponent) zone.getParent();
        parent.remove(zone);
      }

      status = true;
    } catch (Exception ex) {
      status = false;
      LOGGER.log(Level.FINER, "Failed to remove zone", ex);
    }

    return status;
  }

  /**
   * Queries every component tagged ehb:sensor in the station and keeps the slot-path ords of those
   * that isPointInZone reports as linked to this zone's id. Tagged components that are not control
   * points are skipped.
   */
  private static List<String> getLinkedPointOrds(BEasyHealthyBuildingZone zone) {
    List<String> linkedPointOrds = new ArrayList<>();

    String neql = "neql:ehb:sensor";
    BITable table = (BITable) BOrd.make(neql).get(Sys.getStation());
    try (TableCursor cursor = table.cursor()) {
      while (cursor.next()) {
        if (!(cursor.get() instanceof BControlPoint)) {
          continue;
        }
        BControlPoint point = (BControlPoint) cursor.get();
        if (EasyHealthyBuildingPointUtils.isPointInZone(point, zone.getZoneId())) {
          linkedPointOrds.add(point.getSlotPathOrd().toString());
        }
      }
    }
    return linkedPointOrds;
  }

  /**
   * Only licensed zones change; an unlicensed zone with the id is left as it is. Failures are
   * logged and swallowed.
   */
  public static void setZoneEnabled(int zoneId, boolean enabled) {
    try {
      List<BEasyHealthyBuildingZone> zones = EasyHealthyBuildingZoneUtils.getZone(zoneId);

      for (BEasyHealthyBuildingZone zone : zones) {
        if (zone.getLicensed()) {
          zone.setEnabled(enabled);
        }
      }
    } catch (Exception ex) {
      LOGGER.log(Level.FINER, "Failed to enable/disable zone", ex);
    }
  }

  /**
   * Scans the service's direct children instead of running a BQL query, and executes only the
   * first zone with the id. With no service or no match it does nothing.
   */
  public static void excuteZone(int zoneId) {
    BEasyHealthyBuildingService service = EasyHealthyBuildingUtils.getEasyHealthyBuildingService();
    if (service == null) {
      return;
    }

    BEasyHealthyBuildingZone[] zones = service.getChildren(BEasyHealthyBuildingZone.class);
    for (BEasyHealthyBuildingZone zone : zones) {
      if (zone.getZoneId() == zoneId) {
        zone.invokeExecute();
        return;
      }
    }
  }
  
  /**
   * Executes the logic specific to zone
   * @param zone The {@BEasyHealthyBuildingZone} object
   */
  public static void excuteZone(BEasyHealthyBuildingZone zone) {
      if(zone != null) {
          zone.invokeExecute();
      }
  }

  /**
   * Gathers the four zone detail views from EasyHealthyBuildingApi into one JSON message, so a
   * single event 15 carries all of them.
   */
  public static void fireZoneDataUpdatedEvent() {
    JSONObject message = new JSONObject();
    message.put("kpiDetailsOfEachZone", EasyHealthyBuildingApi.getKpiDetailsOfEachZone());
    message.put("kpiDetailsOfAllZones", EasyHealthyBuildingApi.getKpiDetailsOfAllZones());
    message.put("detailsOfEachZone", EasyHealthyBuildingApi.getDetailsOfEachZone());
    message.put("detailsOfAllZones", EasyHealthyBuildingApi.getDetailsOfAllZones());

    BEasyHealthyBuildingEvent event = new BEasyHealthyBuildingEvent(BEasyHealthyBuildingEvent.ZONE_DATA_UPDATED, message.toString());
    EasyHealthyBuildingUtils.fireEasyHealthyBuildingEvent(event);
  }

  /**
   * Sends an empty JSON object, so only the id tells this event apart from the scroller-speed one
   * below.
   */
  public static void fireEasyHealthyBuildingContactEvent() {
    BEasyHealthyBuildingEvent event = new BEasyHealthyBuildingEvent();
    event.setId(BEasyHealthyBuildingEvent.CONTACT_CHANGED);
    event.setMessage(new JSONObject().toString());
    EasyHealthyBuildingUtils.fireEasyHealthyBuildingEvent(event);
  }

  public static void fireScrollerSpeedChangeEvent() {
    BEasyHealthyBuildingEvent event = new BEasyHealthyBuildingEvent();
    event.setId(BEasyHealthyBuildingEvent.SPEED_CHANGED);
    event.setMessage(new JSONObject().toString());
    EasyHealthyBuildingUtils.fireEasyHealthyBuildingEvent(event);
  }

  /**
   * Unlike the other events, the message is the theme's toString text rather than JSON.
   */
  public static void fireThemeChangeEvent(BThemeEnum dashboardTheme) {
    BEasyHealthyBuildingEvent event = new BEasyHealthyBuildingEvent();
    event.setId(BEasyHealthyBuildingEvent.THEME_CHANGED);
    event.setMessage(dashboardTheme.toString());
    EasyHealthyBuildingUtils.fireEasyHealthyBuildingEvent(event);
  }

  /**
   * A null argument still fires the event, with an empty zoneId string. Any failure is logged at
   * FINER and not rethrown.
   */
  public static void fireHistoryLoggedEvent(BString zoneIds) {
    try {
      BEasyHealthyBuildingEvent event = new BEasyHealthyBuildingEvent();
      event.setId(BEasyHealthyBuildingEvent.KPI_HISTORY_LOGGED);

      JSONObject jsonObject = new JSONObject();
      jsonObject.put("zoneId", (null == zoneIds ? "" : zoneIds.toString()));

      event.setMessage(jsonObject.toString());
      EasyHealthyBuildingUtils.fireEasyHealthyBuildingEvent(event);
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, ex.getMessage(), ex);
      }
    }
  }

  /**
   * Never returns null; the list is empty when no zone has the id or when the query throws.
   * Several zones come back if ids repeat, which is why callers loop over the result.
   */
  public static List<BEasyHealthyBuildingZone> getZone(int zoneId) {
    List<BEasyHealthyBuildingZone> zones = null;
    try {
      zones = new ArrayList<>();
      String bql = "bql:select * from easyHealthyBuilding:EasyHealthyBuildingZone where zoneId=" + zoneId;
      BITable table = (BITable) BOrd.make(bql).get(Sys.getStation());
      try (TableCursor cursor = table.cursor()) {
        while (cursor.next()) {
          BEasyHealthyBuildingZone zone = (BEasyHealthyBuildingZone) cursor.get();
          zones.add(zone);
        }
      }
    } catch (Exception ex) {
      LOGGER.log(Level.FINER, "Failed to get zone", ex);
      zones = new ArrayList<>();
    }

    return zones;
  }

  /**
   * Maps the KPI type to the zone's KPI child: 1 temperature, 2 humidity, 3 CO2, 4 PM2.5, 5 TVOC,
   * 6 occupancy and 7 air changes. Any other value returns null, so callers must check.
   */
  public static BAbstractKpi getZoneKpiObject(BEasyHealthyBuildingZone zone, int kpiType) {
    BAbstractKpi kpi = null;
    switch (kpiType) {
      case BKpiTypeEnum.TEMPERATURE:
        kpi = zone.getTemperatureKpi();
        break;

      case BKpiTypeEnum.HUMIDITY:
        kpi = zone.getHumidityKpi();
        break;

      case BKpiTypeEnum.CO_2:
        kpi = zone.getCo2Kpi();
        break;

      case BKpiTypeEnum.PM_25:
        kpi = zone.getPm25Kpi();
        break;

      case BKpiTypeEnum.TVOC:
        kpi = zone.getTvocKpi();
        break;

      case BKpiTypeEnum.OCCUPANCY:
        kpi = zone.getOccupancyKpi();
        break;

      case BKpiTypeEnum.AIR_CHANGES_PER_HOUR:
        kpi = zone.getAchKpi();
        break;

      default:
        LOGGER.log(Level.FINER, "Unknown KPI: ", kpiType);
        break;
    }

    return kpi;
  }

  /**
   * Returns the smallest zoneId among unlicensed zones as a string, so ids 7, 3 and 5 give "3".
   * Returns null when every zone is licensed. Query failures are not caught here and reach the
   * caller.
   */
  public static String getNextUnlicenedZoneId() {
    BEasyHealthyBuildingZone zone = null;
    ArrayList<Integer> zoneIds = new ArrayList<>();

    String bql = "bql:select zoneId from easyHealthyBuilding:EasyHealthyBuildingZone where licensed=false";
    BITable table = (BITable) BOrd.make(bql).get(Sys.getStation());
    try (TableCursor cursor = table.cursor()) {
      while (cursor.next()) {
        zoneIds.add((Integer) cursor.get());
      }
    }
    if (zoneIds.size() > 0) {
      Collections.sort(zoneIds);
      return String.valueOf(zoneIds.get(0));
    } else {
      return null;
    }
  }

  /**
   * Follows the same empty-on-failure rule as getZone, filtered on enabled instead of on id.
   */
  public static List<BEasyHealthyBuildingZone> getAllEnabledZones() {
    List<BEasyHealthyBuildingZone> zones = null;
    try {
      zones = new ArrayList<>();
      String bql = "bql:select * from easyHealthyBuilding:EasyHealthyBuildingZone where enabled=true";
      BITable table = (BITable) BOrd.make(bql).get(Sys.getStation());
      try (TableCursor cursor = table.cursor()) {
        while (cursor.next()) {
          BEasyHealthyBuildingZone zone = (BEasyHealthyBuildingZone) cursor.get();
          zones.add(zone);
        }
      }
    } catch (Exception ex) {
      LOGGER.log(Level.FINER, "Failed to get zone", ex);
      zones = new ArrayList<>();
    }
    return zones;
  }

  /**
   * The component the ord resolves to is used only to reach its parent, which carries the
   * ehb:zoneId tag as a comma-separated string. Ids are tried in order, and the first one whose
   * zone yields a type wins. A missing tag, an id that does not parse (such as one with a space),
   * or a parent that is not a control point throws and returns null.
   */
  public static String getPointNotificationType(BOrd ord) {
    try {
      BComponent comp = (BComponent) ord.get(Sys.getStation());
      String kpiNotificationType = null;
      comp = (BComponent) comp.getParent();
      BString zoneIds = (BString) comp.get(SlotPath.escape("ehb:zoneId"));
      String[] zoneIdArray = zoneIds.getString().split(",");
      for (String zoneId : zoneIdArray) {
        int id = Integer.parseInt(zoneId);
        kpiNotificationType = getLinkedPointZoneNotificationType(comp, id);
        if (kpiNotificationType != null) {
          return kpiNotificationType;
        }
      }
      return kpiNotificationType;
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.log(Level.FINER, ex.getMessage(), ex);
      }
      return null;
    }
  }

  /**
   * Scans all zones rather than querying by id, so if several share the id the last one decides.
   * Null means no zone has the id or the point carries none of the KPI tags.
   */
  private static String getLinkedPointZoneNotificationType(BComponent comp, int id) {
    String kpiNotificationType = null;
    List<BEasyHealthyBuildingZone> zones = EasyHealthyBuildingUtils.getAllZones();
    for (BEasyHealthyBuildingZone zone : zones) {
      if (zone.getZoneId() != id) {
        continue;
      }
      kpiNotificationType = getKpiNotificationType((BControlPoint) comp, zone);
    }
    return kpiNotificationType;
  }

  /**
   * The first KPI tag found on the point picks which zone KPI is read, checked in the order
   * temperature, humidity, CO2, PM2.5, TVOC, air changes. A point with several tags reports only
   * the first. There is no occupancy branch, so an occupancy-only point gives null.
   */
  private static String getKpiNotificationType(BControlPoint comp, BEasyHealthyBuildingZone zone) {
    if (comp.get(SlotPath.escape("ehb:temperature")) != null) {
      int kpiWellness = zone.getTemperatureKpi().getKpiWellness().getOrdinal();
      return notificationType(kpiWellness);
    } else if (comp.get(SlotPath.escape("ehb:humidity")) != null) {
      int kpiWellness = zone.getHumidityKpi().getKpiWellness().getOrdinal();
      return notificationType(kpiWellness);
    } else if (comp.get(SlotPath.escape("ehb:co2")) != null) {
      int kpiWellness = zone.getCo2Kpi().getKpiWellness().getOrdinal();
      return notificationType(kpiWellness);
    } else if (comp.get(SlotPath.escape("ehb:pm25")) != null) {
      int kpiWellness = zone.getPm25Kpi().getKpiWellness().getOrdinal();
      return notificationType(kpiWellness);
    } else if (comp.get(SlotPath.escape("ehb:tvoc")) != null) {
      int kpiWellness = zone.getTvocKpi().getKpiWellness().getOrdinal();
      return notificationType(kpiWellness);
    } else if (comp.get(SlotPath.escape("ehb:airChangesPerHour")) != null) {
      int kpiWellness = zone.getAchKpi().getKpiWellness().getOrdinal();
      return notificationType(kpiWellness);
    } else {
      return null;
    }
  }

  /**
   * Maps the wellness ordinal to a level: 1 is urgent, 2 and 3 are high and 4 is low. 0 and any
   * other value give null.
   */
  private static String notificationType(int kpiWellness) {
    switch (kpiWellness) {
      case BWellnessEnum.INADEQUATE:
        return "urgent";
      case BWellnessEnum.POOR:
        return "high";
      case BWellnessEnum.FAIR:
        return "high";
      case BWellnessEnum.GOOD:
        return "low";
    }
    return null;
  }

  /**
   * Strips, through removeExtensions, the tags and extensions from each control point that holds
   * one of these history extensions; zone components are not touched here. Per-point results are
   * overwritten and success is set true after the loop. False comes only from an exception outside
   * removeExtensions, such as while listing the extensions or casting a parent.
   */
  public static boolean clearAllZones() {
    boolean success = false;
    try {
      List<BIntervalHistoryExt> allEasyHistoryExtensions = EasyHealthyBuildingHistoryUtils.getAllEasyHistoryExtensions();
      BComponent parent;
      for (BIntervalHistoryExt historyExt : allEasyHistoryExtensions) {
        parent = (BComponent) historyExt.getParent();
        success = removeExtensions(historyExt, parent);
      }
      success = true;
    } catch (Exception ex) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER, "Error in clearing Zones", ex);
      }
    }
    return success;
  }

  /**
   * Acts only on control points and returns false for any other parent. KPI tags go first, then
   * the history extension slot found by name, then the two alarm extensions when present. An
   * exception partway leaves the earlier removals in place and returns false.
   */
  private static boolean removeExtensions(BIntervalHistoryExt historyExt, BComponent parent) {
    boolean success = false;
    try {
      if (parent instanceof BControlPoint) {
        EasyHealthyBuildingPointUtils.removeKpiTags((BControlPoint) parent);
        Property slot = parent.getProperty(historyExt.getName());
        if (slot != null) {
          parent.remove(slot);
        }
        Property propertyAlarmNumeric = parent.getProperty("ehBuildingOutOfRangeAlarmExt");
        Property propertyAlarmBoolean = parent.getProperty("ehBuildingBooleanChangeOfStateAlarmExt");
        if (propertyAlarmNumeric != null) {
          parent.remove(propertyAlarmNumeric);
        }
        if (propertyAlarmBoolean != null) {
          parent.remove(propertyAlarmBoolean);
        }
        success = true;
      }
    } catch (Exception ex) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER, "Error in removing Ehb extensions", ex);
      }
    }
    return success;
  }

  /**
   * Dispatches on the source unit name, which must match the lowercase strings exactly. An unknown
   * source unit returns the value unchanged after a FINER log. So does a target the converter does
   * not know, including a target equal to the source.
   */
  public static double getKPIRangeValue(double value, String fromUnit, String toUnit) {
    double rangeVal = value;
    switch (fromUnit) {
      case "celsius":
        return convertCelciusToOtherUnits(value, toUnit);
      case "fahrenheit":
        return convertFarenheitToOtherUnits(value, toUnit);
      case "kelvin":
        return convertKelvinToOtherUnits(value, toUnit);
      case "millikelvin":
        return convertMilliKelvinToOtherUnits(value, toUnit);
      default:
        if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.log(Level.FINER, "Could not Recognize the unit " + fromUnit);
        }
    }
    return rangeVal;
  }

  /**
   * For example, 25 gives 77 fahrenheit and 298.15 kelvin.
   */
  private static double convertCelciusToOtherUnits(double value, String toUnit) {
    switch (toUnit) {
      case "fahrenheit":
        return (((value * 9 / 5) + 32));
      case "kelvin":
        return value + 273.15;
      case "millikelvin":
        return (value + 273.15) * 1000;
      default:
        if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.log(Level.FINER, "Could not Recognize the unit " + toUnit);
        }
    }
    return value;
  }

  /**
   * For example, 212 gives 100 celsius and 373.15 kelvin.
   */
  private static double convertFarenheitToOtherUnits(double value, String toUnit) {
    switch (toUnit) {
      case "celsius":
        return (value - 32) * 5 / 9;
      case "kelvin":
        return ((value - 32) * 5 / 9) + 273.15;
      case "millikelvin":
        return (((value - 32) * 5 / 9) + 273.15) * 1000;
      default:
        if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.log(Level.FINER, "Could not Recognize the unit " + toUnit);
        }
    }
    return value;
  }

  /**
   * For example, 300 gives about 26.85 celsius and about 80.33 fahrenheit.
   */
  private static double convertKelvinToOtherUnits(double value, String toUnit) {
    switch (toUnit) {
      case "celsius":
        return value - 273.15;
      case "fahrenheit":
        return ((((value - 273.15) * 9) / 5) + 32);
      case "millikelvin":
        return value * 1000;
      default:
        if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.log(Level.FINER, "Could not Recognize the unit " + toUnit);
        }
    }
    return value;
  }

  private static double convertMilliKelvinToOtherUnits(double value, String toUnit) {
    switch (toUnit) {
      case "celsius":
        return (value / 1000) - 273.15;
      case "fahrenheit":
        return ((((value / 1000) - 273.15) * 9) / 5) + 32;
      case "kelvin":
        return value / 1000;
      default:
        if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.log(Level.FINER, "Could not Recognize the unit " + toUnit);
        }
    }
    return value;
  }

  /**
   * Used to un-hide existing zones
   *
   * @param service
   */
  public static void unHidezone(BEasyHealthyBuildingService service) {
    // Clears only the HIDDEN flag on each zone's slot and leaves its other flags as they were. A
    // failure stops the loop and is logged at WARNING without the exception.
    try {
      BEasyHealthyBuildingZone[] zones = service.getChildren(BEasyHealthyBuildingZone.class);
      for (BEasyHealthyBuildingZone zone : zones) {
        // The slot is looked up by the zone's own name, which is its slot name in the service.
        Slot slot = service.getSlot(zone.getName().toString());
        if (Flags.isHidden(service, slot)) {
          service.setFlags(slot, Flags.remove(service.getFlags(slot), Flags.HIDDEN));
        }
      }
    } catch (Exception ex) {
      if (LOGGER.isLoggable(Level.WARNING)) {
        LOGGER.log(Level.WARNING, "Error while trying trying to unhide the zones");
      }
    }
  }

}

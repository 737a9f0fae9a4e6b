/*
 * Supplies the station-side alarm helpers for healthy-building KPIs: counting and filtering alarm
 * records with BQL queries, keeping one alarms recipient under the alarm service linked to the
 * right alarm classes, and working out out-of-range limits for KPI points. The alarm service found
 * through Sys is the shared state: the recipient is looked up among its dynamic slots and nested
 * folders, and it is created and relinked when missing. Relinking always clears every existing
 * link first and then adds one link per class. Almost every public method catches its own
 * exceptions, logs them at FINER, and returns a fallback value instead of throwing.
 */
package com.honeywell.easyhealthybuilding.utils;

import com.honeywell.easyhealthybuilding.alarm.BEasyHealthyBuildingAlarmClass;
import com.honeywell.easyhealthybuilding.alarm.BEasyHealthyBuildingAlarmsRecipient;
import com.honeywell.easyhealthybuilding.alarm.BEasyHealthyBuildingOutOfRangeAlgorithm;
import com.honeywell.easyhealthybuilding.constants.EasyHealthyBuildingConstants;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.enumerate.BKpiTypeEnum;
import com.honeywell.easyhealthybuilding.model.event.BEasyHealthyBuildingEvent;
import com.tridium.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.units.BUnit;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;

/**
 * Easy Healthy Building Alarm Utilities.
 */
public class EasyHealthyBuildingAlarmUtils {
  /**
   * Selects only unacknowledged records; buildQuery appends an alarm-class clause to it, so this
   * string must end at its where condition.
   */
  private static final String BQL_ALARM = "alarm:|bql:select sourceState,ackState,priority where ackState='unacked'";
  /**
   * Serves as both the slot name under the alarm service and the alarm class name that the
   * open-alarm queries filter on.
   */
  public static final String EASY_HB_ALARM_CLASS_NAME = "easyHealthyBuildingAlarmClass";
  private static final Lexicon lex = Lexicon.make(EasyHealthyBuildingAlarmUtils.class);

  /**
   * Only static helpers are exposed, so the class is never instantiated.
   */
  private EasyHealthyBuildingAlarmUtils() {
  }


  /**
   * Gets the counts of unacknowledged EHB alarms.
   *
   * @return {@link JSONObject}
   */
  public static JSONObject getAlarmCounts() {
    // The counts are put into the result only after the cursor is fully read, so any failure while
    // querying returns an empty object rather than partial counts.
    JSONObject result = new JSONObject();
    int highCount = 0;
    int mediumCount = 0;
    int lowCount = 0;
    try {
      try (TableCursor cursor = ((BITable) BOrd.make(buildQuery()).get(Sys.getStation())).cursor()) {
      while (cursor.next()) {
        BAlarmRecord alarmRecord = (BAlarmRecord) cursor.get();
        BSourceState sourceState = (alarmRecord.getSourceState());
        int priority = alarmRecord.getPriority();
        // The bucket depends only on the source state: any state other than normal counts as high,
        // and a normal record counts as medium.
        if (!sourceState.equals(BSourceState.normal)) {
          highCount++;
        } else if (sourceState.equals(BSourceState.normal)) {
          mediumCount++;
        } else {
          lowCount++;
        }
      }
      }
      result.put("high", highCount);
      result.put("medium", mediumCount);
      result.put("low", lowCount);

    } catch (Exception ex) {
      if (EasyHealthyBuildingHelper.getLogger().isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.getLogger().log(Level.FINER, "Error in reading alarms", ex);
      }
    }
    return result;
  }

  /**
   * Builds Query to get EHB Alarms.
   *
   * @return {@link String}
   */
  private static String buildQuery() {
    return BQL_ALARM + getAlarmClassFilter();
  }

  /**
   * Return Filter condition for combining alarm classes.
   *
   * @return {@link String}
   */
  private static String getAlarmClassFilter() {
    // This clause is kept when the KPI class list is empty or cannot be read.
    String alarmClassFilters = " and alarmClass=''";

    try {
      List<String> allClasses = EasyHealthyBuildingUtils.getAlarmClassOfAllKpi();

      if (allClasses.size() > 0) {
        alarmClassFilters = " and (";
      }
      // Builds an OR group inside parentheses so it combines with the preceding ackState
      // condition. For example, classes a, b, c give " and (alarmClass='a' or alarmClass='b' or
      // alarmClass='c')", and a single class a gives " and (alarmClass='a')".
      for (int i = 0; i < allClasses.size(); i++) {

        if (i == 0) {
          alarmClassFilters = alarmClassFilters + "alarmClass='" + allClasses.get(i) + "'";
          if (allClasses.size() == 1) {
            alarmClassFilters = alarmClassFilters + ")";
          }
        } else if (i == allClasses.size() - 1) {
          alarmClassFilters = alarmClassFilters + " or alarmClass='" + allClasses.get(i) + "')";
        } else {
          alarmClassFilters = alarmClassFilters + " or alarmClass='" + allClasses.get(i) + "'";
        }
      }
    } catch (Exception ex) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER,
            "Error in getting Alarm classes",
            ex);
      }
    }
    return alarmClassFilters;
  }


  /**
   * Get {@link BEasyHealthyBuildingAlarmsRecipient} from Alarm Service.
   *
   * @param bAlarmService {@link BAlarmService}
   * @return {@link BEasyHealthyBuildingAlarmsRecipient}
   */
  private static BEasyHealthyBuildingAlarmsRecipient getHealthyBuildingRecipient(BAlarmService bAlarmService) {
    BEasyHealthyBuildingAlarmsRecipient healthyBuildingAlarmsRecipient = null;
    // Only dynamic slots are scanned. A folder without a recipient keeps what was found before, so
    // the last recipient found in property order is returned.
    Property[] properties = bAlarmService.getDynamicPropertiesArray();
    for (Property p : properties) {
      // A failure on one slot is logged and the scan carries on with the next slot.
      try {
        if (bAlarmService.get(p) instanceof BEasyHealthyBuildingAlarmsRecipient) {

          healthyBuildingAlarmsRecipient = (BEasyHealthyBuildingAlarmsRecipient) bAlarmService.get(p);
        } else if (bAlarmService.get(p) instanceof BFolder) {
          BEasyHealthyBuildingAlarmsRecipient inFolder = getHealthyBuildingRecipientFromFolders((BFolder) bAlarmService.get(p));
          if (inFolder != null) {
            healthyBuildingAlarmsRecipient = inFolder;
          }
        }
      } catch (Exception exInner) {
        if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
          EasyHealthyBuildingHelper.logError(Level.FINER,
              "Error in getting HealthyBuildingRecipient",
              exInner);
        }
      }
    }
    return healthyBuildingAlarmsRecipient;
  }

  /**
   * Get {@link BEasyHealthyBuildingAlarmsRecipient} from folder.
   *
   * @param bFolder {@link BFolder}
   * @return {@link BEasyHealthyBuildingAlarmsRecipient}
   */
  private static BEasyHealthyBuildingAlarmsRecipient getHealthyBuildingRecipientFromFolders(BFolder bFolder) {
    BEasyHealthyBuildingAlarmsRecipient healthyBuildingAlarmsRecipient = null;
    try {
      // Searches nested folders recursively to any depth. Unlike the service-level scan, one
      // failure here abandons the rest of this folder.
      Property[] properties = bFolder.getDynamicPropertiesArray();
      for (Property p : properties) {
        if (bFolder.get(p) instanceof BEasyHealthyBuildingAlarmsRecipient) {

          healthyBuildingAlarmsRecipient = (BEasyHealthyBuildingAlarmsRecipient) bFolder.get(p);
        } else if (bFolder.get(p) instanceof BFolder) {
          BEasyHealthyBuildingAlarmsRecipient inFolder = getHealthyBuildingRecipientFromFolders((BFolder) bFolder.get(p));
          if (inFolder != null) {
            healthyBuildingAlarmsRecipient = inFolder;
          }
        }
      }
    } catch (Exception ex) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER,
            "Error in HealthyBuildingRecipient",
            ex);
      }
    }
    return healthyBuildingAlarmsRecipient;
  }

  /**
   * Returns EHB Alarm Classes from List of Alarm Classes.
   *
   * @param alarmClassList List of {@link BAlarmClass}
   * @return List of {@link BAlarmClass}
   */
  private static List<BAlarmClass> getHealthyBuildingClasess(List<BAlarmClass> alarmClassList) {

    // Matches on the component name, so a class counts as healthy-building only when its slot name
    // is in the KPI class list.
    List<String> allClasses = EasyHealthyBuildingUtils.getAlarmClassOfAllKpi();

    // Returns a new growable list, which updateAlarmsConsole relies on when it adds a created
    // class to the result.
    List<BAlarmClass> healthyBuildingClasses = new ArrayList();

    for (BAlarmClass alarmClass : alarmClassList) {

      if (allClasses.contains(alarmClass.getName())) {
        healthyBuildingClasses.add(alarmClass);
      }
    }
    return healthyBuildingClasses;

  }

  /**
   * Update EHB alarms recipient links.
   *
   * @param context {@link Context}
   * @return true if the update succeeded.
   */
  public static boolean updateAlarmsConsole(Context context) {
    // Returns true only when the alarm service exists and every step completed without throwing. A
    // missing service returns false without any change.
    boolean success=false;
    try {
      BAlarmService bAlarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
      if (bAlarmService != null) {

        BAlarmClass[] bAlarmClasses = bAlarmService.getAlarmClasses();
        List<BAlarmClass> bAlarmClassList = Arrays.asList(bAlarmClasses);
        BEasyHealthyBuildingAlarmsRecipient recipient = getHealthyBuildingRecipient(bAlarmService);
        if (recipient == null) {
          // The recipient is created before the classes are checked, so it exists even if the
          // later linking fails.
          recipient = new BEasyHealthyBuildingAlarmsRecipient();
          bAlarmService.add("easyHealthyBuildingAlarmsRecipient", recipient);
        }
        List<BAlarmClass> hbAlarmClasses = getHealthyBuildingClasess(bAlarmClassList);
        // When no KPI class is present, one is created so the recipient always ends up linked to
        // at least one class.
        if(hbAlarmClasses.size()==0)
        {
          // This returns the class in the fixed slot, adding a new one when the slot is free.
          BAlarmClass firstClass = addAlarmClassToAlarmService(bAlarmService);
          hbAlarmClasses.add(firstClass);
        }
        linkAlarmClasses(hbAlarmClasses, recipient, context);

        success=true;
      }
    }

    catch (Exception ex) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER,
            "Error in Updating EHB alarm console",
            ex);
      }
    }
    return success;
  }


  /**
   * Removes all the links.
   *
   * @param recipient {@link BEasyHealthyBuildingAlarmsRecipient}
   */
  private static void removeAllLinks(BEasyHealthyBuildingAlarmsRecipient recipient) {
    // Iterates over a copy of the link array so that removing links does not disturb the loop.
    // Listeners are notified once, after all links are removed.
    List<BLink> allLinks = Arrays.asList(recipient.getLinks().clone());
    for (BLink link : allLinks) {
      recipient.remove(link);
    }
    fireAlarmLinkUpdateEvent();
  }

  /**
   * Fire alarm link update change event.
   */
  public static void fireAlarmLinkUpdateEvent() {
    JSONObject message = new JSONObject();
    // Sends an empty JSON message, so listeners get only the event code and must refresh whatever
    // they need themselves.
    BEasyHealthyBuildingEvent event = new BEasyHealthyBuildingEvent(BEasyHealthyBuildingEvent.ALARM_LINK_UPDATED,
        message.toString());
    EasyHealthyBuildingUtils.fireEasyHealthyBuildingEvent(event);
  }


  /**
   * Checks Alarm class already exists in links.
   *
   * @param linkList List of {@link BLink}
   * @param alarmClasses {@link BAlarmClass}
   * @param bAlarmClass {@link BAlarmClass}
   * @param recipient {@link BEasyHealthyBuildingAlarmsRecipient}
   * @return true if the link exists.
   */
  private static boolean isLinkExists(List<BLink> linkList,
      List<BAlarmClass> alarmClasses,
      BAlarmClass bAlarmClass,
      BEasyHealthyBuildingAlarmsRecipient recipient) {
    boolean exists = false;

    try {
      // Only links whose source is an alarm class are checked. Because isExists receives and
      // returns the running flag, one match keeps the result true for the rest of the loop.
      for (BLink link : linkList) {
        if (link.getSourceComponent() instanceof BAlarmClass) {
          exists = isExists(alarmClasses, bAlarmClass, recipient, exists, link);
        }
      }
    } catch (Exception ex) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER,
            "Error in Checking links",
            ex);
      }
    }
    return exists;


  }

  private static boolean isExists(List<BAlarmClass> alarmClasses,
      BAlarmClass bAlarmClass,
      BEasyHealthyBuildingAlarmsRecipient recipient,
      boolean exists,
      BLink link) {
    // Classes are compared by handle ord, not by object identity. A link from the same class
    // counts only when it goes from its alarm slot to the recipient's routeAlarm slot.
    if (link.getSourceComponent().getHandleOrd().equals(bAlarmClass.getHandleOrd())) {
      if ("alarm".equals(link.getSourceSlotName()) && "routeAlarm".equals(link.getTargetSlotName())) {
        exists = true;
      }
    } else {
      // As a side effect, a link from any other class that is not in the given list is removed
      // from the recipient while the check runs.
      BAlarmClass alarmClass = (BAlarmClass) link.getSourceComponent();
      if (!alarmClasses.contains(alarmClass)) {
        recipient.remove(link);
      }
    }
    return exists;
  }

  /**
   * Add alarm links.
   *
   * @param alarmClasses List of {@link  BAlarmClass}
   * @param recipient {@link BEasyHealthyBuildingAlarmsRecipient}
   * @param context {@link Context}
   */
  private static void linkAlarmClasses(List<BAlarmClass> alarmClasses,
      BEasyHealthyBuildingAlarmsRecipient recipient,
      Context context) {
    try {

      // Every existing link, including links from sources that are not alarm classes, is dropped
      // before the given classes are relinked. The result is that exactly the listed classes end
      // up linked.
      removeAllLinks(recipient);

      // If adding one link throws, the remaining classes stay unlinked because the whole loop is
      // inside a single try.
      for (BAlarmClass alarmClass : alarmClasses) {

        recipient.addAlarmClassLink(alarmClass);

      }
    } catch (Exception ex) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER,
            "Error in adding links",
            ex);
      }
    }
  }


  /**
   * Get the slot path of the EHB alarms recipient.
   *
   * @return Recipient path.
   */
  public static String getHealthyBuildingAlarmConsolePath() {
    // Returns an empty string when there is no alarm service or no recipient, so callers must
    // treat an empty path as "not configured".
    String path = "";
    BAlarmService bAlarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    if (bAlarmService != null) {
      BEasyHealthyBuildingAlarmsRecipient recipient = getHealthyBuildingRecipient(bAlarmService);
      if (recipient != null) {
        path = recipient.getSlotPathOrd().toString();
      }
    }
    return path;
  }


  /**
   * Runs the full relink and reports only the boolean outcome under the key "success".
   */
  public static JSONObject refreshAlarmLinks(Context context) {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("success", updateAlarmsConsole(context));
    return jsonObject;
  }

  /**
   * Check if the EHB alarms recipient has the alarm console view agent.
   *
   * @return true if the alarm console view is available.
   */
  public static boolean getHonAlarmConsoleViewAvailable() {
    String path = "";
    BAlarmService bAlarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    if (bAlarmService != null) {
      BEasyHealthyBuildingAlarmsRecipient recipient = getHealthyBuildingRecipient(bAlarmService);
      if (recipient != null) {
        // Looks up the agent by its type spec string; a result other than null means the view is
        // registered for the recipient's type.
        if (recipient.getAgents().get("honAlarmConsole:HonAlarmConsole") != null) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Does nothing when the service is missing or a class with the fixed name already exists, so
   * repeated calls add the class at most once.
   */
  public static void addEasyEasyHealthyBuildingAlarmClass() {
    BAlarmService bAlarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    try {
      if (bAlarmService != null) {
        // The array is copied before it is wrapped into a list, which keeps the service's own
        // array out of the stream.
        List<BAlarmClass> bAlarmClassList = Arrays.asList(bAlarmService.getAlarmClasses().clone());
        List<String> names = bAlarmClassList.stream().map(BComplex::getName).collect(Collectors.toList());
        if (!names.contains(EasyHealthyBuildingAlarmUtils.EASY_HB_ALARM_CLASS_NAME)) {
          addAlarmClassToAlarmService(bAlarmService);
        }
      }
    } catch (Exception ex) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER, "Error in adding class", ex);
      }
    }

  }

  private static BAlarmClass addAlarmClassToAlarmService(BAlarmService bAlarmService) {
    BEasyHealthyBuildingAlarmClass easyHealthyBuildingAlarmClass = new BEasyHealthyBuildingAlarmClass();
    // Checks the slot first, because adding a second slot under a name already in use would fail;
    // a class already in that slot is returned instead.
    if (bAlarmService.get(EasyHealthyBuildingAlarmUtils.EASY_HB_ALARM_CLASS_NAME) == null) {
      bAlarmService.add(EasyHealthyBuildingAlarmUtils.EASY_HB_ALARM_CLASS_NAME, easyHealthyBuildingAlarmClass);
    } else if (bAlarmService.get(EasyHealthyBuildingAlarmUtils.EASY_HB_ALARM_CLASS_NAME) instanceof BAlarmClass) {
      return (BAlarmClass) bAlarmService.get(EasyHealthyBuildingAlarmUtils.EASY_HB_ALARM_CLASS_NAME);
    }
    return easyHealthyBuildingAlarmClass;
  }

  public static int getRandomNumber() {
    final SecureRandom random = new SecureRandom();
    // nextInt(99) yields 0 to 98, so the result is in the range 1 to 99 inclusive.
    return random.nextInt(99) + 1;
  }

  /**
   * Get Random number between given limits.
   *
   * @return Random number.
   */
  public static int getRandomNumber(int min, int max) {
    final SecureRandom random = new SecureRandom();
    // The range includes min and excludes max; for example, (5, 10) yields 5 to 9. max must be
    // greater than min, because otherwise nextInt throws IllegalArgumentException.
    return random.nextInt(max - min) + min;
  }

  /**
   * Gets the normal condition limits for outofRange extension, from the zone if given, otherwise the defaults.
   *
   * @param point {@link BControlPoint}
   * @param kpiType KPI type ordinal
   * @param zoneChanged {@link BEasyHealthyBuildingZone}
   * @return List of {@link Double} Values of Minimum and Maximum values
   */

  public static List<Double> getNumericKpiLimits(BControlPoint point, int kpiType, BEasyHealthyBuildingZone zoneChanged) {
    // Ends up holding [min, max]. It is empty for an unknown KPI ordinal, and it may be empty or
    // hold only the minimum if reading the limits throws.
    List<Double> listLimits = new ArrayList<Double>();
    try {
      if (zoneChanged != null) {
        getCustomRangeLimits(listLimits, kpiType, point, zoneChanged);
      } else {

        getDefaultRangeLimits(listLimits, kpiType, point);
      }
    } catch (Exception exception) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER,
            "error while fetching limit",
            exception);
      }
    }
    return listLimits;
  }

  /**
   * Gets the Custom range limits for outofRange extension.
   *
   * @param listLimits {@link List of Double}
   * @param kpiType KPI type ordinal
   * @param point {@link BControlPoint}
   * @param zone {@link BEasyHealthyBuildingZone}
   */
  private static void getCustomRangeLimits(List<Double> listLimits, int kpiType, BControlPoint point, BEasyHealthyBuildingZone zone) {
    // Reads the zone's configured KPI bounds for the given ordinal and adds nothing when the
    // ordinal matches no case.
    BKpiTypeEnum bKpiTypeEnum = BKpiTypeEnum.make(kpiType);
    if (bKpiTypeEnum == BKpiTypeEnum.temperature) {
      listLimits.add(zone.getTemperatureKpi().getMinKpiValue().getValue());
      listLimits.add(zone.getTemperatureKpi().getMaxKpiValue().getValue());
    } else if (bKpiTypeEnum == BKpiTypeEnum.humidity) {
      listLimits.add(zone.getHumidityKpi().getMinKpiValue().getValue());
      listLimits.add(zone.getHumidityKpi().getMaxKpiValue().getValue());
    } else if (bKpiTypeEnum == BKpiTypeEnum.co2) {
      listLimits.add(zone.getCo2Kpi().getMinKpiValue().getValue());
      listLimits.add(zone.getCo2Kpi().getMaxKpiValue().getValue());
    } else if (bKpiTypeEnum == BKpiTypeEnum.pm25) {
      listLimits.add(zone.getPm25Kpi().getMinKpiValue().getValue());
      listLimits.add(zone.getPm25Kpi().getMaxKpiValue().getValue());
    } else if (bKpiTypeEnum == BKpiTypeEnum.tvoc) {
      listLimits.add(zone.getTvocKpi().getMinKpiValue().getValue());
      listLimits.add(zone.getTvocKpi().getMaxKpiValue().getValue());
    } else if (bKpiTypeEnum == BKpiTypeEnum.occupancy) {
      listLimits.add(zone.getOccupancyKpi().getMinKpiValue().getValue());
      // Occupancy has no configured maximum here; the upper limit is the minimum plus one, so a
      // minimum of 10 gives limits [10, 11].
      listLimits.add(zone.getOccupancyKpi().getMinKpiValue().getValue() + 1);
    } else if (bKpiTypeEnum == BKpiTypeEnum.airChangesPerHour) {
      listLimits.add(zone.getAchKpi().getMinKpiValue().getValue());
      listLimits.add(zone.getAchKpi().getMaxKpiValue().getValue());
    }
  }

  /**
   * Gets the Default range limits for outofRange extension.
   *
   * @param kpiType KPI type ordinal
   * @param point {@link BControlPoint}
   */
  private static void getDefaultRangeLimits(List<Double> listLimits, int kpiType, BControlPoint point) {

    // This notice is logged at INFO each time defaults are used.
    if (EasyHealthyBuildingHelper.isLoggable(Level.INFO)) {
      EasyHealthyBuildingHelper.logError(Level.INFO,
          "Setting default limits for" + "the outofRange alarm extension since custom range limits could not be fetched.");
    }
    BKpiTypeEnum bKpiTypeEnum = BKpiTypeEnum.make(kpiType);
    if (bKpiTypeEnum == BKpiTypeEnum.temperature) {
      // Temperature defaults depend on the point's unit facet; every other KPI uses fixed bounds.
      listLimits.addAll(getTemperatureKpiLimits(point));
    } else if (bKpiTypeEnum == BKpiTypeEnum.humidity) {
      listLimits.add(EasyHealthyBuildingConstants.HUMIDITY_MIN);
      listLimits.add(EasyHealthyBuildingConstants.HUMIDITY_MAX);
    } else if (bKpiTypeEnum == BKpiTypeEnum.co2) {
      listLimits.add(EasyHealthyBuildingConstants.CO2_MIN);
      listLimits.add(EasyHealthyBuildingConstants.CO2_MAX);
    } else if (bKpiTypeEnum == BKpiTypeEnum.pm25) {
      listLimits.add(EasyHealthyBuildingConstants.PM25_MIN);
      listLimits.add(EasyHealthyBuildingConstants.PM25_MAX);
    } else if (bKpiTypeEnum == BKpiTypeEnum.tvoc) {
      listLimits.add(EasyHealthyBuildingConstants.TVOC_MIN);
      listLimits.add(EasyHealthyBuildingConstants.TVOC_MAX);
    } else if (bKpiTypeEnum == BKpiTypeEnum.occupancy) {
      listLimits.add(EasyHealthyBuildingConstants.OCCUPANCY_MIN);
      listLimits.add(EasyHealthyBuildingConstants.OCCUPANCY_MAX);
    } else if (bKpiTypeEnum == BKpiTypeEnum.airChangesPerHour) {
      listLimits.add(EasyHealthyBuildingConstants.EAV_MIN);
      listLimits.add(EasyHealthyBuildingConstants.EAV_MAX);
    }
  }

  /**
   * Gets the Default range limits depending on the temperature user unit.
   *
   * @param point {@link BControlPoint}
   * @return List of {@link Double} Values of Minimum and Maximum values
   */
  public static List<Double> getTemperatureKpiLimits(BControlPoint point) {
    List<Double> listLimits = new ArrayList<Double>();
    BFacets facets = point.getFacets();
    try {
      // Without facets or a units facet, the Celsius bounds of 18 and 21 are used.
      if (facets != null) {
        BObject unit = facets.get("units");
        if (unit != null) {
          addTemperatureKpiFromUnit(listLimits, unit);
        } else {
          listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_DEG_MIN);
          listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_DEG_MAX);
        }
      } else {
        listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_DEG_MIN);
        listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_DEG_MAX);
      }
    } catch (Exception exception) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER,
            "Error in getting temperature unit",
            exception);
      }
    }
    return listLimits;

  }

  /**
   * Adds the Default range limits depending on the temperature user unit.
   *
   * @param listLimits {@link List of Double}
   * @param unit temperature user unit
   */
  private static void addTemperatureKpiFromUnit(List<Double> listLimits, BObject unit) {
    String unitName = ((BUnit) unit).getUnitName();
    // The Fahrenheit and Kelvin pairs are the same 18 to 21 °C range converted: 18 × 1.8 + 32 =
    // 64.4 and 18 + 273.15 = 291.15. A unit name not listed here leaves the list empty.
    if (unitName.equals("celsius")) {
      listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_DEG_MIN);
      listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_DEG_MAX);
    } else if (unitName.equals("fahrenheit")) {
      listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_FAHRENHEIT_MIN);
      listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_FAHRENHEIT_MAX);
    } else if (unitName.equals("kelvin")) {
      listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_KEL_MIN);
      listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_KEL_MAX);
    } else if (unitName.equals("millikelvin")) {
      listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_MILKEL_MIN);
      listLimits.add(EasyHealthyBuildingConstants.TEMPERATURE_MILKEL_MAX);
    }
  }

  /**
   * get open alarms count.
   *
   * @return alarm count.
   */
  public static int hbTotalOpenAlarms() {
    List<BAlarmRecord> alarmRecordSet = new ArrayList<>();
    try {
      BEasyHealthyBuildingAlarmsRecipient recipient = null;
      Set<String> linkedAlarmClasses = null;
      // Without an alarm service the recipient stays null, and every open record of the class is
      // then counted.
      BAlarmService bAlarmService = (BAlarmService) Sys.getService(BAlarmService.TYPE);
      if (bAlarmService != null) {
        recipient = getHealthyBuildingRecipient(bAlarmService);
        linkedAlarmClasses = getLinkedAlarmClass(recipient);
      }

      // Unlike the counts query, this one reads open alarms whatever their ack state, and only for
      // the single fixed class name.
      String bql = "alarm:|bql:select * from openAlarms where alarmClass='"
          + EasyHealthyBuildingAlarmUtils.EASY_HB_ALARM_CLASS_NAME
          + "'";
      try (TableCursor cursor = ((BITable) BOrd.make(bql).get(Sys.getStation())).cursor()) {
      while (cursor.next()) {
        BAlarmRecord record = (BAlarmRecord) cursor.get();
        // When a recipient exists, a record counts only if its alarm class name is among the
        // classes linked to that recipient. A recipient with no class links therefore gives a
        // count of 0.
        if (recipient != null && !linkedAlarmClasses.contains(record.getAlarmClass())) {
          continue;
        }
        alarmRecordSet.add((BAlarmRecord) cursor.get());
      }
      }
    } catch (Exception e) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER,
            "Error in getting total Alarms count",
            e);
      }
    }
    // After a failure, the count covers only the records read before the exception.
    return alarmRecordSet.size();
  }

  /**
   * Updates the open alarm records whose source belongs to the given linked point.
   *
   * @param linkedPoint slot path of the linked point
   * @return always 0
   */
  public static int updateAlarmNotification(String linkedPoint) {
    try {

      String bql = "alarm:|bql:select * from openAlarms where alarmClass='"
          + EasyHealthyBuildingAlarmUtils.EASY_HB_ALARM_CLASS_NAME
          + "'";
      try (TableCursor cursor = ((BITable) BOrd.make(bql).get(Sys.getStation())).cursor()) {
      // This counter is never incremented or returned; the method always returns 0 whether or not
      // any records were updated.
      int count = 0;
      while (cursor.next()) {
        BAlarmRecord alarmRecord = (BAlarmRecord) cursor.get();
        // Only the first source ord of each record is resolved. The parent of that source
        // component is what gets compared with the linked point path.
        BOrd ord = alarmRecord.getSource().get(0);
        BComponent alarmParentComp = ((BComponent) ord.get(Sys.getStation()));
        alarmParentComp = (BComponent) alarmParentComp.getParent();
        // A record is updated only when its source's parent is one of the given newline-separated
        // slot paths. Any exception stops the rest of the records from being processed.
        if (Arrays.asList(linkedPoint.split("\n")).contains(alarmParentComp.getSlotPathOrd().toString())) {
          BEasyHealthyBuildingAlarmClass.updateAlarmDb(alarmRecord, EasyHealthyBuildingZoneUtils.getPointNotificationType(ord));
        }
      }
      }
    } catch (Exception e) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER, "Error in getting total Alarms record", e);
      }
    }
    return 0;
  }

  /**
   * Get the alarm classes linked to Alarm recipient.
   *
   * @param recipient {@link BAlarmRecipient}
   * @return Set of classes.
   */
  private static Set<String> getLinkedAlarmClass(BAlarmRecipient recipient) {
    // Returns an empty set for a null recipient and names only those link sources that are alarm
    // classes. If reading the links fails, the names collected so far are returned.
    Set<String> result = null;
    try {
      if (recipient == null) {
        return new HashSet<>();
      }
      result = new HashSet<>();
      BLink[] links = recipient.getLinks();
      for (BLink link : links) {
        BComponent component = link.getSourceComponent();
        if (component instanceof BAlarmClass) {
          result.add(component.getName());
        }
      }
    } catch (Exception e) {
      if (EasyHealthyBuildingHelper.isLoggable(Level.FINER)) {
        EasyHealthyBuildingHelper.logError(Level.FINER, "Error in getting links", e);
      }
    }

    return result;
  }

  /**
   * Checking message texts of BEasyHealthyBuildingOutOfRangeAlgorithm
   *
   * @param outOfRangeAlgorithm {@link BEasyHealthyBuildingOutOfRangeAlgorithm}
   * @return true if both limit texts are empty
   */
  public static boolean isAlarmMessageTextEmpty(BEasyHealthyBuildingOutOfRangeAlgorithm outOfRangeAlgorithm) {
    // Returns true only when both the high-limit and low-limit formats are empty; text in either
    // one gives false.
    return (outOfRangeAlgorithm.getHighLimitText().getFormat().isEmpty() &&
        outOfRangeAlgorithm.getLowLimitText().getFormat().isEmpty());
  }
}

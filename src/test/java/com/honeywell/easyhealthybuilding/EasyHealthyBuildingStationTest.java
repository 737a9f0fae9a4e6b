/*
 * Starts a station from a test config.bog in a temporary home and drives the healthy-building
 * service the way the dashboard does. Each call is an HTTP POST to /rpc with basic authentication,
 * whose JSON body names the RPC type, the method and its arguments. The tests run in a fixed order
 * and share the station's state. Zones added in order 1 are enabled and scored, given extensions
 * and alarmed in later orders, then removed in order 7 and stripped by the clear-zones job in
 * order 8. Since the station reacts asynchronously, most checks poll through await, which retries
 * a condition for about five seconds.
 */
package com.honeywell.easyhealthybuilding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.baja.agent.AgentInfo;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.control.BNumericWritable;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BMarker;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.util.BFolder;
import javax.baja.web.BWebProfileConfig;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.honeywell.easyhealthybuilding.alarm.BEasyHealthyBuildingOutOfRangeAlgorithm;
import com.honeywell.easyhealthybuilding.jobs.BClearZonesJob;
import com.honeywell.easyhealthybuilding.license.BLicenseStatusEnum;
import com.honeywell.easyhealthybuilding.model.BEasyBooleanIntervalHistoryExt;
import com.honeywell.easyhealthybuilding.model.BEasyHealthyBuildingZone;
import com.honeywell.easyhealthybuilding.model.BEasyNumericIntervalHistoryExt;
import com.honeywell.easyhealthybuilding.model.enumerate.BSpeedDropdownEnum;
import com.honeywell.easyhealthybuilding.model.event.BEasyHealthyBuildingEvent;
import com.honeywell.easyhealthybuilding.model.kpi.fe.BRangeKpiValue;
import com.honeywell.easyhealthybuilding.service.BEasyHealthyBuildingService;
import com.honeywell.easyhealthybuilding.utils.UserUtils;
import com.honeywell.easyhealthybuilding.ux.BEasyHealthyBuildingJsBuild;
import com.honeywell.easyhealthybuilding.ux.BEasyHealthyBuildingWidget;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.web.WebHost;

/** The jobs of the service as the dashboard drives them through the started station's RPC route. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EasyHealthyBuildingStationTest
{
  /**
   * Every point ord the tests build starts with this prefix; Temp, Humidity, Co2, Co2b and
   * Occupied are looked up under it in the station.
   */
  static final String SENSORS = "station:|slot:/Sensors/";
  /**
   * Shared by the ordered tests: the web host supplies the RPC port, and service is the running
   * healthy-building service.
   */
  static WebHost web;
  static BEasyHealthyBuildingService service;

  @BeforeAll
  static void start() throws Exception
  {
    // The station runs from a temporary copy of config.bog, so each run starts from the same
    // config.
    Path home = Files.createTempDirectory("ehb-station");
    Files.copy(new File("src/test/resources/easyHealthyBuilding/station/config.bog").toPath(), home.resolve("config.bog"));
    // A separate temporary user home, whose property stop() clears again.
    System.setProperty("baja.userHome", Files.createTempDirectory("ehb-user").toString());
    // rpc reads the port back from web.getPort() rather than assuming one.
    web = com.tridium.launch.StationLauncher.start(home.toFile(), 0);
    service = (BEasyHealthyBuildingService) Sys.getService(BEasyHealthyBuildingService.TYPE);
    // The service's start submits a clear-zones job: it ends before the tests add zones and points.
    BJob[] jobs = BJobService.getService().getChildren(BJob.class);
    // The job list is captured once, so only jobs present at start-up are waited for.
    await("start-up jobs done", () -> Arrays.stream(jobs).allMatch(j -> j.getJobState().isComplete()));
  }

  @AfterAll
  static void stop() throws Exception
  {
    web.stop();
    Sys.stopStation();
    System.clearProperty("baja.userHome");
  }

  /**
   * Posts {typeSpec, method, args} as JSON and fails the test unless the status is 200. It returns
   * the result member of the response body.
   */
  static Object rpc(String method, Object... args) throws Exception
  {
    JSONObject call = new JSONObject().put("typeSpec", "easyHealthyBuilding:EasyHealthyBuildingRpc").put("method", method).put("args", new JSONArray(args));
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + web.getPort() + "/rpc").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:Admin.1234".getBytes(StandardCharsets.UTF_8)));
    try (OutputStream out = c.getOutputStream()) { out.write(call.toString().getBytes(StandardCharsets.UTF_8)); }
    assertEquals(200, c.getResponseCode());
    // The \A delimiter makes next() return the whole body as one token.
    try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A"))
    {
      return new JSONObject(in.next()).opt("result");
    }
  }

  static void await(String what, BooleanSupplier condition) throws InterruptedException
  {
    // Polls every 50 ms, at most 100 times (about 5 s), then checks once more, so a timeout fails
    // with the given message.
    for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
    assertTrue(condition.getAsBoolean(), what);
  }

  /**
   * typeAndPoint alternates a KPI type number and a point name: ("1","Temp","2","Humidity") gives
   * two points. With no pairs, all seven kpiModified flags are false; otherwise all seven are
   * true.
   */
  static JSONObject zoneRequest(String name, String... typeAndPoint)
  {
    JSONArray points = new JSONArray();
    for (int i = 0; i < typeAndPoint.length; i += 2)
      points.put(new JSONObject().put("kpiType", Integer.parseInt(typeAndPoint[i])).put("pointOrd", SENSORS + typeAndPoint[i + 1]));
    JSONObject modified = new JSONObject();
    for (String k : new String[] { "isOccupancy", "isTvoc", "isPM25", "isCo2", "isHumidity", "isTemperature", "isAirChangesPerHour" })
      modified.put(k, typeAndPoint.length > 0);
    return new JSONObject().put("zoneName", name).put("customRangeKpis", new JSONArray()).put("points", points).put("kpiModified", modified);
  }

  static BComponent point(String name) { return (BComponent) BOrd.make(SENSORS + name).get(); }

  /**
   * Linear search by zone id; it returns null when no zone has that id, which the removal test
   * relies on.
   */
  static BEasyHealthyBuildingZone zone(int id)
  {
    for (BEasyHealthyBuildingZone z : service.getChildren(BEasyHealthyBuildingZone.class)) if (z.getZoneId() == id) return z;
    return null;
  }

  @Test
  @Order(1)
  void zonesAreUnlicensedUntilTheTrialStarts() throws Exception
  {
    JSONObject licence = (JSONObject) rpc("getLicenseDetailsInJson");
    // Before the trial the zone limit is 0 and the status reads as already expired.
    assertEquals(0, licence.getInt("zoneLimit"));
    assertFalse(licence.getBoolean("isTrialStarted"));
    assertFalse(licence.getBoolean("isFeatureLicensed"));
    assertEquals(BLicenseStatusEnum.LICENSE_IS_ALREADY_EXPIRED, licence.getInt("licenseStatus"));

    JSONObject lobby = zoneRequest("Lobby", "1", "Temp", "2", "Humidity", "3", "Co2", "6", "Occupied");
    assertTrue(((JSONObject) rpc("addZone", lobby)).getBoolean("success"));
    // A zone with an empty name and no points is still accepted. The two zones get ids 1 and 2 and
    // slots zone1 and zone2; Lobby is only the display name.
    assertTrue(((JSONObject) rpc("addZone", zoneRequest(""))).getBoolean("success"));
    assertEquals(2, service.getChildren(BEasyHealthyBuildingZone.class).length);
    assertEquals("Lobby", service.getDisplayName(service.getProperty("zone1"), null));
    // Over the zero-zone limit, the new zone is neither licensed nor enabled.
    assertFalse(zone(1).getLicensed());
    assertFalse(zone(1).getEnabled());

    rpc("startTrial");
    licence = (JSONObject) rpc("getLicenseDetailsInJson");
    // The trial raises the limit to five and licenses the existing zone.
    assertEquals(5, licence.getInt("zoneLimit"));
    assertTrue(licence.getBoolean("isTrialStarted"));
    assertTrue(licence.getBoolean("isFeatureLicensed"));
    // 30 days left: inside the 45-day rule, which shows the notification for 60 minutes.
    assertEquals(BLicenseStatusEnum.LICENSE_WILL_BE_EXPIRED_IN_AFEW_DAYS, licence.getInt("licenseStatus"));
    // 60 minutes in milliseconds.
    assertEquals(60 * 60_000L, licence.getLong("showNotificationTime"));
    assertTrue(zone(1).getLicensed());
  }

  @Test
  @Order(2)
  void enabledZoneScoresItsKpisAndTheSummary() throws Exception
  {
    // A sensor tag on a folder makes it no member of any zone and stops no zone's run.
    ((BComponent) BOrd.make("station:|slot:/Sensors").get()).add(SlotPath.escape("ehb:sensor"), BMarker.MARKER);
    // A second CO2 point for zone 1; the zone's CO2 value is then the average of Co2 and Co2b.
    JSONObject link = new JSONObject().put("zoneId", 1).put("kpiType", 3).put("pointOrd", SENSORS + "Co2b");
    assertTrue(((JSONObject) rpc("addPointToZone", link)).getBoolean("success"));
    rpc("setZoneEnabled", new JSONObject().put("zoneId", 1).put("enabled", true));
    // Enabling the zone starts its run, and a healthy score of 100 marks a finished run.
    await("zone executed", () -> zone(1).getZoneHealthyScore() == 100);
    // Temperature 20 in 18-21, humidity 50 in 40-60, CO2 average of 400 and 800 is 600 (max 600),
    // occupied: every KPI scores 9.
    BEasyHealthyBuildingZone lobby = zone(1);
    assertEquals(600.0, ((BStatusNumeric) lobby.getCo2Kpi().getKpiValue()).getValue(), 1e-9);
    assertEquals(9, lobby.getCo2Kpi().getKpiScore());
    assertEquals(9, lobby.getTemperatureKpi().getKpiScore());
    // The healthy percentage is the awareness score capped at 100.
    assertEquals(Math.min(100, lobby.getZoneHealthyAwarenessScore()), lobby.getZoneHealthyPercentage());

    // The all-zones summary runs on its own, so the test waits until it counts the one enabled
    // zone before comparing percentages.
    await("summary executed", () -> service.getAllZonesSummary().getZoneCount() == 1);
    JSONObject all = (JSONObject) rpc("getDetailsOfAllZones");
    assertEquals(lobby.getZoneHealthyPercentage(), all.getInt("healthyPercentageOfAllZones"));

    // zoneId is sent as a string here; both CO2 points are listed as linked.
    JSONArray linked = (JSONArray) rpc("getKpiLinkedPointsOfZone", new JSONObject().put("zoneId", "1").put("kpiType", 3));
    assertEquals(2, linked.length());
  }

  @Test
  @Order(3)
  void linkedPointsGetHistoryAndAlarmExtensions() throws Exception
  {
    BComponent temp = point("Temp");
    // Linking adds one history extension and one alarm extension to each point, asynchronously.
    await("numeric extensions", () -> temp.getChildren(BEasyNumericIntervalHistoryExt.class).length == 1 && temp.getChildren(BAlarmSourceExt.class).length == 1);
    BAlarmSourceExt ext = temp.getChildren(BAlarmSourceExt.class)[0];
    BEasyHealthyBuildingOutOfRangeAlgorithm algorithm = (BEasyHealthyBuildingOutOfRangeAlgorithm) ext.getOffnormalAlgorithm();
    // The out-of-range limits are the temperature KPI's 18-21 range.
    assertEquals(18.0, algorithm.getLowLimit(), 1e-9);
    assertEquals(21.0, algorithm.getHighLimit(), 1e-9);
    assertEquals("easyHealthyBuildingAlarmClass", ext.getAlarmClass());

    BComponent occupied = point("Occupied");
    // A boolean point gets a boolean history extension and a change-of-state alarm algorithm
    // instead.
    await("boolean extensions", () -> occupied.getChildren(BEasyBooleanIntervalHistoryExt.class).length == 1 && occupied.getChildren(BAlarmSourceExt.class).length == 1);
    assertTrue(occupied.getChildren(BAlarmSourceExt.class)[0].getOffnormalAlgorithm() instanceof BBooleanChangeOfStateAlgorithm);
    // Adding the extensions again keeps the ones the point has.
    JSONObject add = (JSONObject) rpc("addNiagaraExtensions", new JSONObject().put("kpiType", 1).put("pointOrd", SENSORS + "Temp"));
    assertTrue(add.getBoolean("success"));
    assertEquals(1, temp.getChildren(BEasyNumericIntervalHistoryExt.class).length);
    assertEquals(1, temp.getChildren(BAlarmSourceExt.class).length);
    // The point also carries the ehb:temperature tag and the ehb:zoneId tag, which holds "1".
    assertNotNull(temp.get(SlotPath.escape("ehb:temperature")));
    assertEquals("1", temp.get(SlotPath.escape("ehb:zoneId")).toString());

    // Temp is in celsius, so when checked as a humidity point its unit is wrong and is reported as
    // it stands.
    JSONObject units = (JSONObject) rpc("validateHumidityUnits", new JSONObject().put("pointOrd", SENSORS + "Temp").put("kpiType", 2));
    assertFalse(units.getBoolean("hasCorrectUnit"));
    assertEquals("celsius", units.getString("currentUnit"));
    units = (JSONObject) rpc("validateTvocUnits", new JSONObject().put("pointOrd", SENSORS + "Co2").put("kpiType", 5));
    // The TVOC check echoes back the KPI type it was asked about.
    assertEquals(5, units.getInt("kpiType"));

    // A record of the history extension lands in the history database, fires event 14 and is
    // the temperature trend of the zone.
    List<Integer> ids = events(() -> temp.getChildren(BEasyNumericIntervalHistoryExt.class)[0].writeRecord());
    assertTrue(ids.contains(14));
    // Empty timeRange: the one record written gives one trend entry, carrying Temp's value of 20.
    JSONObject filter = new JSONObject().put("kpiType", 1).put("timeRange", new JSONObject());
    JSONArray trends = (JSONArray) rpc("getKpiTrendOfZone", new JSONObject().put("zoneId", 1).put("filters", new JSONArray().put(filter)));
    JSONArray trend = trends.getJSONObject(0).getJSONArray("trend");
    assertEquals(1, trend.length());
    assertEquals(20.0, trend.getJSONObject(0).getDouble("value"), 1e-9);
  }

  /** The ids of the dashboard events the service fires while the action runs. */
  static List<Integer> events(Runnable action)
  {
    // The subscription lasts only while the action runs, so only events fired during it are
    // counted.
    List<Integer> ids = new ArrayList<>();
    Subscriber events = new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        // Only topic firings are taken, and each value is cast to the service's event type to read
        // its id.
        if (e.getId() == BComponentEvent.TOPIC_FIRED) ids.add(((BEasyHealthyBuildingEvent) e.getValue()).getId());
      }
    };
    events.subscribe(service);
    action.run();
    events.unsubscribe(service);
    return ids;
  }

  @Test
  @Order(4)
  void outOfRangeValueRaisesAnAlarmOfTheZoneAlarmClass() throws Exception
  {
    rpc("setZoneEnabled", new JSONObject().put("zoneId", 1).put("enabled", true));
    // The recipient check succeeds both before and after an Archive folder is added to the alarm
    // service.
    assertTrue(((JSONObject) rpc("checkAlarmConsoleRecipient")).getBoolean("success"));
    BAlarmService alarms = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    alarms.add("Archive", new BFolder());
    assertTrue(((JSONObject) rpc("checkAlarmConsoleRecipient")).getBoolean("success"));
    // One of the zone's two CO2 points goes above the CO2 maximum of 600.
    BNumericWritable co2 = (BNumericWritable) point("Co2b");
    // Setting the fallback to 900 takes Co2b above the 600 maximum.
    co2.setFallback(new BStatusNumeric(900));
    await("alarm routed", () -> !alarms.getAlarmDb().getRecords().isEmpty());
    // The first record in the alarm database, the only one routed so far.
    BAlarmRecord record = alarms.getAlarmDb().getRecords().get(0);
    assertEquals("easyHealthyBuildingAlarmClass", record.getAlarmClass());
    // The zone runs again on the new value; the CO2 KPI's wellness drops and the open alarm of
    // either of its points gets its notification level.
    await("notification level", () -> record.getAlarmFacet("Notification") != null);
    assertEquals(1, ((JSONObject) rpc("getHbTotalAlarmsCount")).getInt("totalHbAlarmsCount"));
    // While the alarm is open it counts once in the total and once as a high notification.
    assertEquals(1, ((JSONObject) rpc("getNotificationCounts", new JSONObject())).getInt("high"));
    // The CO2 falls back: the same record closes, still unacked, until it is acknowledged.
    co2.setFallback(new BStatusNumeric(400));
    // The same record object turns normal, so the database still holds one record.
    await("alarm closed", record::isNormal);
    assertEquals(1, alarms.getAlarmDb().getRecords().size());
    // Back to normal, the alarm counts as medium, and it stays in the total until acked.
    assertEquals(1, ((JSONObject) rpc("getNotificationCounts", new JSONObject())).getInt("medium"));
    assertEquals(1, ((JSONObject) rpc("getHbTotalAlarmsCount")).getInt("totalHbAlarmsCount"));
    // Acknowledging the record and routing it again takes it out of the total.
    record.setAckState(BAckState.acked);
    alarms.routeAlarm(record);
    assertEquals(0, ((JSONObject) rpc("getHbTotalAlarmsCount")).getInt("totalHbAlarmsCount"));
    // Co2b is left at 800 for the remaining tests.
    co2.setFallback(new BStatusNumeric(800));
  }

  @Test
  @Order(5)
  void editedRangeRewritesTheAlarmLimits() throws Exception
  {
    // Updates zone 1 with no points and one custom temperature range of 17-24; the JSON keys are
    // spelled as shown.
    JSONObject update = zoneRequest("", new String[0]).put("zoneId", 1)
        .put("customRangeKpis", new JSONArray().put(new JSONObject().put("kpiType", 1).put("minKPiValue", 17).put("maxKPiValue", 24).put("isRangeCustomised", true)));
    update.getJSONObject("kpiModified").put("isTemperature", false);
    assertTrue(((JSONObject) rpc("updateZone", update)).getBoolean("success"));
    BAlarmSourceExt ext = point("Temp").getChildren(BAlarmSourceExt.class)[0];
    // The limits are rewritten asynchronously, so the test waits for the high limit of 24 before
    // checking the low limit of 17.
    await("limits rewritten", () -> ((BEasyHealthyBuildingOutOfRangeAlgorithm) ext.getOffnormalAlgorithm()).getHighLimit() == 24.0);
    assertEquals(17.0, ((BEasyHealthyBuildingOutOfRangeAlgorithm) ext.getOffnormalAlgorithm()).getLowLimit(), 1e-9);
  }

  @Test
  @Order(6)
  void serviceChangesFireDashboardEventsAndUserNavigation() throws Exception
  {
    // Changing the scroller speed fires event 9 while the setter runs.
    assertTrue(events(() -> service.setScrollerSpeed(BSpeedDropdownEnum.fast)).contains(9));

    BComponent users = (BComponent) BOrd.make("station:|slot:/Services/UserService").get();
    users.add("guest", new BUser());
    // A new user gets its own flag in the service's user map, added asynchronously.
    await("a flag for the new user", () -> service.getHealthyBuildingUser().get("guest") instanceof BBoolean);

    // Turning a user's flag on points that user's nav file at
    // easyHealthyBuildingUserNavigation.nav in the station home, writes that file and turns the
    // nav tree side bar off.
    service.getHealthyBuildingUser().set("admin", BBoolean.TRUE);
    BUser admin = (BUser) BOrd.make("station:|slot:/Services/UserService/admin").get();
    assertTrue(admin.getNavFile().toString().contains("easyHealthyBuildingUserNavigation.nav"));
    assertTrue(new File(Sys.getStationHome(), "easyHealthyBuildingUserNavigation.nav").isFile());
    assertFalse(((BWebProfileConfig) admin.get("webProfile")).getNavTreeSideBar());

    // A renamed user's flag moves to its new name and still reaches the user; once every user's
    // flag is on, so is All.
    users.rename(users.getProperty("guest"), "visitor");
    // No flag remains under the old name.
    assertNull(service.getHealthyBuildingUser().get("guest"));
    service.getHealthyBuildingUser().set("visitor", BBoolean.TRUE);
    assertTrue(((BUser) users.get("visitor")).getNavFile().toString().contains("easyHealthyBuildingUserNavigation.nav"));
    // With admin and visitor both on, All turns on. displayNames sits in the same map but is not a
    // boolean flag.
    assertEquals(BBoolean.TRUE, service.getHealthyBuildingUser().get("All"));
    assertFalse(service.getHealthyBuildingUser().get("displayNames") instanceof BBoolean);

    // A user whose name holds a space gets its flag under the escaped slot name, and the flag
    // still reaches the user.
    users.add(SlotPath.escape("John Doe"), new BUser());
    await("a flag for John Doe", () -> service.getHealthyBuildingUser().get(SlotPath.escape("John Doe")) instanceof BBoolean);
    service.getHealthyBuildingUser().set(SlotPath.escape("John Doe"), BBoolean.TRUE);
    assertTrue(((BUser) users.get(SlotPath.escape("John Doe"))).getNavFile().toString().contains("easyHealthyBuildingUserNavigation.nav"));

    // The nav file follows the dashboard ord it is given.
    UserUtils.updateNiagaraUserNav("admin", "station:|slot:/Sensors");
    // The rewritten nav file holds the given ord in single quotes.
    String nav = new String(Files.readAllBytes(new File(Sys.getStationHome(), "easyHealthyBuildingUserNavigation.nav").toPath()), StandardCharsets.UTF_8);
    assertTrue(nav.contains("ord='station:|slot:/Sensors'"), nav);
  }

  @Test
  @Order(6)
  void dashboardViewAndRangeEditorAreRegisteredAgents()
  {
    // The service's default view is the dashboard widget, which is built by
    // BEasyHealthyBuildingJsBuild. The range editor is registered as an agent on BRangeKpiValue.
    AgentInfo view = service.getType().getTypeInfo().getAgents().getDefault();
    assertEquals(BEasyHealthyBuildingWidget.TYPE, view.getAgentType().getTypeSpec().getResolvedType());
    assertEquals(BEasyHealthyBuildingJsBuild.TYPE, BEasyHealthyBuildingWidget.INSTANCE.getJsInfo(null).getBuildType());
    assertNotNull(BRangeKpiValue.TYPE.getTypeInfo().getAgents().get("easyHealthyBuilding:RangeKpiValueFE"));
  }

  @Test
  @Order(7)
  void zonesAreRenamedAndRemovedOnlyFromTheDashboard() throws Exception
  {
    // Renaming or removing a zone directly on the service throws; zones change only through the
    // RPC route.
    assertThrows(RuntimeException.class, () -> service.rename(service.getProperty("zone2"), "other"));
    assertThrows(RuntimeException.class, () -> service.remove(service.getProperty("zone2")));
    // Six zones against the trial's five: the last is unlicensed until another zone is removed.
    for (String name : new String[] { "B", "C", "D", "E" }) rpc("addZone", zoneRequest(name));
    assertFalse(zone(6).getLicensed());
    // Removing zone 2 through RPC frees a licence, so zone 6 becomes licensed.
    rpc("removeZone", new JSONObject().put("zoneId", 2));
    assertNull(zone(2));
    assertTrue(zone(6).getLicensed());
  }

  @Test
  @Order(8)
  void clearZonesJobStripsTagsAndExtensions() throws Exception
  {
    BComponent temp = point("Temp");
    new BClearZonesJob().submit(null);
    // Waits until Temp has no alarm or history extension and no ehb:sensor slot, and Occupied has
    // no boolean history extension.
    await("cleared", () -> temp.getChildren(BAlarmSourceExt.class).length == 0
        && temp.getChildren(BEasyNumericIntervalHistoryExt.class).length == 0
        && temp.get(SlotPath.escape("ehb:sensor")) == null
        && point("Occupied").getChildren(BEasyBooleanIntervalHistoryExt.class).length == 0);
  }
}

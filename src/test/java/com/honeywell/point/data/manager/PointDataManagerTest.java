/*
 * Copies a fixture station into target/point-station, deleting any earlier copy first, and starts
 * it. The tests then drive the database manager through its RPC route as admin or operator,
 * through its service action, and through helpers called directly. RPCs that start jobs return job
 * ords, which await resolves and joins. find runs the find job and returns the edm/edm.xml file
 * the job writes, and most tests search that text for item names. All tests share the copied
 * station and the service's unwanted-points configuration, so tests that change configuration
 * flags set them back afterwards.
 */
package com.honeywell.point.data.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipFile;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.baja.control.BNumericPoint;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.honeywell.point.data.manager.container.BUnwantedPointsConfiguration;
import com.honeywell.point.data.manager.services.BEasyDatabaseManagerService;
import com.honeywell.point.data.manager.util.ComponentsUtil;
import com.honeywell.point.data.manager.util.PointsFileUtil;
import com.tridium.backup.BBackupRecord;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.web.WebHost;

/** The database manager's jobs through the started station (RPC route and service action), and the rules they rest on. */
class PointDataManagerTest
{
  /**
   * Slot path of the device's points folder; the tests look up, add and remove points here.
   */
  static final String POINTS = "station:|slot:/Drivers/BacnetNetwork/Dev1/points/";
  static WebHost web;
  static File home;

  @BeforeAll
  static void start() throws Exception
  {
    Path source = Paths.get("src/test/resources/point/station");
    Path target = Paths.get("target/point-station");
    if (Files.exists(target))
      try (Stream<Path> old = Files.walk(target)) { old.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete()); }
    try (Stream<Path> files = Files.walk(source))
    {
      // Files.walk gives the source root and each directory before their contents. Each target
      // directory therefore exists before its files are copied in, and the root resolves to target
      // itself.
      for (Path p : (Iterable<Path>) files::iterator)
        Files.copy(p, target.resolve(source.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
    }
    home = target.toFile();
    web = com.tridium.launch.StationLauncher.start(home, 0);
  }

  @AfterAll
  static void stop() throws Exception
  {
    web.stop();
    Sys.stopStation();
  }

  /**
   * Works like a plain RPC post, but "admin" logs in as the admin account and any other value as
   * the operator account. opt together with the NULL check turns both a missing result and a JSON
   * null into Java null, which is how the tests see an operator call that started nothing.
   */
  static Object rpc(String user, String method, Object... args) throws Exception
  {
    JSONObject call = new JSONObject().put("typeSpec", "easyDatabaseManager:PointDataManagerRpc").put("method", method).put("args", new JSONArray(args));
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + web.getPort() + "/rpc").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    String login = user.equals("admin") ? "admin:Admin.1234" : "operator:Operator.1234";
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
    try (OutputStream out = c.getOutputStream()) { out.write(call.toString().getBytes(StandardCharsets.UTF_8)); }
    assertEquals(200, c.getResponseCode());
    try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A"))
    {
      Object result = new JSONObject(in.next()).opt("result");
      return JSONObject.NULL.equals(result) ? null : result;
    }
  }

  static JSONObject args(Object... pairs)
  {
    Map<String, Object> m = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
    return new JSONObject(m);
  }

  static BJobState await(Object jobOrd) throws Exception
  {
    // Resolves the returned job ord against the station and waits up to 20000 ms; the state
    // returned by join is what the tests compare with success.
    BJob job = (BJob) BOrd.make(jobOrd.toString()).get(Sys.getStation());
    return job.join(20000);
  }

  static BEasyDatabaseManagerService service()
  {
    return (BEasyDatabaseManagerService) Sys.getService(BEasyDatabaseManagerService.TYPE);
  }

  static String edm() throws Exception
  {
    // Reads the file the find job writes under the copied home, decoded as UTF-8.
    return new String(Files.readAllBytes(new File(home, "edm/edm.xml").toPath()), StandardCharsets.UTF_8);
  }

  static String find(String... labels) throws Exception
  {
    // Searches everything under /Drivers with the given labels, requires the job to succeed, and
    // only then reads the file.
    Object ord = rpc("admin", "findAllItems", args("nodeOrd", "station:|slot:/Drivers", "labels", new JSONArray(Arrays.asList(labels))));
    assertEquals(BJobState.success, await(ord));
    return edm();
  }

  @Test
  void serviceStartRemovesOldServiceAndItsActionFindsTheFixedLabels() throws Exception
  {
    // After the service starts, no component named OldPointDatabaseManagerService remains under
    // Services.
    assertNull(Sys.getStation().get("Services").asComponent().get("OldPointDatabaseManagerService"));
    BJobService jobs = BJobService.getService();
    // checkUnwantedPoints does not return its job, so the test records job names first and
    // afterwards takes a name that was not there before. If several are new, the last one found is
    // used.
    Set<String> before = new HashSet<>(Arrays.asList(names(jobs)));
    service().checkUnwantedPoints();
    BJob job = null;
    for (String n : names(jobs)) if (!before.contains(n)) job = (BJob) jobs.get(n);
    assertNotNull(job);
    assertEquals(BJobState.success, job.join(20000));
    String xml = edm();
    // No labels are passed here, yet FanSpeed and ZoneTemp must appear in the file the action's
    // job writes.
    assertTrue(xml.contains("name=\"FanSpeed\"") && xml.contains("name=\"ZoneTemp\""), xml);
  }

  static String[] names(BComponent c)
  {
    // Names of the direct child components only.
    return Arrays.stream(c.getChildComponents()).map(BComponent::getName).toArray(String[]::new);
  }

  @Test
  void findAllItemsListsUnusedAndUnwantedItemsPerNetwork() throws Exception
  {
    // Labels "Fan": the file is expected to list the network with its type, the three unused
    // points and both schedules. The six bound points must not appear.
    String xml = find("Fan");
    assertTrue(xml.contains("<Network name=\"BacnetNetwork\" type=\"bacnet:BacnetNetwork\""), xml);
    for (String unused : new String[] { "FanSpeed", "ZoneTemp", "SpareInput" })
      assertTrue(xml.contains("name=\"" + unused + "\""), unused + " in " + xml);
    // IncPoint is bound only in a page that the second view on Graphic includes with the device as a variable.
    for (String used : new String[] { "SupplyTemp", "AlarmPoint", "LoggedPoint", "PxPoint", "FavPoint", "IncPoint" })
      assertFalse(xml.contains("name=\"" + used + "\""), used + " in " + xml);
    // Unwanted by label: both schedules, although one's name starts with the other's.
    assertTrue(xml.contains("name=\"FanSchedule\"") && xml.contains("name=\"FanSchedule1\""), xml);

    // Counts for the first network: 3 used and unused points, 2 schedules, and 0 to delete because
    // nothing has been marked yet.
    JSONArray summary = new JSONArray(rpc("admin", "getDeletePointsSummary").toString());
    JSONObject net = summary.getJSONObject(0);
    assertEquals("BacnetNetwork", net.getString("networkName"));
    assertEquals(3, net.getInt("totalUsedAndUnusedPoints"));
    assertEquals(2, net.getInt("totalSchedules"));
    assertEquals(0, net.getInt("totalPointsToDelete"));
  }

  @Test
  void deleteSelectedItemsIsForAdminsAndStopsAtTheRefusedBrandLookup() throws Exception
  {
    find("Zone");
    File file = new File(home, "edm/edm.xml");
    // Captures from SpareInput's name through "delete=" within the same tag, since [^>]* cannot
    // leave the element. $1 puts that text back followed by "1", so only that item is marked.
    String marked = edm().replaceAll("(name=\"SpareInput\"[^>]*delete=)\"0\"", "$1\"1\"");
    Files.write(file.toPath(), marked.getBytes(StandardCharsets.UTF_8));
    Object args = args("isMaintainLog", true, "isSecurePointAuthenticated", false, "pointTobeDeleted", "");

    // An operator call returns null and starts no job.
    assertNull(rpc("operator", "deleteSelectedItems", args));
    // The delete job reads the brand from the licence first; the refusing stand-in leaves every item.
    assertEquals(BJobState.success, await(rpc("admin", "deleteSelectedItems", args)));
    assertNotNull(((BComponent) BOrd.make(POINTS).get(Sys.getStation())).get("SpareInput"));
    // The file must equal the marked text exactly, so the job wrote nothing back.
    assertEquals(marked, edm());
  }

  @Test
  void onlyMarkedItemsThatAreNeitherSecureNorDoneAreDeleted() throws Exception
  {
    // The rules behind the brand lookup, called as the delete job calls them for a non-Trend brand.
    PointsFileUtil util = new PointsFileUtil(service(), true, false, null);
    // processItems is private, so it is looked up by its exact parameter types and made
    // accessible. Changing its signature breaks this lookup.
    Method process = PointsFileUtil.class.getDeclaredMethod("processItems", XElem.class, ArrayList.class, boolean.class, boolean.class);
    process.setAccessible(true);
    BComponent points = (BComponent) BOrd.make(POINTS).get(Sys.getStation());
    // Each row is {name, delete, secure, status or null}. Only "Marked" has delete "1", secure "0"
    // and no status.
    String[][] cases = { { "Marked", "1", "0", null }, { "Secure", "1", "1", null }, { "Done", "1", "0", "1" }, { "Unmarked", "0", "0", null } };
    ArrayList<String> selected = new ArrayList<>();
    Map<String, XElem> items = new HashMap<>();
    for (String[] c : cases)
    {
      // Each case gets a real point in the folder and an Item element carrying its path, handle
      // ord, type, secure and delete values. The status attribute is added only when the row gives
      // one.
      BComponent point = new BNumericPoint();
      points.add(c[0], point);
      XElem item = new XElem("Item").addAttr("name", c[0]).addAttr("path", point.getSlotPath().toString())
          .addAttr("handle", point.getHandleOrd().toString()).addAttr("type", "Points").addAttr("secure", c[2]).addAttr("delete", c[1]);
      if (c[3] != null) item.addAttr("status", c[3]);
      items.put(c[0], item);
      process.invoke(util, item, selected, false, true);
    }
    // Only Marked is removed, and its item gets status "1". The kept points are removed
    // afterwards, so the folder is as before for other tests.
    assertNull(points.get("Marked"));
    assertEquals("1", items.get("Marked").get("status"));
    for (String kept : new String[] { "Secure", "Done", "Unmarked" })
    {
      assertNotNull(points.get(kept), kept);
      points.remove(kept);
    }
    // Each entry is "name - slot path" for an item that was deleted.
    assertEquals(Arrays.asList("Marked - slot:/Drivers/BacnetNetwork/Dev1/points/Marked"), selected);
  }

  @Test
  void unwantedCriteriaRoundTripThroughTheSavedFile() throws Exception
  {
    // Without labels the options are left as they are.
    assertEquals("true", rpc("admin", "saveUnwantedSearchCriteria", args("schedules", false)).toString());
    // Without labels the call still answers "true", but schedules stays true.
    assertTrue(service().getUnwantedPointsConfig().getSchedules());
    // With labels and saveRequired, the schedules option is applied and written to the saved
    // criteria.
    assertEquals("true", rpc("admin", "saveUnwantedSearchCriteria",
        args("labels", new JSONArray(Arrays.asList("Fan", "AHU")), "saveRequired", true, "schedules", false)).toString());
    BUnwantedPointsConfiguration config = service().getUnwantedPointsConfig();
    assertFalse(config.getSchedules());
    JSONObject saved = new JSONObject(rpc("admin", "loadUnwantedSearchCriteria").toString()).getJSONObject("unwantedPointSearchCriteria");
    // Labels are saved in the order given, so index 1 is "AHU", and the schedules option is stored
    // as "N".
    assertEquals("AHU", saved.getJSONArray("labelEntities").getJSONObject(1).getString("name"));
    assertEquals("N", saved.getJSONObject("searchOptionsEntity").getString("schedules"));
    // The criteria lists pass the trend brand check, which the refusing licence stand-in fails.
    assertEquals("[]", rpc("admin", "getUnwantedSearchCriteria").toString());
    // Sets schedules back to true for the other tests.
    config.setSchedules(true);
  }

  @Test
  void findKeepsTheSavedHistoriesCriteria() throws Exception
  {
    BUnwantedPointsConfiguration config = service().getUnwantedPointsConfig();
    // Both flags are set false before find, so the test can check that the find job does not reset
    // them.
    config.setHistories(false);
    config.setIncludeLinkMark(false);
    try
    {
      find("Fan");
      assertFalse(config.getHistories());
      assertFalse(config.getIncludeLinkMark());
    }
    finally
    {
      // Restored in finally even if find or an assertion fails.
      config.setHistories(true);
      config.setIncludeLinkMark(true);
    }
  }

  @Test
  void pxAndTagBasedPxFlagsKeepTheirOwnKindOfBinding() throws Exception
  {
    BUnwantedPointsConfiguration config = service().getUnwantedPointsConfig();
    try
    {
      // FanSchedule is bound in the graphic by an absolute ord: only the Px flag keeps it out.
      config.setIncludeTagBasedPxView(false);
      // With only the tag-based Px setting off, FanSchedule is still listed.
      assertTrue(find("Fan").contains("name=\"FanSchedule\""));
      config.setIncludePxView(false);
      config.setIncludeTagBasedPxView(true);
      // With the Px setting off and the tag-based one on, FanSchedule drops out but FanSchedule1
      // stays.
      String xml = find("Fan");
      assertFalse(xml.contains("name=\"FanSchedule\""), xml);
      assertTrue(xml.contains("name=\"FanSchedule1\""), xml);
    }
    finally
    {
      // Both Px settings go back to true whatever the outcome.
      config.setIncludePxView(true);
      config.setIncludeTagBasedPxView(true);
    }
  }

  @Test
  void licenceRpcsTakeTheRefusedBranch() throws Exception
  {
    // On the refused branch the checks answer false, the brand carries no colorCode and the
    // capacity limit is 0. Operators get an empty object for capacity and an empty array for
    // licence details, while admins get one entry per network, keyed by type.
    assertEquals(Boolean.FALSE, rpc("admin", "checkFeatureLicense"));
    assertEquals(Boolean.FALSE, rpc("admin", "checkEdgeController"));
    JSONObject brand = new JSONObject(rpc("admin", "getBrandColorCode").toString());
    assertFalse(brand.has("colorCode"));
    JSONObject capacity = new JSONObject(rpc("admin", "findGlobalCapacityDetails").toString());
    assertEquals(0, capacity.getInt("globalPointCapacityLimit"));
    assertEquals("{}", rpc("operator", "findGlobalCapacityDetails").toString());
    JSONArray details = new JSONArray(rpc("admin", "findLicenseDetails", args("nodeOrd", "station:|slot:/Drivers")).toString());
    assertEquals("bacnet:BacnetNetwork", details.getJSONObject(0).getString("type"));
    assertEquals("[]", rpc("operator", "findLicenseDetails", args("nodeOrd", "station:|slot:/Drivers")).toString());
  }

  @Test
  void stationBackupZipsTheStationHomeAndRecordsIt() throws Exception
  {
    // Operators get null. The admin job must leave exactly one backup_*.dist under backups, so the
    // count assumes this is the only backup run against the copied home.
    assertNull(rpc("operator", "stationBackup", args()));
    assertEquals(BJobState.success, await(rpc("admin", "stationBackup", args())));
    File[] dists = new File(home, "backups").listFiles((d, n) -> n.startsWith("backup_") && n.endsWith(".dist"));
    assertEquals(1, dists.length);
    try (ZipFile zip = new ZipFile(dists[0]))
    {
      // The archive holds config.bog but not the backups folder it is written into.
      assertNotNull(zip.getEntry("config.bog"));
      assertNull(zip.getEntry("backups/"));
    }
    BBackupRecord[] records = Sys.getService(javax.baja.backup.BBackupService.TYPE).getChildren(BBackupRecord.class);
    // The newest backup record names the calling user, and its path ends with the archive's file
    // name under backups.
    assertEquals("admin", records[records.length - 1].getUser());
    assertTrue(records[records.length - 1].getPath().endsWith("^backups/" + dists[0].getName()));
  }

  @Test
  void widgetIsAnAgentOnDriverContainersAndNetworks()
  {
    // The widget is registered as an agent on both the drivers container and the network.
    for (String ord : new String[] { "station:|slot:/Drivers", "station:|slot:/Drivers/BacnetNetwork" })
    {
      BComponent c = (BComponent) BOrd.make(ord).get(Sys.getStation());
      assertNotNull(c.getAgents().get("easyDatabaseManager:EasyDatabaseManagerWidget"), ord);
    }
  }

  @Test
  void duplicatesAreOnlyTheChildrenOfAnotherComponent()
  {
    BComponent dev = (BComponent) BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1").get(Sys.getStation());
    BComponent points = (BComponent) dev.get("points");
    BComponent sched = (BComponent) points.get("FanSchedule");
    BComponent sched1 = (BComponent) points.get("FanSchedule1");
    // A set holding the points folder and its two schedules keeps only the folder, because the
    // schedules are its children.
    Set<BComponent> kept = ComponentsUtil.removeDuplicatedComponents(new HashSet<>(Arrays.asList(points, sched, sched1)));
    assertEquals(new HashSet<>(Arrays.asList(points)), kept);
    // The two schedules alone are both kept, even though one name starts with the other, so the
    // check goes by component and not by name.
    kept = ComponentsUtil.removeDuplicatedComponents(new HashSet<>(Arrays.asList(sched, sched1)));
    assertEquals(2, kept.size());
  }
}

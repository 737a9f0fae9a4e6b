/*
 * Starts a station from a fixture directory and routes six alarm records over three sources and
 * three alarm classes. It then calls the console's RPC methods over HTTP and checks counts,
 * grouping by source, ordering, paging and time filtering, plus the licence check, the platform
 * check and the view's agent registration. Each test goes through rpc, which posts one JSON call
 * and returns the response's "result" member, and args, which builds the single argument object.
 * Every test shares the records routed in start, so the expected numbers all follow from that
 * fixture.
 */
package com.honeywell.honAlarmConsole;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.baja.agent.AgentInfo;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.honeywell.honAlarmConsole.ux.BHonAlarmConsole;
import com.honeywell.honAlarmConsole.ux.BHonAlarmConsoleBuiltJS;
import com.tridium.alarm.BConsoleRecipient;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.web.WebHost;

/** The console's RPC jobs through the started station's RPC route, and the rules they rest on. */
class HonAlarmConsoleRpcTest
{
  /**
   * AHU gets three records, FLOOR two and BOILER one; the tests' counts add up from these.
   */
  static final String AHU = "station:|slot:/Building/AHU1";
  static final String FLOOR = "station:|slot:/Building/Floor2";
  static final String BOILER = "station:|slot:/Building/Boiler";
  static WebHost web;

  @BeforeAll
  static void start() throws Exception
  {
    // Port 0 is passed to the launcher, and rpc reads the port back from web.getPort() instead of
    // assuming a fixed one.
    web = com.tridium.launch.StationLauncher.start(new File("src/test/resources/honAlarmConsole/station"), 0);
    BAlarmService service = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    // The last argument orders the records in time: minute 1 is the oldest and minute 6 the
    // newest. The same number also goes into each message text, as in "alarm 3".
    route(service, AHU, "Default", BSourceState.normal, BAckState.acked, 1);
    route(service, AHU, "Default", BSourceState.offnormal, BAckState.unacked, 2);
    route(service, AHU, "Critical", BSourceState.fault, BAckState.ackPending, 3);
    route(service, FLOOR, "Critical", BSourceState.normal, BAckState.acked, 4);
    route(service, FLOOR, "Default", BSourceState.normal, BAckState.acked, 5);
    route(service, BOILER, "Maintenance", BSourceState.alert, BAckState.unacked, 6);
  }

  /**
   * Builds a record for one source with the given class, state and ack state. It stamps the record
   * minute * 60000 ms after a fixed base and hands it to the alarm service to route, so minute 2
   * lands 120000 ms after the base.
   */
  static void route(BAlarmService service, String source, String alarmClass, BSourceState state, BAckState ack, long minute) throws Exception
  {
    BAlarmRecord r = new BAlarmRecord(BOrdList.make(source), alarmClass, BFacets.make("msgText", "alarm " + minute));
    r.setSourceState(state);
    r.setAckState(ack);
    r.setTimestamp(javax.baja.sys.BAbsTime.make(1_800_000_000_000L + minute * 60_000L));
    service.routeAlarm(r);
  }

  @AfterAll
  static void stop() throws Exception
  {
    // Stops the web host before the station, so no request reaches a station that is shutting
    // down.
    web.stop();
    Sys.stopStation();
  }

  static Object rpc(String method, Object... args) throws Exception
  {
    // The body names the RPC type, the method and a positional argument array; each test passes a
    // single args object.
    JSONObject call = new JSONObject().put("typeSpec", "honAlarmConsole:HonAlarmConsoleRpc").put("method", method).put("args", new JSONArray(args));
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + web.getPort() + "/rpc").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:Admin.1234".getBytes(StandardCharsets.UTF_8)));
    try (OutputStream out = c.getOutputStream()) { out.write(call.toString().getBytes(StandardCharsets.UTF_8)); }
    // Any status other than 200 fails the test before the body is read.
    assertEquals(200, c.getResponseCode());
    // The "\\A" delimiter makes next() return the whole body in one token.
    try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A"))
    {
      return new JSONObject(in.next()).get("result");
    }
  }

  /**
   * Even indexes are keys and odd indexes their values, so args("source", AHU, "limit", 2) gives
   * {"source": AHU, "limit": 2}. Keys must be Strings, and an odd count throws at pairs[i + 1].
   */
  static JSONObject args(Object... pairs)
  {
    Map<String, Object> m = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
    return new JSONObject(m);
  }

  static String consoleHandle()
  {
    // Resolves the console recipient under the alarm service and returns its handle, which the
    // tests pass as recipientHandle.
    return (String) ((BComponent) BOrd.make("station:|slot:/Services/AlarmService/Console").get()).getHandle();
  }

  /**
   * Keys each summary row by the "$v" of its record's encoded source. If two rows had the same
   * source, the later one would replace the earlier.
   */
  static Map<String, JSONObject> bySource(JSONObject summary)
  {
    Map<String, JSONObject> m = new HashMap<>();
    JSONArray rows = summary.getJSONArray("records");
    for (int i = 0; i < rows.length(); i++)
    {
      JSONObject row = rows.getJSONObject(i);
      m.put(row.getJSONObject("record").getJSONObject("source").getString("$v"), row);
    }
    return m;
  }

  @Test
  void multiSourceSummaryGroupsTheRecipientsRecordsBySource() throws Exception
  {
    // For the console recipient, 5 of the 6 records over 2 sources are counted; the Boiler's
    // Maintenance alarm is not among them. The AHU row holds one acked (minute 1), one unacked
    // (minute 2) and one ackPending (minute 3) record.
    JSONObject all = (JSONObject) rpc("getMultiSourceSummary", args("normalAckedOnly", false, "recipientHandle", consoleHandle()));
    assertEquals(5, all.getInt("alarmCount"));
    assertEquals(2, all.getInt("sourceCount"));
    JSONObject ahu = bySource(all).get(AHU);
    assertEquals(1, ahu.getInt("acked"));
    assertEquals(1, ahu.getInt("unacked"));
    assertEquals(1, ahu.getInt("ackPending"));
    // "$t" carries the type spec of the encoded record.
    assertEquals("alarm:AlarmRecord", ahu.getJSONObject("record").getString("$t"));

    // With no sort column named, ascending order puts AHU first (minute 1). Descending order puts
    // FLOOR first, because minute 5 is the newest record the recipient receives.
    assertEquals(AHU, firstSource("getMultiSourceSummary", false));
    assertEquals(FLOOR, firstSource("getMultiSourceSummary", true));

    // A handle that matches no recipient gives all 6 records over all 3 sources.
    JSONObject unknownRecipient = (JSONObject) rpc("getMultiSourceSummary", args("normalAckedOnly", false, "recipientHandle", "ffff"));
    assertEquals(6, unknownRecipient.getInt("alarmCount"));
    assertEquals(3, unknownRecipient.getInt("sourceCount"));

    // Leaving normalAckedOnly out counts only normal, acked records: AHU minute 1 plus FLOOR
    // minutes 4 and 5, which makes 3.
    JSONObject normalAcked = (JSONObject) rpc("getMultiSourceSummary", args("recipientHandle", consoleHandle()));
    assertEquals(3, normalAcked.getInt("alarmCount"));

    JSONObject oneSourceNewestFirst = (JSONObject) rpc("getMultiSourceSummary",
      args("normalAckedOnly", false, "source", AHU, "sortColumnName", "timestamp", "descending", true));
    assertEquals(3, oneSourceNewestFirst.getInt("alarmCount"));
    // Sorted newest first, the AHU row carries minute 3, the ackPending record.
    assertEquals("ackPending", bySource(oneSourceNewestFirst).get(AHU).getJSONObject("record").getJSONObject("ackState").getString("$v"));
  }

  /** The source of the first row when sorted by timestamp. */
  static String firstSource(String method, boolean descending) throws Exception
  {
    JSONObject summary = (JSONObject) rpc(method, args("normalAckedOnly", false, "recipientHandle", consoleHandle(), "descending", descending));
    return summary.getJSONArray("records").getJSONObject(0).getJSONObject("record").getJSONObject("source").getString("$v");
  }

  @Test
  void multiSourceSummaryNarrowsByTimeRange() throws Exception
  {
    // The range value is two encoded times joined by ";", from minute 2 to minute 4. The expected
    // 3 records are minutes 2, 3 and 4, so both ends count.
    JSONObject range = new JSONObject().put("$t", "bql:DynamicTimeRange")
      .put("$v", javax.baja.sys.BAbsTime.make(1_800_000_000_000L + 2 * 60_000L).encodeToString() + ";"
                 + javax.baja.sys.BAbsTime.make(1_800_000_000_000L + 4 * 60_000L).encodeToString());
    JSONObject summary = (JSONObject) rpc("getMultiSourceSummary", args("normalAckedOnly", false, "timeRange", range.toMap()));
    assertEquals(3, summary.getInt("alarmCount"));
  }

  @Test
  void singleSourceSummaryPagesOneSource() throws Exception
  {
    // Three AHU records with limit 2 give pageCount 2. Offset 0 returns two rows, offset 2 returns
    // one and offset 3 returns none. alarmCount stays 3 throughout, because it counts the source,
    // not the page.
    JSONObject first = (JSONObject) rpc("getSingleSourceSummary", args("normalAckedOnly", false, "source", AHU, "limit", 2, "offset", 0));
    assertEquals(3, first.getInt("alarmCount"));
    assertEquals(2, first.getInt("pageCount"));
    assertEquals(2, first.getJSONArray("records").length());
    JSONObject last = (JSONObject) rpc("getSingleSourceSummary", args("normalAckedOnly", false, "source", AHU, "limit", 2, "offset", 2));
    assertEquals(1, last.getJSONArray("records").length());
    JSONObject beyond = (JSONObject) rpc("getSingleSourceSummary", args("normalAckedOnly", false, "source", AHU, "limit", 2, "offset", 3));
    assertEquals(0, beyond.getJSONArray("records").length());
    assertEquals(3, beyond.getInt("alarmCount"));
    // without limit and offset the whole source is one page
    JSONObject whole = (JSONObject) rpc("getSingleSourceSummary", args("normalAckedOnly", false, "source", AHU));
    assertEquals(3, whole.getJSONArray("records").length());
    assertEquals(1, whole.getInt("pageCount"));
  }

  @Test
  void featureLicenceIsRefusedByTheLicenceManager() throws Exception
  {
    // This station's licence check answers false.
    assertEquals(Boolean.FALSE, rpc("checkFeatureLicense"));
  }

  @Test
  void edgeControllerFollowsThePlatformOsName() throws Exception
  {
    BSystemPlatformService platform = (BSystemPlatformService) Sys.getService(BSystemPlatformService.TYPE);
    // The answer follows the platform service's OS name: the starting value gives false and "qnx"
    // gives true.
    assertEquals(Boolean.FALSE, rpc("checkEdgeController"));
    platform.setOsName("qnx");
    try
    {
      assertEquals(Boolean.TRUE, rpc("checkEdgeController"));
    }
    finally
    {
      // Puts the name back in finally, so a failed assertion does not leave later tests seeing
      // "qnx".
      platform.setOsName("Linux");
    }
  }

  @Test
  void consoleViewIsTheJavaScriptAgentOnTheConsoleRecipient()
  {
    // The console is registered as an agent on the console recipient type under this spec and
    // needs only "r" permission. Its JS info points at the module's console script and the
    // built-JS type.
    AgentInfo agent = BConsoleRecipient.TYPE.getTypeInfo().getAgents().get("honAlarmConsole:HonAlarmConsole");
    assertNotNull(agent);
    assertEquals("r", agent.getRequiredPermissions());
    assertEquals("module://honAlarmConsole/rc/console/honAlarmConsole.js", BHonAlarmConsole.INSTANCE.getJsInfo(null).getJsOrd().toString());
    assertEquals(BHonAlarmConsoleBuiltJS.TYPE, BHonAlarmConsole.INSTANCE.getJsInfo(null).getBuildType());
  }
}

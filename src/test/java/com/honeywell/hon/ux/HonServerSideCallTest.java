/*
 * Drives the web views' server-side handlers over HTTP against a started station, in the way a
 * browser view would call them. call() posts one JSON request to the /rpc route and unwraps the
 * result, point() and zoneTemp() build on it for the ZoneTemp point, and bson() builds typed
 * arguments. The station is started once for the class, so manual and auto commands share one
 * point, and the auto call restores it. A final test checks which view agents are registered on
 * the point, schedule and calendar types.
 */
package com.honeywell.hon.ux;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Scanner;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.honeywell.hon.rt.schedule.BHonCalendarSchedule;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.web.WebHost;

/** The web views' server-side calls through the started station's RPC route, and the views' registration. */
class HonServerSideCallTest
{
  static final String POINT = "station:|slot:/Drivers/BacnetNetwork/Dev1/points/ZoneTemp";
  static final String SCHEDULE = "station:|slot:/Drivers/BacnetNetwork/Dev1/schedules/Occupancy";
  static WebHost web;

  @BeforeAll
  static void start() throws Exception
  {
    web = com.tridium.launch.StationLauncher.start(new File("src/test/resources/honBACnetUtilities/uxStation"), 0);
  }

  @AfterAll
  static void stop() throws Exception
  {
    web.stop();
    Sys.stopStation();
  }

  static Object call(String handler, String ord, String method, Object arg) throws Exception
  {
    // The request names the handler by its type spec in this module, the target ord, the method,
    // and exactly one argument, with a null argument sent as JSON null.
    JSONObject call = new JSONObject().put("typeSpec", "honBACnetUtilities:" + handler).put("ord", ord)
      .put("method", method).put("args", new JSONArray().put(arg == null ? JSONObject.NULL : arg));
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + web.getPort() + "/rpc").openConnection();
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    // Sends Basic authentication for the station's admin user, so the calls run with admin rights.
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:Admin.1234".getBytes(StandardCharsets.UTF_8)));
    try (OutputStream out = c.getOutputStream()) { out.write(call.toString().getBytes(StandardCharsets.UTF_8)); }
    // Any status other than 200 fails the test before the body is read.
    assertEquals(200, c.getResponseCode());
    // The \A delimiter makes next() return the whole response body as one token.
    try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A"))
    {
      Object r = new JSONObject(in.next()).get("result");
      // A baja:String result is unwrapped to its plain text; any other result, typed object or raw
      // value, is returned as it is.
      return r instanceof JSONObject && ((JSONObject) r).optString("$t").equals("baja:String") ? ((JSONObject) r).getString("$v") : r;
    }
  }

  static Object point(String method, Object arg) throws Exception { return call("HonServerSideCallHandler", POINT, method, arg); }

  static JSONObject zoneTemp() throws Exception
  {
    // findPoint returns a JSON string whose pointVariables array is searched by objectName; when
    // ZoneTemp is missing the search throws an AssertionError.
    JSONArray points = new JSONObject((String) point("findPoint", null)).getJSONArray("pointVariables");
    for (int i = 0; i < points.length(); i++)
      if (points.getJSONObject(i).getString("objectName").equals("ZoneTemp")) return points.getJSONObject(i);
    throw new AssertionError("ZoneTemp not found");
  }

  /**
   * Builds a typed argument with $t as the type spec and $v as the encoded value.
   */
  static JSONObject bson(String type, String value) { return new JSONObject().put("$t", type).put("$v", value); }

  @Test
  void pointCallsReadTheDeviceAndCommandThePoint() throws Exception
  {
    assertEquals("slot:/Drivers/BacnetNetwork/Dev1", point("findBacnetDevice", null));
    String specs = (String) point("getPropertySpecifications", null);
    assertTrue(new JSONObject(specs).getJSONArray("propertyPointsIds").length() > 0, specs);
    assertEquals("slot:/Drivers/BacnetNetwork/Dev1/virtual|virtual:/analogValue_1", point("findBacnetVirtualObject", null));
    // In this station ZoneTemp's property 85 reads 21.5 while the point is in auto.
    assertEquals("21.5", point("getBacnetVirtualPropValue", bson("baja:String", "85")));
    assertEquals("false", point("isViewModeReadOnly", null));

    // A manual value of 19 shows as "19.0" with status {overridden}; auto brings back 21.5 with
    // {ok}.
    point("setPointToManual", bson("baja:Double", "19"));
    assertEquals("19.0", zoneTemp().getString("objectValue"));
    assertEquals("{overridden}", zoneTemp().getString("objectStatus"));
    point("setPointToAuto", null);
    assertEquals("21.5", zoneTemp().getString("objectValue"));
    assertEquals("{ok}", zoneTemp().getString("objectStatus"));
  }

  @Test
  void scheduleCallsReadAndWriteTheHonSchedule() throws Exception
  {
    // The refresh interval comes back as the plain string "300000".
    assertEquals("300000", call("HonScheduleServerSideCallHandler", SCHEDULE, "getRefreshInterval", null));
    JSONObject read = (JSONObject) call("HonScheduleServerSideCallHandler", SCHEDULE, "readSchedule", null);
    assertEquals("honBACnetUtilities:HonNumericSchedule", read.getString("$t"));
    // getSnapshot takes a typed argument naming the schedule type, and its reply carries that same
    // type.
    JSONObject snapshot = (JSONObject) call("HonScheduleServerSideCallHandler", SCHEDULE, "getSnapshot", new JSONObject().put("$t", "schedule:CompositeSchedule"));
    assertEquals("schedule:CompositeSchedule", snapshot.getString("$t"));
    JSONObject calendar = (JSONObject) call("HonScheduleServerSideCallHandler", "station:|slot:/Drivers/BacnetNetwork/Dev1/schedules/Holidays", "readCalendar", null);
    assertEquals("honBACnetUtilities:HonCalendarSchedule", calendar.getString("$t"));
  }

  @Test
  void webViewsAreTheAgentsTheyDeclare()
  {
    // Checks three agent registrations: the data point view is the point's default agent, and the
    // calendar and scheduler views are registered by type spec; the last assertion checks the JS
    // build type of the data point view.
    assertEquals("honBACnetUtilities:HonDataPointView", BOrd.make(POINT).get().getAgents(null).getDefault().getAgentType().getTypeSpec().toString());
    assertEquals("honBACnetUtilities:HonBacnetCalendar", BHonCalendarSchedule.TYPE.getTypeInfo().getAgents().get("honBACnetUtilities:HonBacnetCalendar").getAgentType().getTypeSpec().toString());
    assertEquals("honBACnetUtilities:HonBacnetScheduler", BOrd.make(SCHEDULE).get().getAgents(null).get("honBACnetUtilities:HonBacnetScheduler").getAgentType().getTypeSpec().toString());
    assertEquals(BHonBACnetUtilitiesJsBuild.TYPE, BHonDataPointView.INSTANCE.getJsInfo(null).getBuildType());
  }
}

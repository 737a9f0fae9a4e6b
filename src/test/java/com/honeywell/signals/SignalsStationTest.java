/*
 * Starts one station from the signals resource config and drives its SignalR endpoints under
 * /signalr the way a client does: negotiate, connect, start, send, poll and abort over HTTP,
 * server-sent events, and WebSocket handshakes and frames written on raw sockets. Some tests
 * instead call the points, schedule and alarm hubs, the long-poll servlet or the configuration
 * directly inside the same JVM. Client keeps a Basic authorization header and the last session
 * cookie, and its negotiate returns the query string that later requests reuse. All tests share
 * the one station, so values they change there, such as ZoneTemp set to 23, stay for the tests
 * that follow.
 */
package com.honeywell.signals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.honeywell.signals.hub.HubInvokeContext;
import com.honeywell.signals.hub.alarms.BAlarmHub;
import com.honeywell.signals.hub.points.BControlPointHub;
import com.honeywell.signals.hub.points.BPointStatusFlags;
import com.honeywell.signals.hub.points.LeaseError;
import com.honeywell.signals.hub.points.LeasePointsResult;
import com.honeywell.signals.hub.schedule.BScheduleHub;
import com.honeywell.signals.hub.schedule.LeaseSchedulesResult;
import com.honeywell.signals.message.HeartbeatMsg;
import com.honeywell.signals.transport.SignalRConnection;
import com.honeywell.signals.transport.SignalRServletSupport;
import com.honeywell.signals.transport.longpoll.SignalRLongPollServlet;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.launch.StationLauncher;
import com.tridium.web.WebHost;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.continuation.Continuation;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The SignalR jobs as a client drives them against the started station's web. */
class SignalsStationTest
{
  /**
   * base is the SignalR root on the port the web host actually bound.
   */
  static WebHost web;
  static String base;

  @BeforeAll
  static void start() throws Exception
  {
    // A type of a host sub-package is found by its spec once its class is loaded.
    Sys.loadType(BBacnetNumericProxyExt.class);
    Path home = Files.createTempDirectory("signals-station");
    // The config is copied from the classpath into a fresh temporary station home.
    try (InputStream in = SignalsStationTest.class.getResourceAsStream("/signals/station/config.bog"))
    {
      Files.copy(in, home.resolve("config.bog"));
    }
    web = StationLauncher.start(home.toFile(), 0);
    base = "http://127.0.0.1:" + web.getPort() + "/signalr";
  }

  @AfterAll
  static void stop() throws Exception
  {
    // The web host is stopped before the station so no request reaches a stopping station.
    web.stop();
    Sys.stopStation();
  }

  /**
   * connectionData naming only the points hub, already URL-encoded for use in a query string.
   */
  static final String POINTS = data("[{\"name\":\"points\"}]");
  static final String ZONE_TEMP = "station:|slot:/Points/ZoneTemp";

  @Test
  void negotiateIssuesTokenAndRefusesUnknownHub() throws Exception
  {
    Client c = new Client("admin:Admin.1234");
    // Naming an unknown hub fails negotiation with 500. The valid answer carries the /signalr Url,
    // protocol 1.5, the timeouts 2 and 30, and a token longer than 100 characters.
    assertEquals(500, c.call("GET", "/negotiate?clientProtocol=1.5&connectionData=" + data("[{\"name\":\"nohub\"}]"), null).code);
    JSONObject n = new JSONObject(c.call("GET", "/negotiate?clientProtocol=1.5&connectionData=" + POINTS, null).body);
    assertEquals("/signalr", n.getString("Url"));
    assertEquals("1.5", n.getString("ProtocolVersion"));
    assertEquals(2, n.getInt("KeepAliveTimeout"));
    assertEquals(30, n.getInt("DisconnectTimeout"));
    assertTrue(n.getString("ConnectionToken").length() > 100);
    // start with a token the server never issued is refused with 401.
    assertEquals(401, c.call("GET", "/start?transport=longPolling&connectionToken=wrong&connectionData=" + POINTS, null).code);
  }

  @Test
  void renegotiationKeepsConnectionIdAndRequestsOutOfTurnAreRefused() throws Exception
  {
    Client c = new Client("admin:Admin.1234");
    String negotiate = "/negotiate?clientProtocol=1.5&connectionData=" + POINTS;
    // The second negotiate carries the session cookie from the first, so the server hands back the
    // same ConnectionId.
    String id = new JSONObject(c.call("GET", negotiate, null).body).getString("ConnectionId");
    JSONObject again = new JSONObject(c.call("GET", negotiate, null).body);
    assertEquals(id, again.getString("ConnectionId"));
    String q = "?clientProtocol=1.5&connectionData=" + POINTS + "&connectionToken=" + data(again.getString("ConnectionToken"));
    // connect and poll out of turn, with no transport on connect and before any start, are refused
    // with 400.
    assertEquals(400, c.call("POST", "/connect" + q, "").code);
    assertEquals(400, c.call("POST", "/poll" + q + "&transport=longPolling", "").code);
    try (Socket s = new Socket("127.0.0.1", web.getPort()))
    {
      // A WebSocket upgrade sent with no token and no session cookie is refused with 503 rather
      // than upgraded.
      s.getOutputStream().write(("GET /signalr/connect?transport=webSockets&connectionData=" + POINTS + " HTTP/1.1\r\nHost: 127.0.0.1\r\n"
        + "Upgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\n"
        + "Authorization: " + c.auth + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
      String head = readHead(s.getInputStream());
      assertTrue(head.startsWith("HTTP/1.1 503"), head);
    }
  }

  @Test
  void longPollingLeasesPointAndReceivesValueChange() throws Exception
  {
    Client c = new Client("admin:Admin.1234");
    // Long polling in order: negotiate, connect (whose init message carries S:1), start, then hub
    // calls through send.
    String q = c.negotiate("longPolling");
    assertTrue(c.call("POST", "/connect" + q, "").body.contains("\"S\":1"));
    assertEquals("{\"Response\":\"started\"}", c.call("GET", "/start" + q, null).body);

    // leasePoints takes an array of ords and a lease time of 60000. R holds one result per ord, in
    // order: ZoneTemp's value 21.5 with status ok and ActiveLevel -1, and NOTFOUND for the ord
    // that does not resolve, without failing the whole call.
    JSONObject lease = c.send(q, "{\"I\":\"1\",\"H\":\"points\",\"M\":\"leasePoints\",\"A\":[[\"" + ZONE_TEMP
      + "\",\"station:|slot:/Points/Missing\"],60000]}");
    JSONArray items = lease.getJSONArray("R");
    JSONObject value = items.getJSONObject(0).getJSONObject("Value");
    assertEquals("21.5", value.getString("Value"));
    assertEquals("[\"ok\"]", value.getJSONArray("Status").toString());
    assertEquals(-1, value.getInt("ActiveLevel"));
    assertEquals("NOTFOUND", items.getJSONObject(1).getString("Error"));

    BNumericWritable point = (BNumericWritable) BOrd.make(ZONE_TEMP).get();
    // A change made inside the station is queued for the leased point, and the next poll returns
    // it as valueChanged with the value formatted as 23.0.
    point.set(BDouble.make(23));
    JSONObject poll = new JSONObject(c.call("POST", "/poll" + q, "").body);
    JSONObject push = poll.getJSONArray("M").getJSONObject(0);
    assertEquals("valueChanged", push.getString("M"));
    assertEquals("23.0", push.getJSONArray("A").getJSONObject(0).getString("Value"));

    assertEquals("[true]", c.send(q, "{\"I\":\"2\",\"H\":\"points\",\"M\":\"unleasePoints\",\"A\":[[\"" + ZONE_TEMP + "\"]]}")
      .getJSONArray("R").toString());
    // A call to an unknown hub comes back with an error E naming the hub.
    assertTrue(c.send(q, "{\"I\":\"3\",\"H\":\"nohub\",\"M\":\"unleaseAll\",\"A\":[]}").getString("E").contains("nohub"));
    assertEquals(200, c.call("POST", "/abort" + q, "").code);
  }

  @Test
  void longPollMessageSentWhileThePollSuspendsWakesIt() throws Exception
  {
    // the poll, driven by hand: a message arrives after it finds the buffer empty, before it suspends
    Map<String, Object> attributes = new HashMap<>();
    // The session proxy keeps its attributes in a map, so the connection stored by
    // setConnectionForSession is what the servlet reads back.
    HttpSession session = proxy(HttpSession.class, (m, a) -> m.equals("getAttribute") ? attributes.get(a[0])
      : m.equals("setAttribute") ? attributes.put((String) a[0], a[1]) : null);
    // Index 0 records a suspend call and index 1 a resume call on the continuation.
    boolean[] suspendedResumed = new boolean[2];
    SignalRConnection conn = new SignalRConnection("suspending", "1.5");
    Thread sender = new Thread(() -> {
      try { conn.getTransport().send(new HeartbeatMsg()); } catch (IOException e) { throw new IllegalStateException(e); }
    });
    // The continuation's setTimeout call serves as the moment to send: the sender thread runs and
    // is joined for up to 500 ms there, so the message reaches the buffer after the poll saw it
    // empty. isSuspended answers whether suspend was called, and every other is method answers
    // false.
    Continuation continuation = proxy(Continuation.class, (m, a) -> {
      if (m.equals("setTimeout")) { sender.start(); try { sender.join(500); } catch (InterruptedException e) { } }
      if (m.equals("suspend")) suspendedResumed[0] = true;
      if (m.equals("resume")) suspendedResumed[1] = true;
      return m.equals("isSuspended") ? (Object) suspendedResumed[0] : m.startsWith("is") ? (Object) false : null;
    });
    String[] endpoint = { "/longpoll/connect" };
    // The request URI comes from endpoint[0], so the same request serves connect first and poll
    // next. connectionToken answers token, every other parameter answers the points hub list, and
    // getAttribute hands out the continuation.
    HttpServletRequest req = proxy(HttpServletRequest.class, (m, a) -> m.equals("getMethod") ? "POST"
      : m.equals("getContextPath") ? "/signalr" : m.equals("getRequestURI") ? "/signalr" + endpoint[0]
      : m.equals("getParameter") ? (a[0].equals("connectionToken") ? "token" : "[{\"name\":\"points\"}]")
      : m.equals("getSession") ? session : m.equals("getAttribute") ? continuation : null);
    HttpServletResponse resp = proxy(HttpServletResponse.class, (m, a) -> m.equals("getWriter") ? new PrintWriter(new StringWriter()) : null);
    // The connection is bound to the session under the same token before the servlet looks it up.
    SignalRServletSupport.setConnectionForSession(req, "token", conn);
    SignalRLongPollServlet servlet = new SignalRLongPollServlet();
    servlet.service(req, resp);
    endpoint[0] = "/longpoll/poll";
    servlet.service(req, resp);
    // Joining the sender first means the resume flag is read only after the send has finished.
    sender.join();
    assertTrue(suspendedResumed[1], "the message resumes the poll");
  }

  /**
   * Builds a dynamic proxy that hands each call's method name and arguments to answer. Methods it
   * does not handle get null, and a null for a primitive return type makes the proxy throw
   * NullPointerException, so every primitive method the code calls must be answered.
   */
  @SuppressWarnings("unchecked")
  static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer)
  {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> answer.apply(m.getName(), a));
  }

  @Test
  void leasesExpireAndNeedOperatorRead() throws Exception
  {
    BSignalService service = (BSignalService) Sys.getService(BSignalService.TYPE);
    BControlPointHub hub = service.getHubs().getPointsHub();
    BUserService users = (BUserService) Sys.getService(BUserService.TYPE);
    // Hub calls made inside the JVM carry a HubInvokeContext built from a connection id and a user
    // from the station's user service.
    HubInvokeContext admin = HubInvokeContext.make("rules", (BUser) users.get("admin"));
    String[] ids = { ZONE_TEMP };

    // A 1 ms lease succeeds; after 20 ms doCleanUpTicketExpired drops it, so unleasing the point
    // afterwards answers false.
    assertEquals(false, hub.leasePoints(admin, ids, 1).get(0).isError());
    Thread.sleep(20);
    hub.doCleanUpTicketExpired();
    assertEquals(false, hub.unleasePoints(admin, ids)[0]);

    HubInvokeContext viewer = HubInvokeContext.make("rules", (BUser) users.get("viewer"));
    // The viewer user from the config is refused with FORBIDDEN even with a normal lease time.
    assertEquals(LeaseError.FORBIDDEN, hub.leasePoints(viewer, ids, 60000).get(0).getError());
  }

  @Test
  void leaseOfANonPointIsABadRequestAndAnEnumPointWithoutRangeFacetLeasesItsOrdinal()
  {
    BEnumWritable mode = new BEnumWritable();
    // An enum point whose fallback holds ordinal 2 and no range facet is added under Points in the
    // shared station.
    mode.setFallback(new BStatusEnum(BDynamicEnum.make(2)));
    ((BComponent) BOrd.make("station:|slot:/Points").get()).add("Mode", mode);
    BControlPointHub hub = ((BSignalService) Sys.getService(BSignalService.TYPE)).getHubs().getPointsHub();
    BUserService users = (BUserService) Sys.getService(BUserService.TYPE);
    HubInvokeContext admin = HubInvokeContext.make("kinds", (BUser) users.get("admin"));
    // Leasing the Points folder, which is not a control point, gives BADREQUEST, and the enum
    // point's initial value is its bare ordinal, 2.
    LeasePointsResult lease = hub.leasePoints(admin, new String[] { "station:|slot:/Points", "station:|slot:/Points/Mode" }, 60000);
    assertEquals(LeaseError.BADREQUEST, lease.get(0).getError());
    assertEquals("2", lease.get(1).getInitialValue().getValue().toString());
  }

  @Test
  void scheduleLeaseReportsNonSchedulesAndHubStopReleasesLeases() throws Exception
  {
    BScheduleHub hub = ((BSignalService) Sys.getService(BSignalService.TYPE)).getHubs().getScheduleHub();
    BUserService users = (BUserService) Sys.getService(BUserService.TYPE);
    HubInvokeContext admin = HubInvokeContext.make("stop", (BUser) users.get("admin"));
    String ord = "station:|slot:/Schedules/Occupancy";

    // A point ord given to the schedule hub gives BADREQUEST, while the schedule ord leases.
    LeaseSchedulesResult lease = hub.leaseSchedules(admin, new String[] { ZONE_TEMP, ord }, 60000);
    assertEquals(LeaseError.BADREQUEST, lease.get(0).getError());
    assertEquals(false, lease.get(1).isError());

    BComponent schedule = (BComponent) BOrd.make(ord).get();
    // Stopping the hub unsubscribes the leased schedule; starting it subscribes it again because
    // the lease is still held. unleaseAllSchedules afterwards releases it for the other tests.
    hub.stopTree();
    assertEquals(false, schedule.isSubscribed());
    hub.startTree();
    assertTrue(schedule.isSubscribed());
    hub.unleaseAllSchedules(admin);
  }

  @Test
  void serverSentEventsDeliverScheduleChangesAndHeartbeats() throws Exception
  {
    Client c = new Client("admin:Admin.1234");
    String q = c.negotiate("serverSentEvents", data("[{\"name\":\"schedules\"}]"));
    // The event stream is opened on connect with an Accept of text/event-stream, and its first
    // data event is the init message carrying S:1.
    HttpURLConnection sse = c.open("GET", "/connect" + q);
    sse.setRequestProperty("Accept", "text/event-stream");
    BufferedReader events = new BufferedReader(new InputStreamReader(sse.getInputStream(), StandardCharsets.UTF_8));
    assertTrue(nextData(events).contains("\"S\":1"));
    c.call("GET", "/start" + q, null);

    String ord = "station:|slot:/Schedules/Occupancy";
    JSONObject lease = c.send(q, "{\"I\":\"1\",\"H\":\"schedules\",\"M\":\"leaseSchedules\",\"A\":[[\"" + ord + "\"],60000]}");
    // A leased boolean schedule reports its current output as the text true.
    assertEquals("true", lease.getJSONArray("R").getJSONObject(0).getJSONObject("Value").getString("Value"));

    // An empty JSON object on the stream is a heartbeat. One comes before the change, and the loop
    // below skips any further ones until the change arrives.
    assertEquals("{}", nextData(events));
    BBooleanSchedule schedule = (BBooleanSchedule) BOrd.make(ord).get();
    schedule.setDefaultOutput(new BStatusBoolean(false));
    String change = nextData(events);
    while (change.equals("{}")) change = nextData(events);
    JSONObject push = new JSONObject(change).getJSONArray("M").getJSONObject(0);
    assertEquals("valueChanged", push.getString("M"));
    assertEquals("false", push.getJSONArray("A").getJSONObject(0).getString("Value"));
    sse.disconnect();
  }

  @Test
  void webSocketFrameInvokesHubMethod() throws Exception
  {
    Client c = new Client("admin:Admin.1234");
    // Unlike the refused handshake, this one carries the negotiated query, the session cookie and
    // the credentials, and gets 101 with the init message as its first frame.
    String q = c.negotiate("webSockets");
    try (Socket s = new Socket("127.0.0.1", web.getPort()))
    {
      OutputStream out = s.getOutputStream();
      out.write(("GET /signalr/connect" + q + " HTTP/1.1\r\nHost: 127.0.0.1\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
        + "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\nCookie: " + c.cookie
        + "\r\nAuthorization: " + c.auth + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
      InputStream in = s.getInputStream();
      String head = readHead(in);
      assertTrue(head.startsWith("HTTP/1.1 101"), head);
      assertTrue(readFrame(in).contains("\"S\":1"));
      c.call("GET", "/start" + q, null);
      // The client frame is built by hand: 0x81 for a final text frame, then the mask bit with a
      // 7-bit length, which fits because the message is under 126 bytes, then four mask bytes and
      // the payload.
      byte[] text = "{\"I\":\"7\",\"H\":\"points\",\"M\":\"nope\",\"A\":[]}".getBytes(StandardCharsets.UTF_8);
      ByteArrayOutputStream frame = new ByteArrayOutputStream();
      frame.write(0x81);
      frame.write(0x80 | text.length);
      frame.write(new byte[4]);
      frame.write(text);
      out.write(frame.toByteArray());
      // The reply to an unknown hub method echoes the invocation id 7 and carries an error naming
      // the method.
      JSONObject reply = new JSONObject(readFrame(in)).getJSONArray("M").getJSONObject(0);
      assertEquals("7", reply.getString("I"));
      assertTrue(reply.getString("E").contains("\"nope\""));
    }
  }

  @Test
  void bacnetAckedTransitionsKeepOneUnackedAlarmBit() throws Exception
  {
    String ord = "station:|slot:/Drivers/BacnetNetwork/Ahu/points/SupplyTemp";
    BBacnetNetwork network = (BBacnetNetwork) BOrd.make("station:|slot:/Drivers/BacnetNetwork").get();
    BBacnetDevice device = (BBacnetDevice) network.get("Ahu");
    ((BBacnetStack) network.getBacnetComm()).getClient().getDeviceStore(device.getAddress())
      .object(BBacnetObjectIdentifier.make(2, 1))
      .put(BBacnetPropertyIdentifier.ackedTransitions.getOrdinal(), BBacnetBitString.make(new boolean[] { false, true, true }));

    BControlPoint point = (BControlPoint) BOrd.make(ord).get();
    // From those acked transitions alone the point's status is UNACKED_ALARM; with an out value
    // already in alarm and unacked, both bits are kept, without a second unacked bit.
    assertEquals(BStatus.UNACKED_ALARM, BPointStatusFlags.findPointStatus(point));
    point.set(point.getOutProperty(), new BStatusNumeric(18, BStatus.make(BStatus.ALARM | BStatus.UNACKED_ALARM)));
    assertEquals(BStatus.ALARM | BStatus.UNACKED_ALARM, BPointStatusFlags.findPointStatus(point));

    Client c = new Client("admin:Admin.1234");
    String q = c.negotiate("longPolling");
    JSONObject lease = c.send(q, "{\"I\":\"1\",\"H\":\"points\",\"M\":\"leasePoints\",\"A\":[[\"" + ord + "\"],60000]}");
    String status = lease.getJSONArray("R").getJSONObject(0).getJSONObject("Value").getJSONArray("Status").toString();
    // The status list sent to a SignalR client ends with unackedAlarm.
    assertTrue(status.endsWith("\"unackedAlarm\"]"), status);
  }

  @Test
  void enabledAlarmHubNotifiesRoutedAlarms() throws Exception
  {
    Client c = new Client("admin:Admin.1234");
    String q = c.negotiate("longPolling", data("[{\"name\":\"alarms\"}]"));
    c.call("POST", "/connect" + q, "");
    c.call("GET", "/start" + q, null);
    BSignalService service = (BSignalService) Sys.getService(BSignalService.TYPE);
    // The hub is enabled only after the client has connected and started, and the routed alarm
    // must still reach it.
    service.getHubs().getAlarmsHub().setEnable(true);

    // The alarm names ZoneTemp as its source and carries its text in the msgText facet; the
    // offnormal state sets IsActive.
    BAlarmRecord record = new BAlarmRecord(BOrdList.make(BOrd.make(ZONE_TEMP)), "Default",
      BFacets.make("msgText", BString.make("Too warm")));
    record.setSourceState(BSourceState.offnormal);
    ((BAlarmService) Sys.getService(BAlarmService.TYPE)).routeAlarm(record);

    // The next poll delivers a NotifyUser call whose argument holds the description, the source
    // ord and the active flag.
    JSONObject push = new JSONObject(c.call("POST", "/poll" + q, "").body).getJSONArray("M").getJSONObject(0);
    assertEquals("NotifyUser", push.getString("M"));
    JSONObject alarm = push.getJSONArray("A").getJSONObject(0);
    assertEquals("Too warm", alarm.getString("Description"));
    assertEquals(ZONE_TEMP, alarm.getString("Source"));
    assertTrue(alarm.getBoolean("IsActive"));
  }

  @Test
  void alarmHubSavedEnabledStaysEnabledOverAStart() throws Exception
  {
    BAlarmHub hub = ((BSignalService) Sys.getService(BSignalService.TYPE)).getHubs().getAlarmsHub();
    hub.setEnable(true);
    // A stop and start of the hub tree must not reset its enable property.
    hub.stopTree();
    hub.startTree();
    assertTrue(hub.getEnable());
  }

  @Test
  void configurationFollowsItsRules() throws Exception
  {
    BSignalConfiguration config = ((BSignalService) Sys.getService(BSignalService.TYPE)).getConfig();
    config.setKeepAliveEnabled(false);
    // Turning keep-alive off sets the lowest flag bit on the keepAliveTimeout slot, and turning it
    // on clears the bit.
    assertEquals(1, config.getFlags(BSignalConfiguration.keepAliveTimeout) & 1);
    config.setKeepAliveEnabled(true);
    assertEquals(0, config.getFlags(BSignalConfiguration.keepAliveTimeout) & 1);
    // A 45 s disconnect timeout changes the keep-alive timeout to 15000 ms.
    config.setDisconnectTimeout(BRelTime.makeSeconds(45));
    assertEquals(15000, config.getKeepAliveTimeout().getMillis());
    // The timeouts are then set back to 30 s and 1000 ms, so negotiation in the other tests is not
    // affected.
    config.setDisconnectTimeout(BRelTime.makeSeconds(30));
    config.setKeepAliveTimeout(BRelTime.make(1000));
  }

  /**
   * URL-encodes text as UTF-8. Every JVM supports UTF-8, so the checked exception is only wrapped.
   */
  static String data(String json)
  {
    try
    {
      return URLEncoder.encode(json, "UTF-8");
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Skips every line that is not a data line (event names, ids, blank separators) and returns what
   * follows data: with surrounding spaces removed. If the stream ends first, the test fails with
   * an AssertionError.
   */
  static String nextData(BufferedReader events) throws Exception
  {
    for (String line = events.readLine(); line != null; line = events.readLine())
      if (line.startsWith("data:")) return line.substring(5).trim();
    throw new AssertionError("event stream ended");
  }

  /**
   * Reads one byte at a time up to the blank line that ends the HTTP head. Casting each byte to
   * char works for the ASCII header text, and nothing past the head is read, so the frames that
   * follow stay in the stream.
   */
  static String readHead(InputStream in) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    while (!sb.toString().endsWith("\r\n\r\n")) sb.append((char) in.read());
    return sb.toString();
  }

  /**
   * Skips the first byte (final bit and opcode) and takes the 7-bit length from the second,
   * ignoring the mask bit. A length of 126 means a 16-bit length follows, so a 200-byte payload
   * arrives as 126, 0x00, 0xC8. The loop keeps reading until all the bytes are in, because one
   * read may return fewer.
   */
  static String readFrame(InputStream in) throws Exception
  {
    in.read();
    int len = in.read() & 0x7f;
    if (len == 126) len = (in.read() << 8) | in.read();
    byte[] b = new byte[len];
    for (int off = 0; off < len; ) off += in.read(b, off, len - off);
    return new String(b, StandardCharsets.UTF_8);
  }

  /** One SignalR client: its HTTP session cookie and its credentials. */
  static final class Client
  {
    /**
     * A Basic Authorization header built once from the credentials and sent with every request.
     */
    final String auth;
    /**
     * Only the name=value part of the last Set-Cookie seen; it stays empty until the server sets
     * one and is not sent before then.
     */
    String cookie = "";

    Client(String credentials)
    {
      auth = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    String negotiate(String transport) throws Exception
    {
      return negotiate(transport, POINTS);
    }

    /** Negotiates and returns the query string of the later requests. */
    String negotiate(String transport, String hubs) throws Exception
    {
      // Returns the query string for the later requests: transport, protocol 1.5, the hub list and
      // the URL-encoded token. Callers append it to /connect, /start, /send, /poll or /abort.
      JSONObject n = new JSONObject(call("GET", "/negotiate?clientProtocol=1.5&connectionData=" + hubs, null).body);
      return "?transport=" + transport + "&clientProtocol=1.5&connectionData=" + hubs
        + "&connectionToken=" + URLEncoder.encode(n.getString("ConnectionToken"), "UTF-8");
    }

    JSONObject send(String query, String message) throws Exception
    {
      // Hub invocations go as a form field named data holding the URL-encoded JSON message, and
      // the JSON reply is parsed.
      return new JSONObject(call("POST", "/send" + query, "data=" + data(message)).body);
    }

    HttpURLConnection open(String method, String path) throws Exception
    {
      // Every request carries the credentials, and it also carries the session cookie once there
      // is one, which keeps the server-side session across calls.
      HttpURLConnection h = (HttpURLConnection) new URL(base + path).openConnection();
      h.setRequestMethod(method);
      h.setRequestProperty("Authorization", auth);
      if (!cookie.isEmpty()) h.setRequestProperty("Cookie", cookie);
      return h;
    }

    Reply call(String method, String path, String form) throws Exception
    {
      HttpURLConnection h = open(method, path);
      // The form body is written before getResponseCode, which is what sends the request.
      if (form != null)
      {
        h.setDoOutput(true);
        h.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        h.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
      }
      int code = h.getResponseCode();
      // The cookie is updated on every response, so a session the server renews is followed on the
      // next call.
      String set = h.getHeaderField("Set-Cookie");
      if (set != null) cookie = set.split(";", 2)[0];
      // At 400 and above, the body comes from the error stream, which can be null when there is no
      // body, so the reply then has an empty body.
      InputStream in = code < 400 ? h.getInputStream() : h.getErrorStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (in != null)
      {
        byte[] buf = new byte[4096];
        // Reads until read returns 0 or -1, and the collected bytes are decoded as UTF-8 below.
        for (int n = in.read(buf); n > 0; n = in.read(buf)) body.write(buf, 0, n);
      }
      return new Reply(code, body.toString("UTF-8"));
    }
  }

  /**
   * One response: its HTTP status code and its body decoded as UTF-8.
   */
  static final class Reply
  {
    final int code;
    final String body;

    Reply(int code, String body)
    {
      this.code = code;
      this.body = body;
    }
  }
}

/*
 * Drives the point list view through a station started from a copied config.bog. HTTP routes cover
 * the servlet, the RPC, point operations, charts and the wrapper's static files, and direct calls
 * cover the service, the view store, the point factory and the add-configuration dialog. start
 * wipes and rebuilds the station home, launches the station with its web host and caches the
 * service. Every request goes through open, which adds basic authentication; post also fetches a
 * CSRF token first. All tests share one station, so tests that override points or add
 * configurations release or remove them before they return.
 */
package com.honeywell.galileo.point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.baja.agent.AgentFilter;
import javax.baja.batchJob.BValueList;
import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.ui.BButton;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidgetApplication;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.user.BUser;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.util.BNotificationHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.honeywell.galileo.point.common.PointListUtil;
import com.honeywell.galileo.point.common.ReadPointListForNode;
import com.honeywell.galileo.point.config.BConfigInfo;
import com.honeywell.galileo.point.config.BPointListViewConfiguration;
import com.honeywell.galileo.point.config.BPointListViewNotification;
import com.honeywell.galileo.point.config.ConfigData;
import com.honeywell.galileo.point.enums.BSelectModeEnum;
import com.honeywell.galileo.point.fe.BPointConfigurationFE;
import com.honeywell.galileo.point.enums.BThemeEnum;
import com.honeywell.galileo.point.models.PxControlPointsScan;
import com.honeywell.galileo.point.operations.PointFactory;
import com.honeywell.galileo.point.services.BPointListViewService;
import com.honeywell.galileo.point.ui.BPointListViewDialog;
import com.honeywell.galileo.point.views.PointListViewsParser;
import com.honeywell.signals.BSignalService;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.web.WebHost;

/** The point list view's jobs through the started station (web routes, RPCs, actions) and the rules they rest on. */
class PointListViewTest
{
  /**
   * Ord of the numeric writable point that most tests set, override, release and read back; it is
   * also the handle sent in point and chart requests.
   */
  static final String ZONE = "station:|slot:/Building/AHU1/ZoneTemp";
  /**
   * Station home under target. start deletes and rebuilds it, so each run begins from the
   * checked-in config.bog with no views or charts saved by an earlier run.
   */
  static final Path HOME = new File("target/galileo-station").toPath();
  /**
   * Web host returned by the launcher; its port builds every request URL.
   */
  static WebHost web;
  /**
   * Cached once after launch; every test acts on this same instance of the running station's
   * service.
   */
  static BPointListViewService service;

  @BeforeAll
  static void start() throws Exception
  {
    // The walk is deleted in reverse order, so files go before their directories and each
    // directory is empty when its turn comes; failed deletes are ignored.
    if (Files.exists(HOME))
      try (Stream<Path> old = Files.walk(HOME)) { old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
    Files.createDirectories(HOME);
    Files.copy(new File("src/test/resources/galileoPointViewer/station/config.bog").toPath(), HOME.resolve("config.bog"));
    web = com.tridium.launch.StationLauncher.start(HOME.toFile(), 0);
    service = (BPointListViewService) Sys.getService(BPointListViewService.TYPE);
  }

  @AfterAll
  static void stop() throws Exception
  {
    // The order mirrors start: the web host is stopped first, then the station.
    web.stop();
    Sys.stopStation();
  }

  static HttpURLConnection open(String path) throws Exception
  {
    HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + web.getPort() + path).openConnection();
    // Every request carries basic authentication for the station's admin user. That is the user
    // the session map, the audit records and the chart file names are checked against.
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:Admin.1234".getBytes(StandardCharsets.UTF_8)));
    return c;
  }

  static String body(HttpURLConnection c) throws Exception
  {
    // For codes of 400 and above the error stream is read, since getInputStream throws on those;
    // the \A delimiter makes the whole body a single token.
    try (Scanner in = new Scanner(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A"))
    {
      // An empty body has no token, so an empty string is returned.
      return in.hasNext() ? in.next() : "";
    }
  }

  /** POSTs the body as the browser client does, with the CSRF token the station hands out unless told not to. */
  static HttpURLConnection post(String path, String body, String contentType, boolean csrf) throws Exception
  {
    // A GET of /readWritePoints is made only to take the token from its response header; each post
    // fetches a fresh one.
    String token = open("/readWritePoints").getHeaderField("x-niagara-csrfToken");
    HttpURLConnection c = open(path);
    c.setRequestMethod("POST");
    c.setDoOutput(true);
    c.setRequestProperty("Content-Type", contentType);
    // Without this header the station answers 400, as the refusal test checks.
    if (csrf) c.setRequestProperty("x-niagara-csrfToken", token);
    // Only the body is written here; the connection is returned unread, so the caller chooses
    // between the response code and the body.
    try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    return c;
  }

  static JSONArray operate(String operationSource, String operation, JSONObject... points) throws Exception
  {
    // Operation codes as these tests use them: "0" sets a value, "1" overrides it and "2" releases
    // it. For example, operate("1", "1", point(ZONE, "30")) overrides ZONE to 30.
    JSONObject data = new JSONObject().put("operationSource", operationSource).put("operation", operation).put("points", new JSONArray(points));
    // The JSON travels form-encoded in the data field.
    HttpURLConnection c = post("/galileoPointViewer/pointOperation", "data=" + URLEncoder.encode(data.toString(), "UTF-8"), "application/x-www-form-urlencoded", true);
    assertEquals(200, c.getResponseCode());
    // The answer holds one result object per point, in request order.
    return new JSONArray(body(c));
  }

  static JSONObject point(String handle, String value)
  {
    // Every point these tests write uses mode "0" and expiration "0".
    return new JSONObject().put("handle", handle).put("value", value).put("mode", "0").put("expiration", "0");
  }

  static Object rpc(String method) throws Exception
  {
    // Calls a method of the PointListViewRpc type with no arguments through /rpc. The result field
    // can be a Boolean or a String, so each caller casts it.
    JSONObject call = new JSONObject().put("typeSpec", "galileoPointViewer:PointListViewRpc").put("method", method).put("args", new JSONArray());
    HttpURLConnection c = post("/rpc", call.toString(), "application/json", true);
    assertEquals(200, c.getResponseCode());
    return new JSONObject(body(c)).get("result");
  }

  static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
  {
    // Polls at most 100 times at 50 ms, about five seconds, and returns quietly on timeout, so the
    // caller's next assertion reports the failure.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
  }

  @Test
  void serviceStartKeepsSessionsAndLoadsConfigurations() throws Exception
  {
    assertEquals(200, open("/galileoPointListWrapper/rc/dist/").getResponseCode());
    // The admin user signed in by the requests above is recorded in the service's session map.
    assertEquals(Boolean.TRUE, service.getSessionMap().get("admin"), "a signed-in web user is in the session map");
    assertNotNull(Sys.getService(BSignalService.TYPE), "the signal service is added when absent");

    // Past the brand lookup, which the refusing licence stand-in stops: the steps serviceStarted runs next.
    PointListUtil.updateLastUsedViewId(service);
    // Loading is raised before the load and waited on until it clears, which tells when the
    // configurations are ready.
    service.setLoading(true);
    service.loadConfigurations();
    waitFor(() -> !service.getLoading());
    List<ConfigData> bacnet = service.getConfigMap().get("BacnetNetwork");
    // The BacnetNetwork list has six entries, and the first is keyed by the objectId property.
    assertEquals(6, bacnet.size());
    assertEquals("objectId", bacnet.get(0).getPropertyName());
    assertTrue(Files.exists(HOME.resolve("config/configurations.xml")), "the module's configurations are copied to the station");
    BComponent tree = service.readConfiguration();
    // The configuration tree read back has one child component.
    assertEquals(1, tree.getChildComponents().length);
  }

  @Test
  void pointListServletRefusesWithoutLicenceAndCsrfToken() throws Exception
  {
    HttpURLConnection c = post("/readWritePoints", "{\"action\":\"theme\"}", "application/json", true);
    // Even with a valid token, the unlicensed servlet answers with a JSON status code instead of
    // the theme.
    assertEquals(3776, new JSONObject(body(c)).getInt("status"));
    // The same request without a token is refused at the HTTP level.
    assertEquals(400, post("/readWritePoints", "{\"action\":\"theme\"}", "application/json", false).getResponseCode());
    assertFalse((Boolean) rpc("checkFeatureLicense"));
    assertTrue((Boolean) rpc("checkEdgeController"));
    assertEquals("Light", rpc("getSelectedTheme"));
    // The licensed enumList, lexiconRead and theme actions, as the servlet calls them.
    JSONArray enums = new JSONArray(new ReadPointListForNode().readEnumPoint(new JSONObject().put("isSinglePoint", "false").put("isNode", "true").put("ord", "station:|slot:/Building"), null));
    // Reading enum points across the Building node gives one entry whose text contains auto.
    assertEquals(1, enums.length(), enums.toString());
    assertTrue(enums.toString().contains("auto"), enums.toString());
    assertTrue(PointListUtil.getAllLexiconForHtml().contains("\"Default View\""));
    assertEquals("[\"Light\"]", PointListUtil.getTheme());
  }

  @Test
  void viewsAreCreatedRenamedUpdatedAndDeleted() throws Exception
  {
    // The licensed path of the saveView action, as the servlet calls it.
    ReadPointListForNode node = new ReadPointListForNode();
    String building = "station:|slot:/Building";
    // viewId -1 with operation 1 creates a view; the new id comes back as a string and feeds the
    // rename (4), update (2) and delete (3) calls that follow. Type 1 is a view of listed handles
    // and type 2 a filter view.
    JSONObject created = new JSONObject(node.saveView(wrap(view(1, 1, building, "Zone temps", -1).put("handles", ZONE))));
    assertEquals("Success", created.getString("status"), created.toString());
    String id = created.getString("viewId");
    JSONObject renamed = new JSONObject(node.saveView(wrap(view(4, 1, building, "Zones", Integer.parseInt(id)))));
    assertEquals("Success", renamed.getString("status"), renamed.toString());
    // Views are stored in resources/Views/Views.xml in the station home, so each step is checked
    // in that file.
    String xml = new String(Files.readAllBytes(HOME.resolve("resources/Views/Views.xml")), StandardCharsets.UTF_8);
    assertTrue(xml.contains("name=\"Zones\"") && xml.contains(ZONE), xml);

    JSONObject query = new JSONObject(node.saveView(wrap(view(1, 2, building, "Alarms", -1).put("filterCriteria", "a").put("alarm", "1").put("override", "0").put("history", "0"))));
    String queryId = query.getString("viewId");
    // The update switches the criteria from a to b and the flags from alarm to override on the
    // same view id.
    JSONObject updated = new JSONObject(node.saveView(wrap(view(2, 2, building, "Alarms", Integer.parseInt(queryId)).put("filterCriteria", "b").put("alarm", "0").put("override", "1").put("history", "0"))));
    assertEquals("Success", updated.getString("status"), updated.toString());
    xml = new String(Files.readAllBytes(HOME.resolve("resources/Views/Views.xml")), StandardCharsets.UTF_8);
    // The update replaces the old criteria instead of adding a second entry.
    assertTrue(xml.contains("criteria=\"b\"") && !xml.contains("criteria=\"a\""), xml);

    // The renamed view is found when views are collected for the node and its parents.
    JSONArray views = new PointListViewsParser().getAllViewsForNodeAndItsParents(building);
    assertTrue(views.toString().contains("Zones"), views.toString());
    BUser admin = (BUser) BOrd.make("station:|slot:/Services/UserService/admin").get();
    // Reading the Building node's points as admin reaches ZoneTemp in its AHU1 child.
    JSONArray points = node.readPointsForNode("BasicNiagaraType", new JSONObject().put("ord", building).put("isNode", "true"), admin, new BasicContext(admin));
    assertTrue(points.toString().contains("ZoneTemp"), points.toString());

    JSONObject deleted = new JSONObject(node.saveView(wrap(view(3, 1, building, "Zones", Integer.parseInt(id)))));
    assertEquals("Success", deleted.getString("status"), deleted.toString());
    xml = new String(Files.readAllBytes(HOME.resolve("resources/Views/Views.xml")), StandardCharsets.UTF_8);
    // After the delete, no view named Zones is left in the file.
    assertFalse(xml.contains("name=\"Zones\""), xml);
  }

  @Test
  void viewNamesAreChecked() throws Exception
  {
    ReadPointListForNode node = new ReadPointListForNode();
    // A 36-character name is refused, and so is a name holding <, both with status Failed.
    JSONObject tooLong = new JSONObject(node.saveView(wrap(view(1, 1, "station:|slot:/Building", "a view name longer than thirty chars", -1).put("handles", ZONE))));
    assertEquals("Failed", tooLong.getString("status"));
    JSONObject illegal = new JSONObject(node.saveView(wrap(view(1, 1, "station:|slot:/Building", "a<b", -1).put("handles", ZONE))));
    assertEquals("Failed", illegal.getString("status"));
  }

  static JSONObject wrap(JSONObject details) { return new JSONObject().put("viewDetails", details); }

  /**
   * Every field is a string, and handles start empty; callers add handles or filter fields with
   * put, which replaces the earlier value.
   */
  static JSONObject view(int operation, int type, String node, String name, int viewId)
  {
    JSONObject details = new JSONObject().put("operation", String.valueOf(operation)).put("type", String.valueOf(type))
      .put("nodeHandle", node).put("viewName", name).put("viewId", String.valueOf(viewId)).put("handles", "");
    return details;
  }

  @Test
  void pointOperationsSetOverrideAndRelease() throws Exception
  {
    BNumericWritable zone = (BNumericWritable) BOrd.make(ZONE).get();
    // Operation 0 writes 23.5 straight to the point's output.
    JSONObject set = operate("1", "0", point(ZONE, "23.5")).getJSONObject(0);
    assertEquals("Success", set.getString("status"), set.toString());
    // Each write is audited under the signed-in user, with PointOperation as its target.
    assertTrue(com.tridium.sys.Nre.auditor.getRecords().stream().anyMatch(r -> r.getUserName().equals("admin") && r.getTarget().equals("PointOperation")));
    assertEquals(23.5, zone.getOut().getValue(), 0.001);

    // 150 is refused with InvalidPoint, and the point is left without an override.
    JSONObject outOfRange = operate("1", "1", point(ZONE, "150")).getJSONObject(0);
    assertEquals("InvalidPoint", outOfRange.getString("message"), outOfRange.toString());
    assertFalse(zone.getStatus().isOverridden(), "an out-of-range value is not overridden");

    JSONObject override = operate("1", "1", point(ZONE, "30")).getJSONObject(0);
    assertEquals("Success", override.getString("status"), override.toString());
    assertTrue(zone.getStatus().isOverridden());

    // An empty value with operation 2 releases the override.
    JSONObject auto = operate("1", "2", point(ZONE, "")).getJSONObject(0);
    assertEquals("Success", auto.getString("status"), auto.toString());
    assertFalse(zone.getStatus().isOverridden());
  }

  @Test
  void overrideBatchReportsAFailingEntryAndOverridesTheRest() throws Exception
  {
    // The missing Gone point fails first, yet the second entry is still overridden.
    JSONArray batch = operate("1", "1", point("station:|slot:/Building/AHU1/Gone", "20"), point(ZONE, "30"));
    assertEquals(2, batch.length(), batch.toString());
    assertEquals("Failed", batch.getJSONObject(0).getString("status"), batch.toString());
    assertTrue(((BNumericWritable) BOrd.make(ZONE).get()).getStatus().isOverridden());
    // Released so that later tests start from a point without an override.
    operate("1", "2", point(ZONE, ""));
  }

  @Test
  void pointsOfAGraphicWhosePopupOpensItself() throws Exception
  {
    Files.createDirectories(HOME.resolve("px"));
    // The graphic's popup binding opens this same file; the scan still ends with the one point of
    // the label's value binding.
    Files.write(HOME.resolve("px/zone.px"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<bajaObjectGraph version=\"1.0\">\n"
      + "<p t=\"u:CanvasPane\" m=\"u=bajaui k=kitPx\">\n  <p n=\"zone\" t=\"u:Label\">\n"
      + "    <p n=\"binding\" t=\"u:ValueBinding\"><p n=\"ord\" v=\"" + ZONE + "\"/></p>\n"
      + "    <p n=\"popup\" t=\"k:PopupBinding\"><p n=\"ord\" v=\"file:^px/zone.px\"/></p>\n  </p>\n</p>\n</bajaObjectGraph>\n").getBytes(StandardCharsets.UTF_8));
    assertEquals(1, new PxControlPointsScan().getAllControlPointList("file:^px/zone.px").size());
  }

  @Test
  void inlineWritesChooseSetOrOverrideByConfiguration() throws Exception
  {
    // operationSource "0" with no operation is the inline write path; it is called on PointFactory
    // directly, without HTTP.
    JSONObject request = new JSONObject().put("operationSource", "0").put("points", new JSONArray().put(point(ZONE, "22")));
    JSONObject noConfiguration = new JSONArray(new PointFactory().pointOperations(request)).getJSONObject(0);
    assertEquals("Success", noConfiguration.getString("status"));
    assertTrue(((BNumericWritable) BOrd.make(ZONE).get()).getStatus().isOverridden(), "without a configuration a point is overridden");
    // Released before the configurations are added, so the next check starts from a plain value.
    operate("1", "2", point(ZONE, ""));

    // Both configurations cover Niagara points. The first lists /Building, which contains ZONE;
    // the second lists /Elsewhere and is added after it.
    service.add("niagara", configuration("Niagara Points,", "slot:/Building"));
    service.add("other", configuration("Niagara Points,", "slot:/Elsewhere"));
    try
    {
      new PointFactory().pointOperations(request.put("points", new JSONArray().put(point(ZONE, "24"))));
      BNumericWritable zone = (BNumericWritable) BOrd.make(ZONE).get();
      assertFalse(zone.getStatus().isOverridden(), "a later configuration that does not match keeps the set");
      // The matching configuration decides the write: the value becomes 24 without an override.
      assertEquals(24, zone.getOut().getValue(), 0.001);
    }
    finally
    {
      // Removed in finally so that later tests see only the station's own configurations.
      service.remove("niagara");
      service.remove("other");
    }
  }

  static BPointListViewConfiguration configuration(String pointTypes, String path)
  {
    BPointListViewConfiguration c = new BPointListViewConfiguration();
    // A saved configuration prints as network;types with a trailing comma, for example
    // BacnetNetwork;AV, in the dialog test.
    c.setConfiguration(BConfigInfo.make("All", pointTypes));
    c.setNetworkList(BValueList.add(BValueList.DEFAULT, BString.make(path)));
    return c;
  }

  @Test
  void chartFileIsPrepared() throws Exception
  {
    JSONObject data = new JSONObject().put("handles", new JSONArray().put(ZONE));
    // The answer is a path under PointListCharts named after the user, for example
    // file:^PointListCharts/admin_<name>.px. Dropping the file:^ prefix gives the file's place in
    // the station home.
    HttpURLConnection c = post("/galileoPointViewer/webChart", "data=" + URLEncoder.encode(data.toString(), "UTF-8"), "application/x-www-form-urlencoded", true);
    String path = new JSONObject(body(c)).getString("path");
    assertTrue(path.startsWith("file:^PointListCharts/admin_") && path.endsWith(".px"), path);
    String px = new String(Files.readAllBytes(HOME.resolve(path.substring("file:^".length()))), StandardCharsets.UTF_8);
    assertTrue(px.contains("webChart"), px);
  }

  @Test
  void modeAndThemeActions() throws Exception
  {
    BasicContext admin = new BasicContext((BUser) BOrd.make("station:|slot:/Services/UserService/admin").get());
    service.invoke(BPointListViewService.changeMode, BSelectModeEnum.EngineeringMode, admin);
    // findMode answers false in engineering mode and true in live mode.
    assertFalse(((javax.baja.sys.BBoolean) service.invoke(BPointListViewService.findMode, null, admin)).getBoolean());
    service.invoke(BPointListViewService.changeMode, BSelectModeEnum.LiveMode, admin);
    assertTrue(((javax.baja.sys.BBoolean) service.invoke(BPointListViewService.findMode, null, admin)).getBoolean());

    AtomicReference<String> fired = new AtomicReference<>();
    Subscriber s = new Subscriber()
    {
      // Records the slot name of every topic fired on the service.
      public void event(BComponentEvent e) { if (e.getId() == BComponentEvent.TOPIC_FIRED) fired.set(e.getSlotName()); }
    };
    s.subscribe(service);
    try
    {
      service.setGalileoTheme(BThemeEnum.make(1));
      // Changing the theme fires the plvEvent topic.
      assertEquals("plvEvent", fired.get());
    }
    finally
    {
      s.unsubscribe(service);
      // Unsubscribed first, then the theme is put back to 0 for the other tests.
      service.setGalileoTheme(BThemeEnum.make(0));
    }
  }

  @Test
  void addConfigurationDialogSavesAConfiguration() throws Exception
  {
    // The dialog the add-configuration notification's handler opens, in a workbench on this station.
    BWidgetApplication.setApplication(new BWidgetApplication());
    // The shell is registered with the application and pointed at the station root before the
    // dialog opens, so the dialog works on this station.
    BWbShell shell = new BWbShell();
    BWidgetApplication.getApplication().addShell(shell);
    shell.hyperlink(BOrd.make("station:|slot:/"));
    // Loads the configurations that the dialog's network and point-type lists are built from.
    service.doLoadConfigurations();
    BPointListViewDialog dialog = new BPointListViewDialog(shell);
    dialog.show();
    // The form's fields are found by name on the content of the dialog's first border pane.
    BComponent data = ((BBorderPane) dialog.getContent().getChildComponents()[0]).getContent();
    ((BTextField) data.get("configurationName")).setText("bacnetRules");
    BTextDropDown networks = (BTextDropDown) data.get("networkType");
    assertEquals(1, networks.getList().getItemCount(), "the station's BACnet network type is offered");
    networks.setText("BacnetNetwork");
    BList types = (BList) ((BScrollPane) ((BComponent) data.get("pointType")).getChildComponents()[0]).getContent();
    // Item 1 is the first BACnet type after Niagara Points; the saved value shows it is AV.
    assertEquals(7, types.getItemCount(), "Niagara Points and the six BACnet point types");
    types.getSelection().select(1);
    for (BButton b : data.getChildren(BButton.class))
      if (b.getText().equals("Save")) b.doClick();
    BPointListViewConfiguration saved = (BPointListViewConfiguration) service.get("bacnetRules");
    try
    {
      // The saved form is the network, a semicolon, then the chosen types, each followed by a
      // comma.
      assertEquals("BacnetNetwork;AV,", saved.getConfiguration().toString());
      // The network type is saved as the slot path of the station's BACnet network.
      assertEquals("slot:/Drivers/BacnetNetwork", saved.getNetworkList().toArray()[0].toString());
      // The saved configuration's editor is the one registered on its type, started before it loads,
      // so the network's event fills its point-type list and the saved type is selected again.
      BWbFieldEditor fe = BWbFieldEditor.makeFor(saved.getConfiguration());
      // The field editor is the one registered for BConfigInfo, and it reports the saved value
      // back unchanged.
      assertEquals(BPointConfigurationFE.TYPE, fe.getType());
      assertEquals("BacnetNetwork;AV,", fe.saveValue().toString());
    }
    finally
    {
      service.remove("bacnetRules");
      // Clears the application set at the start of this test.
      BWidgetApplication.setApplication(null);
    }
  }

  @Test
  void viewsAndHandlersAreRegistered() throws Exception
  {
    BComponent folder = (BComponent) BOrd.make("station:|slot:/Building").get();
    // The Building folder offers the point view widget among its agents.
    assertNotNull(folder.getAgents().get("galileoPointViewer:PointViewWidget"));
    // Exactly one notification handler is registered on the point list view notification.
    assertEquals(1, new BPointListViewNotification().getAgents().filter(AgentFilter.is(BNotificationHandler.TYPE)).size());
    assertNotNull(Sys.getType("galileoWidgets:GalileoUITableWidgetJsBuild"));
    assertNotNull(BConfigInfo.DEFAULT.getAgents().get("galileoPointViewer:PointConfigurationFE"));
  }

  @Test
  void wrapperServesItsFiles() throws Exception
  {
    // The slotpath parameter is echoed into the page HTML-escaped, so /a/<b> appears as
    // /a/&lt;b&gt;.
    String index = body(open("/galileoPointListWrapper/rc/dist/home?slotpath=" + URLEncoder.encode("/a/<b>", "UTF-8")));
    assertTrue(index.contains("base href=\"/galileoPointListWrapper/rc/dist/\""), index);
    assertTrue(index.contains("value=\"/a/&lt;b&gt;\""), index);
    // A missing file gives 404, while a name containing | is refused with 400.
    assertEquals(404, open("/galileoPointListWrapper/rc/dist/missing.js").getResponseCode());
    assertEquals(400, open("/galileoPointListWrapper/rc/dist/a|b.js").getResponseCode());
  }
}

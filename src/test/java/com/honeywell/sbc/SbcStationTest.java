/*
 * Starts one station from the SBC test resources before all tests and runs the tests in a fixed
 * order against it. The static fields hold the network, head station, sub station, clock point and
 * offline-engineering service, found by slot path once at start. Earlier tests leave state that
 * later ones rely on: the head address is restored before the clock writes, the head is re-enabled
 * after the disabled case, and the scan and import tests share the service's counts, flags and
 * input location. Asynchronous scans and imports are awaited with waitFor, which polls a condition
 * rather than sleeping a fixed time.
 */
package com.honeywell.sbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.baja.agent.AgentInfo;
import com.tridium.alarm.BConsoleRecipient;
import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.util.BNameMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.honeywell.sbc.comm.SbcCommListener;
import com.honeywell.sbc.enums.BSbcClockDaysEnum;
import com.honeywell.sbc.hdlogs.BSbcHDLog;
import com.honeywell.sbc.offline.engineering.common.SbcFactory;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.point.BSbcClock;
import com.honeywell.sbc.point.BSbcProxyExt;
import com.honeywell.sbc.stations.BSbcHeadStation;
import com.honeywell.sbc.stations.BSbcSubStation;
import com.honeywell.sbc.ux.BSbcAlarmConsole;
import com.tridium.launch.SbcDeviceStandIn;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.web.WebHost;

/** The SBC jobs in a started station: head and sub station start, the clock write to the device stand-in, the console view, the offline-engineering service. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SbcStationTest
{
  /**
   * Set once in start and shared by every test; web is kept only so stop() can shut the station
   * down.
   */
  static WebHost web;
  static int port;
  static BSbcNetwork network;
  static BSbcHeadStation head;
  static BSbcSubStation sub;
  static BSbcClock clock;
  static BSbcOfflineEngineeringService service;

  @BeforeAll
  static void start() throws Exception
  {
    Path home = Files.createTempDirectory("sbc-station");
    // the device stand-in gets a free port (runs side by side must not share one)
    try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) { port = free.getLocalPort(); }
    // Reads the resource config and rewrites the value 18146 to the free port, so the sub
    // station's address (checked in the first test) and the clock writes go to the device on that
    // port.
    String bog = new String(Files.readAllBytes(new File("src/test/resources/sbc/station/config.bog").toPath()), StandardCharsets.UTF_8);
    Files.write(home.resolve("config.bog"), bog.replace("v=\"18146\"", "v=\"" + port + "\"").getBytes(StandardCharsets.UTF_8));
    Files.createDirectories(home.resolve("project"));
    // The service's input location file:^project reads this CSV; the scans below expect five data
    // points from it.
    Files.copy(new File("src/test/resources/sbc/station/project/points.csv").toPath(), home.resolve("project/points.csv"));
    web = com.tridium.launch.StationLauncher.start(home.toFile(), 0);
    // The lookups cast straight to the expected types, so a config with other slot names or types
    // fails here, before any test.
    network = (BSbcNetwork) BOrd.make("station:|slot:/Drivers/SbcNetwork").get();
    head = (BSbcHeadStation) network.get("HeadStation1");
    sub = (BSbcSubStation) head.get("SubStation1");
    clock = (BSbcClock) ((BComponent) head.get("points")).get("Clock");
    service = (BSbcOfflineEngineeringService) Sys.getService(BSbcOfflineEngineeringService.TYPE);
  }

  @AfterAll
  static void stop() throws Exception { web.stop(); }

  /**
   * Polls up to 300 times every 100 ms, about 30 seconds, and then asserts once more. A condition
   * that turns true on the last wait still passes, and one that never does fails with a plain
   * assertion.
   */
  static void waitFor(BooleanSupplier done) throws InterruptedException
  {
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
    assertTrue(done.getAsBoolean());
  }

  @Test @Order(1)
  void headAndSubStationStart() throws Exception
  {
    assertEquals("Head Station", head.getDeviceType());
    assertEquals(network, head.getUdpConfig().getNetwork());
    assertTrue(head.getUdpConfig().getComm().getDefaultListener() instanceof SbcCommListener);
    // The head station holds exactly one link into readAlarms, and calling started() again must
    // not add a second one.
    assertEquals(1, head.getLinks(BSbcDevice.readAlarms).length);
    head.started();
    assertEquals(1, head.getLinks(BSbcDevice.readAlarms).length, "a restart adds no second link");

    // the poll trigger reaches readAlarms through the link
    head.setDataPollingStatus(true);
    head.getDataPollFrequency().doFire();
    assertEquals(1, head.getNumberOfAlarmPolls());

    assertEquals("Sub Station", sub.getDeviceType());
    assertEquals("127.0.0.1", sub.getIpAddress().getIpAddress());
    assertEquals(port, sub.getIpAddress().getPort());
    // The displayNames map carries the label for the Clock point.
    assertEquals("Plant clock", ((BNameMap) head.get("displayNames")).get("Clock").getFormat());
    // The DailyLog history starts unpolled, with a manual trigger.
    BSbcHDLog log = (BSbcHDLog) sub.getHistories().get("DailyLog");
    assertFalse(log.getPollStatus());
    assertTrue(log.getHdLogPollFrequency().getTriggerMode() instanceof BManualTriggerMode);

    // A new head address on port + 1 is pushed down to the sub station, and the original is put
    // back right away so the clock tests still reach the device on the original port.
    head.setIpAddress(new BIpAddress("127.0.0.1", port + 1));
    assertEquals(port + 1, sub.getIpAddress().getPort(), "a new head station address is pushed down");
    head.setIpAddress(new BIpAddress("127.0.0.1", port));
  }

  /**
   * Reads a double written to the device on the test port as two 32-bit registers at address and
   * address + 1, high word first. The low word is masked to unsigned so its sign bit is not spread
   * over the high word. For example 730.0 has the bits 0x4086D00000000000, which is stored as
   * 0x4086D000 then 0.
   */
  static double written(int station, int address)
  {
    SbcDeviceStandIn device = SbcDeviceStandIn.peer(port);
    long bits = ((long) device.getRegister(station, address) << 32) | (device.getRegister(station, address + 1) & 0xFFFFFFFFL);
    return Double.longBitsToDouble(bits);
  }

  @Test @Order(2)
  void clockSetWritesTheSelectedDaysRegister()
  {
    // The first Set uses the clock's configured day and value and must land at register 101 with
    // an ok status.
    clock.Set();
    assertEquals(730, written(1, 101), 0, "base 100 + TuesdayOn (1)");
    BSbcProxyExt proxy = (BSbcProxyExt) clock.getProxyExt();
    assertEquals(BStatus.ok, proxy.getStatus());

    // no day selected (the default ordinal -1): nothing is written below the base, the write fails
    clock.setSelectedDayToWrite(BDynamicEnum.make(-1));
    clock.Set();
    // The ordinal -1 would point at register 99; it must stay 0, and the proxy must report a
    // fault.
    assertEquals(0, written(1, 99), 0);
    assertTrue(proxy.getStatus().isFault());

    clock.setSelectedDayToWrite(BSbcClockDaysEnum.SundayOff);
    // The value is set by slot name, and SundayOff (13) places it at register 113.
    clock.set("valueForSelectedDay", BDouble.make(1815));
    clock.Set();
    assertEquals(1815, written(1, 113), 0, "base 100 + SundayOff (13)");
  }

  @Test @Order(3)
  void clockSetFailsWhileTheHeadStationIsDisabled()
  {
    // While the head is disabled, Set faults with a cause that mentions it. finally re-enables the
    // head so later tests are not affected, and the last Set shows the status returns to ok.
    head.setEnabled(false);
    try
    {
      clock.Set();
      BSbcProxyExt proxy = (BSbcProxyExt) clock.getProxyExt();
      assertTrue(proxy.getStatus().isFault());
      assertTrue(proxy.getFaultCause().contains("disabled"));
    }
    finally
    {
      head.setEnabled(true);
    }
    clock.Set();
    assertEquals(BStatus.ok, ((BSbcProxyExt) clock.getProxyExt()).getStatus());
  }

  @Test @Order(4)
  void alarmConsoleIsTheJavaScriptAgentOnTheConsoleRecipient()
  {
    // The console view is registered as an agent on the console recipient type under
    // sbc:SbcAlarmConsole, needs the r permission, and loads its script from the module ord
    // checked below.
    AgentInfo agent = BConsoleRecipient.TYPE.getTypeInfo().getAgents().get("sbc:SbcAlarmConsole");
    assertNotNull(agent);
    assertEquals("r", agent.getRequiredPermissions());
    assertEquals("module://sbc/rc/console/sbcAlarmConsole.js", BSbcAlarmConsole.INSTANCE.getJsInfo(null).getJsOrd().toString());
  }

  /**
   * Builds the batch that the update methods take. Under the child named by kind, each row gets
   * slots numbered from 1: device, pointName and memoryAddress from the row, and fixed overwrite,
   * dataConversion, mediaType and comments (the comments hold a comma and a colon). Three rows
   * give device1 to device3. startPosition 0, endPosition 1 and totalRecords equal to the row
   * count go on the batch itself.
   */
  static BComponent selection(String kind, String[]... rows)
  {
    BComponent batch = new BComponent();
    BComponent items = new BComponent();
    for (int i = 1; i <= rows.length; i++)
    {
      String[] r = rows[i - 1];
      items.add("device" + i, BString.make(r[0]));
      items.add("pointName" + i, BString.make(r[1]));
      items.add("memoryAddress" + i, BString.make(r[2]));
      items.add("overwrite" + i, BString.make("true"));
      items.add("dataConversion" + i, BString.make("Float"));
      items.add("mediaType" + i, BString.make("R"));
      items.add("comments" + i, BString.make("a, b: c"));
    }
    batch.add(kind, items);
    batch.add("startPosition", BInteger.make(0));
    batch.add("endPosition", BInteger.make(1));
    batch.add("totalRecords", BDouble.make(rows.length));
    return batch;
  }

  @Test @Order(5)
  void scanAndImportDataPoints() throws Exception
  {
    // scanExistDevices answers TRUE because the station already holds an SBC head station.
    assertEquals(BBoolean.TRUE, service.scanExistDevices(), "the head station is an SBC device");
    service.scanDataPoints();
    // The scan runs in the background; it is done once its scanning flag drops and the five rows
    // of points.csv are counted.
    waitFor(() -> !service.getDataPoints().getDataPointsScanningState() && service.getDataPoints().getScannedDataPointsCount() == 5);
    // The comment of point1 keeps its comma, so a quoted CSV field survives the scan whole.
    assertEquals("Supply temperature, boiler 1", service.getDataPoints().get("point1").asComponent().get("comments").toString());

    // the manager the updateDataPointsInformation action hands the batch to (the action drops its answer)
    assertEquals(BBoolean.TRUE, SbcFactory.getSbcFactory(service, 1).update(selection("datapoints",
      new String[] { "Boiler", "SupplyTemp", "200" }, new String[] { "Boiler", "ReturnTemp", "202" }, new String[] { "Chiller", "Setpoint", "300" })));
    // All three selected rows are counted as selected.
    assertEquals(3, service.getDataPoints().getSelectedDataPointsCount());

    service.importDataPoints();
    // The import is done when all three rows complete and the import flag drops. The devices named
    // in the rows are then created on the network, with the points under their points folder.
    waitFor(() -> service.getDataPoints().getCompletedDataPointsCount() == 3 && !service.getDataPoints().getDataPointsImportState());
    BSbcDevice boiler = (BSbcDevice) network.get("Boiler");
    BComponent supply = (BComponent) ((BComponent) boiler.get("points")).get("SupplyTemp");
    // The memory address is stored as the text from the row.
    assertEquals("200", ((BSbcProxyExt) supply.get("proxyExt")).getMemoryAddress());
    assertNotNull(((BComponent) ((BSbcDevice) network.get("Chiller")).get("points")).get("Setpoint"));

    // Resetting the selection brings the selected count back to 0.
    service.resetDataPointsSelection();
    assertEquals(0, service.getDataPoints().getSelectedDataPointsCount());
  }

  @Test @Order(6)
  void scanAndImportAlarmListsAndHDLogs() throws Exception
  {
    // Both scans run at the same time; the wait needs one alarm list, one HD log and both scanning
    // flags down.
    service.scanAlarms();
    service.scanHDLogs();
    waitFor(() -> service.getAlarms().getScannedAlarmListCount() == 1 && service.getHdLogs().getScannedHDLogsCount() == 1
      && !service.getAlarms().getAlarmListScanningState() && !service.getHdLogs().getHdLogsScanningState());
    // The update methods are called directly here and answer TRUE for an accepted batch.
    assertEquals(BBoolean.TRUE, service.updateAlarmListInformation(selection("AlarmList", new String[] { "Chiller", "Faults", "4000" })));
    assertEquals(BBoolean.TRUE, service.updateHDLogInformation(selection("HDLog", new String[] { "Boiler", "Trend", "5000" })));
    service.importAlarms();
    service.importHDLogs();
    waitFor(() -> service.getAlarms().getCompletedAlarmListCount() == 1 && service.getHdLogs().getCompletedHDLogsCount() == 1);
    BSbcDevice chiller = (BSbcDevice) network.get("Chiller");
    // The imported alarm list keeps its memory address in a memoryAddress slot, read as text.
    assertEquals("4000", ((BComponent) ((BComponent) chiller.get("alarmLists")).get("Faults")).get("memoryAddress").toString());
    assertEquals("5000", ((BSbcHDLog) ((BSbcDevice) network.get("Boiler")).getHistories().get("Trend")).getMemoryAddress());
  }

  @Test @Order(7)
  void codePageScanIdentifiesTheProjectsCodePage() throws Exception
  {
    // createEncodings writes encodings.txt under sbcOfflineEngineering in the station home.
    service.createEncodings();
    assertTrue(new File(Sys.getStationHome(), "sbcOfflineEngineering/encodings.txt").exists());
    // The request names the selected code page and a type of 1. The scan then identifies UTF8
    // while keeping windows-1252 as the selected code page, and offers words from the project such
    // as SupplyTemp.
    BComponent request = new BComponent();
    request.add("codepage", BString.make("windows-1252"));
    request.add("type", BInteger.make(1));
    service.scanCodePage(request);
    waitFor(() -> service.getCodePage().getIsCodePageAvailable() && !service.getCodePage().getCodePageScanningState());
    assertEquals("UTF8", service.getCodePage().getIdentifiedCodePage());
    assertEquals("windows-1252", service.getCodePage().getSelectedCodePage());
    assertTrue(service.getCodePage().getSuggestedWords().contains("SupplyTemp"));
  }

  @Test @Order(8)
  void clearAndCancelScans() throws Exception
  {
    service.scanDataPoints();
    // The wait for the scan to start makes clearScannedInfo hit a running scan. With 1 it clears
    // data points and answers FALSE in that case; it marks the scan cancelled, drops both cancel
    // requests and empties the scanned points.
    waitFor(() -> service.getDataPoints().getDataPointsScanningState());
    assertEquals(BBoolean.FALSE, service.clearScannedInfo(BInteger.make(1)));
    assertTrue(service.getIsScanCancelled());
    assertFalse(service.getDataPointsScanCancelRequested());
    assertFalse(service.getAlarmListScanCancelRequested());
    assertEquals(0, service.getDataPoints().getScannedDataPointsCount());
    assertEquals(0, service.getDataPoints().getChildComponents().length);

    // a cancel request left set stops the next scan before its first row
    service.setDataPointsScanCancelRequested(true);
    service.scanDataPoints();
    // Waiting for the scan to start and then to stop keeps the count check from running before the
    // scan has begun.
    waitFor(() -> service.getDataPoints().getDataPointsScanningState());
    waitFor(() -> !service.getDataPoints().getDataPointsScanningState());
    assertEquals(0, service.getDataPoints().getScannedDataPointsCount());
    // The request is cleared by hand so the later scans in this test can run.
    service.setDataPointsScanCancelRequested(false);

    // a restart of the service clears every cancel request left set, so alarm lists scan again
    service.setAlarmListScanCancelRequested(true);
    service.serviceStarted();
    assertFalse(service.getAlarmListScanCancelRequested());
    service.scanAlarms();
    waitFor(() -> service.getAlarms().getScannedAlarmListCount() == 1 && !service.getAlarms().getAlarmListScanningState());
    // With 0, clearScannedInfo clears the alarm lists, which brings their count back to 0.
    service.clearScannedInfo(BInteger.make(0));
    assertEquals(0, service.getAlarms().getScannedAlarmListCount());

    // an empty input location scans nothing
    service.setInputLocation(BOrd.DEFAULT);
    service.scanDataPoints();
    waitFor(() -> service.getDataPoints().getDataPointsScanningState());
    waitFor(() -> !service.getDataPoints().getDataPointsScanningState());
    assertEquals(0, service.getDataPoints().getScannedDataPointsCount());

    // the failed scan leaves the worker serving
    service.setInputLocation(BOrd.make("file:^project"));
    service.scanDataPoints();
    // The same service accepts a new scan after the empty-location scan and finds all five points
    // again.
    waitFor(() -> service.getDataPoints().getScannedDataPointsCount() == 5);
  }

  @Test @Order(9)
  void aScanWithoutAProjectLeavesItsThreadUninterrupted() throws Exception
  {
    // Waits for any scan left from earlier tests to finish, so the direct calls below do not
    // overlap one.
    waitFor(() -> !service.getDataPoints().getDataPointsScanningState() && !service.getAlarms().getAlarmListScanningState());
    service.setInputLocation(BOrd.DEFAULT);
    try
    {
      // doScanDataPoints runs on the test thread itself. Thread.interrupted both tests and clears
      // the flag, so each check sees only what that one scan did.
      service.doScanDataPoints();
      assertFalse(Thread.interrupted(), "data points");
      service.doScanAlarms();
      assertFalse(Thread.interrupted(), "alarm lists");
    }
    finally
    {
      // Restores the project location for any later use of the service.
      service.setInputLocation(BOrd.make("file:^project"));
    }
  }
}

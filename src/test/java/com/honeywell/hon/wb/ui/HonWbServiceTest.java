/*
 * Checks the workbench service's periodic monitor against a station started once from a test
 * resource folder, with a fresh Fox session and widget application set up in each test. Each test
 * connects the session, starts the service with serviceStarted and waits for a later scan to act,
 * then stops the service and disconnects in finally. One test watches the monitor react to a new
 * BACnet network under Drivers. The other saves a Px editor and checks that the Hon point bound on
 * it gets the graphic as its alarm-view hyperlink.
 */
package com.honeywell.hon.wb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.enums.BCharacterSetEncoding;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.wb.wbservice.BHonWbService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.web.WebHost;

/** The workbench service's station monitor, with a session to the in-process station standing in for a connection. */
class HonWbServiceTest
{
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

  static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
  {
    // Polls up to 100 times at 50 ms, about 5 s, and returns without failing; the following
    // assertion reports a timeout.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
  }

  @Test
  void aNewBacnetNetworkGetsUcs2AndTheHonService() throws Exception
  {
    BComponent services = (BComponent) BOrd.make("station:|slot:/Services").get();
    // The Hon BACnet service is removed first, so its reappearance can only come from the monitor.
    services.remove("HonBacnetService");
    BFoxSession session = new BFoxSession();
    session.connect();
    // The widget application is installed globally before the service starts and is not cleared
    // afterwards.
    javax.baja.ui.BWidgetApplication.setApplication(new javax.baja.ui.BWidgetApplication());
    BHonWbService wb = new BHonWbService();
    wb.serviceStarted();
    try
    {
      // The monitor registers the session on its next scan: its subscriber watches the drivers.
      BComponent drivers = (BComponent) BOrd.make("station:|slot:/Drivers").get();
      waitFor(drivers::isSubscribed);
      assertTrue(drivers.isSubscribed());
      BBacnetNetwork network = new BBacnetNetwork();
      drivers.add("NewNetwork", network);
      // Adding a network must lead the monitor to set the local device's character set to UCS-2
      // and to add a BHonBacnetService to Services under the name HonBACnetService.
      waitFor(() -> network.getLocalDevice().getCharacterSet() == BCharacterSetEncoding.iso10646_UCS2);
      assertEquals(BCharacterSetEncoding.iso10646_UCS2, network.getLocalDevice().getCharacterSet());
      waitFor(() -> services.get("HonBACnetService") != null);
      assertTrue(services.get("HonBACnetService") instanceof BHonBacnetService);
    }
    finally
    {
      // Runs even on failure, so neither the monitor nor the session outlives the test.
      wb.serviceStopped();
      session.disconnect();
    }
  }

  @Test
  void savingAPxViewLinksItsBoundHonPointsAlarmViewToIt() throws Exception
  {
    com.honeywell.hon.rt.point.BHonBacnetNumericWritable zone = (com.honeywell.hon.rt.point.BHonBacnetNumericWritable)
      BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1/points/ZoneTemp").get();
    BFoxSession session = new BFoxSession();
    session.connect();
    javax.baja.ui.BWidgetApplication app = new javax.baja.ui.BWidgetApplication();
    javax.baja.ui.BWidgetApplication.setApplication(app);
    com.tridium.workbench.shell.BNiagaraWbFrame frame = new com.tridium.workbench.shell.BNiagaraWbFrame();
    app.addShell(frame);
    // Editor on the Floor1.px file with the station root as its base; it becomes the frame's
    // active view, and the frame is pointed at Graphics/Floor1 in the Px editor view.
    javax.baja.px.editor.BPxEditor editor = new javax.baja.px.editor.BPxEditor(
      (javax.baja.file.BIFile) BOrd.make("file:^px/Floor1.px").get(), (BComponent) BOrd.make("station:|slot:/").get());
    frame.setActiveView(editor);
    frame.hyperlink(BOrd.make("station:|slot:/Graphics/Floor1|view:pxEditor:PxEditor"));
    BHonWbService wb = new BHonWbService();
    wb.serviceStarted();
    try
    {
      // The monitor listens to the active Px editor from its next scan; a save before that is not heard.
      BOrd view = BOrd.make("station:|slot:/Graphics/Floor1");
      // Each poll saves again, so a save that falls before the monitor's first scan is followed by
      // one it hears; up to 100 saves can happen.
      waitFor(() -> { save(editor); return view.equals(zone.getAlarmViewHyperlink()); });
      // ZoneTemp's alarm-view hyperlink becomes the graphic's slot ord, without the view part.
      assertEquals(view, zone.getAlarmViewHyperlink());
    }
    finally
    {
      wb.serviceStopped();
      session.disconnect();
    }
  }

  /**
   * Wraps the checked exception of save so it can run inside the BooleanSupplier lambda.
   */
  static void save(javax.baja.px.editor.BPxEditor editor)
  {
    try { editor.save(); } catch (Exception e) { throw new IllegalStateException(e); }
  }
}

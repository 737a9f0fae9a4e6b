/*
 * Exercises the desktop parts of honBACnetUtilities against one station started for the class.
 * These are the EDE importer and its wizard, the network, device, point, alarm and schedule-export
 * managers, the scheduler views and the virtual-property bindings. EDE and state-text files are
 * written to a JUnit temp folder with write and fed to BHonBacnetObjectsImporter for Dev1, and
 * imported points are located with find. Discovery tests drive each manager's controller directly
 * and read its learn table, and binding tests add widgets under the station root. The station is
 * shared, so points, schedules and graphics added by one test remain for the others.
 */
package com.honeywell.hon.wb.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.hx.HxOp;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.honeywell.hon.wb.helper.BHonBacnetObjectsImporter;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.schedule.BHonNumericSchedule;
import com.honeywell.hon.wb.helper.BHonImportElementsEnum;
import com.honeywell.hon.wb.hx.BHonHxWeeklyScheduler;
import com.tridium.web.WebHost;

/** The desktop jobs of honBACnetUtilities against a started station: the EDE importer and the views as the host opens them. */
class HonWbStationTest
{
  /**
   * Slot path of the device all tests use; it is prefixed with station:| to resolve and passed
   * bare to the importer.
   */
  static final String DEVICE = "slot:/Drivers/BacnetNetwork/Dev1";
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

  /**
   * EDE column header of sixteen semicolon-separated columns; data rows follow the same order,
   * e.g. column 2 holds the device instance, 4 the object type and 5 the object instance.
   */
  static final String HEADER = "#keyname;device obj.-instance;object-name;object-type;object-instance;description;present-value-default;"
    + "min-present-value;max-present-value;commandable;supports COV;hi-limit;low-limit;state-text-reference;unit-code;vendor-specific-address";

  /**
   * Joins the lines with newlines, with no trailing newline, writes them as UTF-8 into the temp
   * folder and returns the path string the importer takes.
   */
  static String write(Path dir, String name, String... lines) throws Exception
  {
    Path f = dir.resolve(name);
    Files.write(f, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    return f.toString();
  }

  @Test
  void importerCreatesTheEdeFilesPointsWithProxies(@TempDir Path dir) throws Exception
  {
    // A comment line precedes the header. The type-16 row Plant becomes the folder RoomTemp lands
    // in, and FanState's state-text reference 1 matches the single row of states.csv.
    String ede = write(dir, "device.csv", "# EDE of the try", HEADER,
      "Plant;100;Plant;16;1;Plant program;;;;;;;;;;",
      "RoomTemp;100;RoomTemp;0;5;Room temperature;;;;;;;;;62;",
      "FanState;100;FanState;3;6;Fan state;;;;;;;;1;;");
    String states = write(dir, "states.csv", "#Reference;Texts", "1;Off;On");
    BHonBacnetObjectsImporter importer = new BHonBacnetObjectsImporter(DEVICE, "local:");
    assertTrue(importer.checkEdeFile(ede), importer.getLastError());
    assertTrue(importer.importBacnetObjects(BHonImportElementsEnum.importDataPoints, ede, states), importer.getLastError());
    // Only two points are counted, because the Plant row makes a folder, not a point.
    assertEquals(2, importer.getCountImportedPoints(), importer.getLastError());

    BControlPoint room = find((BComponent) BOrd.make("station:|" + DEVICE + "/points/Plant").get(), "RoomTemp");
    // Type 0 with instance 5 becomes analogInput:5, and type 3 with instance 6 becomes
    // binaryInput:6.
    assertEquals("analogInput:5", ((BBacnetProxyExt) room.getProxyExt()).getObjectId().toString());
    // FanState is searched from the points folder, two levels above RoomTemp, so the check holds
    // whichever folder it was put in.
    assertEquals("binaryInput:6", ((BBacnetProxyExt) find(room.getParent().getParent().asComponent(), "FanState").getProxyExt()).getObjectId().toString());
  }

  @Test
  void importerGoesOnAfterABlankLineOfTheEdeFile(@TempDir Path dir) throws Exception
  {
    // A blank line after the program row and another at the end must not stop the import:
    // FlowTemp, after the first blank, is still imported.
    String ede = write(dir, "blank.csv", HEADER, "Boiler;100;Boiler;16;3;Boiler program;;;;;;;;;;", "",
      "FlowTemp;100;FlowTemp;0;8;Flow temperature;;;;;;;;;62;", "");
    BHonBacnetObjectsImporter importer = new BHonBacnetObjectsImporter(DEVICE, "local:");
    assertTrue(importer.checkEdeFile(ede), importer.getLastError());
    // The state-text file has only its header, since no row references a state text.
    assertTrue(importer.importBacnetObjects(BHonImportElementsEnum.importDataPoints, ede, write(dir, "states.csv", "#Reference;Texts")), importer.getLastError());
    assertEquals(1, importer.getCountImportedPoints(), importer.getLastError());
    assertTrue(find((BComponent) BOrd.make("station:|" + DEVICE + "/points/Boiler").get(), "FlowTemp") != null);
  }

  @Test
  void importerPutsThePointsOfAFileWithoutProgramRowsInTypeFoldersOfTheDevice(@TempDir Path dir) throws Exception
  {
    // With no type-16 row, ReturnTemp goes into a folder named after its type, AnalogInput, under
    // points.
    String ede = write(dir, "flat.csv", HEADER, "ReturnTemp;100;ReturnTemp;0;9;Return temperature;;;;;;;;;62;");
    BHonBacnetObjectsImporter importer = new BHonBacnetObjectsImporter(DEVICE, "local:");
    assertTrue(importer.checkEdeFile(ede), importer.getLastError());
    assertTrue(importer.importBacnetObjects(BHonImportElementsEnum.importDataPoints, ede, write(dir, "states.csv", "#Reference;Texts")), importer.getLastError());
    assertEquals(1, importer.getCountImportedPoints(), importer.getLastError());
    assertTrue(find((BComponent) BOrd.make("station:|" + DEVICE + "/points/AnalogInput").get(), "ReturnTemp") != null);
  }

  /**
   * Depth-first search over child components for a control point of that name; it returns the
   * first match or null, and it also descends into points themselves.
   */
  static BControlPoint find(BComponent c, String name)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BControlPoint && k.getName().equals(name)) return (BControlPoint) k;
      BControlPoint p = find(k, name);
      if (p != null) return p;
    }
    return null;
  }

  @Test
  void importerRefusesAFileWithoutTheEdeHeaderOrOfAnotherDevice(@TempDir Path dir) throws Exception
  {
    BHonBacnetObjectsImporter importer = new BHonBacnetObjectsImporter(DEVICE, "local:");
    // Three refusals: no EDE header, a .txt name despite valid content, and device instance 999
    // where the accepted files use 100.
    assertFalse(importer.checkEdeFile(write(dir, "plain.csv", "name;type;instance", "RoomTemp;0;5")));
    assertFalse(importer.checkEdeFile(write(dir, "device.txt", HEADER, "RoomTemp;100;RoomTemp;0;5;;;;;;;;;;62;")));
    assertFalse(importer.checkEdeFile(write(dir, "other.csv", HEADER, "RoomTemp;999;RoomTemp;0;5;;;;;;;;;;62;")));
    // getLastError holds the message of the last check only, here the device mismatch.
    assertTrue(importer.getLastError().contains("does not match"), importer.getLastError());
  }

  @Test
  void networkViewsAreRegisteredAndTheDeviceManagerOffersHonDevicesFirst() throws Exception
  {
    BBacnetNetwork network = (BBacnetNetwork) BOrd.make("station:|slot:/Drivers/BacnetNetwork").get();
    // The views are looked up as agents on the network by their module-qualified type names.
    assertTrue(network.getAgents(null).get("honBACnetUtilities:HonBacnetNetworkView") != null);
    assertTrue(network.getAgents(null).get("honBACnetUtilities:HonBacnetDeviceManager") != null);

    BHonBacnetDeviceManager manager = new BHonBacnetDeviceManager();
    manager.loadValue(network);
    // The device manager's first offered new type is the Hon device.
    assertEquals(BHonBacnetDevice.TYPE, manager.getModel().getNewTypes()[0].getType());
  }

  @Test
  void networkViewShowsTheLocalDeviceAndIpPortAndItsSaveIsRefusedWithoutLicence() throws Exception
  {
    BBacnetNetwork network = (BBacnetNetwork) BOrd.make("station:|slot:/Drivers/BacnetNetwork").get();
    BHonBacnetNetworkView view = new BHonBacnetNetworkView();
    view.loadValue(network);
    // The setup pane is loaded on its own with a null context, so its bindings can be read
    // directly.
    BHonBacnetNetworkSetupPane pane = new BHonBacnetNetworkSetupPane();
    pane.doLoadValue(network, null); // as the view loads it
    assertEquals(network.getLocalDevice().getObjectId().toString(), shown(pane._bindingObjectId));
    // Values are read back through each binding's editor: the port shows 47808, enabled shows
    // true, and the character set is the one the local device holds.
    assertEquals("47808", shown(pane._bindingUdpPort));
    assertEquals("true", shown(pane._bindingPortEnabled));
    assertEquals(network.getLocalDevice().getCharacterSet(), pane._bindingCharacterSet.getFieldEditor().saveValue());

    // An edited UDP port is not written: the save runs the licence check first, which the stand-in refuses.
    ((com.tridium.workbench.fieldeditors.BStringFE) pane._bindingUdpPort.getFieldEditor()).getField().setText("47809");
    pane.doSave(network, null);
    // After the refused save, the binding still holds 47808 and the fault label shows the licence
    // message.
    assertEquals("47808", pane._bindingUdpPort.get().toString());
    assertEquals("License expired or not valid!", pane._labelFaultCause.getText());
  }

  @Test
  void networkViewOpensInAFreshProcess() throws Exception
  {
    // Its classes loaded afresh, as in a new process: the view links by slot constants whose types nothing asked for yet.
    Thread thread = Thread.currentThread();
    ClassLoader was = thread.getContextClassLoader();
    // Loader over the view's own code location whose parent is the system loader's parent, so the
    // view's classes load anew instead of coming from the test's loader; try-with-resources closes
    // it.
    try (URLClassLoader fresh = new URLClassLoader(new URL[] { BHonBacnetNetworkView.class.getProtectionDomain().getCodeSource().getLocation() }, ClassLoader.getSystemClassLoader().getParent()))
    {
      thread.setContextClassLoader(fresh);
      // Constructing the view is the whole test, and it passes if no class or link error is
      // thrown.
      fresh.loadClass(BHonBacnetNetworkView.class.getName()).getConstructor().newInstance();
    }
    finally
    {
      // Restores the context loader whether or not construction failed.
      thread.setContextClassLoader(was);
    }
  }

  static String shown(BNoModifyWbFieldEditorBinding binding) throws Exception
  {
    // Text of an editor's saved value, e.g. 47808 for the UDP port.
    return binding.getFieldEditor().saveValue().toString();
  }

  @Test
  void hxWeeklySchedulerWritesTheDaysOfTheSchedule() throws Exception
  {
    BHonNumericSchedule schedule = (BHonNumericSchedule) BOrd.make("station:|" + DEVICE + "/schedules/Occupancy").get();
    BDaySchedule monday = new BDaySchedule();
    // Monday gets one entry, 08:00 to 17:00 at value 21, which is set as the daily schedule's day
    // and added to the week under Monday's tag.
    monday.add(null, new BTimeSchedule(BTime.make(8, 0, 0), BTime.make(17, 0, 0), new BStatusNumeric(21)));
    BDailySchedule daily = new BDailySchedule();
    daily.set(BDailySchedule.day, monday);
    ((BComponent) schedule.getSchedule().get("week")).add(BWeekday.monday.getTag(), daily);

    HxOp op = new HxOp(null, schedule, schedule.getNavOrd());
    // update renders the weekly scheduler's HTML and form values for the schedule into op.
    BHonHxWeeklyScheduler.INSTANCE.update(op);
    assertTrue(op.getHtml().contains("getElementById('day1')"), op.getHtml());
    // Form values are indexed from op's first day of the week, and the +7 keeps the result
    // non-negative. For example, with a first-day ordinal of 6 and Monday's ordinal of 1, (1 − 6 +
    // 7) % 7 = 2.
    int day = (BWeekday.monday.getOrdinal() - BWeekday.getFirstDayOfWeek(op).getOrdinal() + 7) % 7;
    // Each entry is start, end, a flag and the value, ending in |; the value 21 appears as 21.0.
    assertEquals("08:00:00.000,17:00:00.000,false,21.0|", op.getFormValue("day" + day));
  }

  @Test
  void schedulerViewOpensOnTheHonScheduleAndSaves() throws Exception
  {
    BHonNumericSchedule schedule = (BHonNumericSchedule) BOrd.make("station:|" + DEVICE + "/schedules/Occupancy").get();
    // The HonScheduler agent is registered on the Hon schedule.
    assertEquals("honBACnetUtilities:HonScheduler", schedule.getAgents(null).get("honBACnetUtilities:HonScheduler").getAgentType().getTypeSpec().toString());
    BHonScheduler view = new BHonScheduler();
    view.loadValue(schedule);
    assertTrue(view.getContent() instanceof com.tridium.schedule.ui.BScheduler);
    // Saving leaves the view unmodified and the schedule out of its saving state.
    view.save();
    assertFalse(view.isModified());
    assertFalse(schedule.isSaving());
  }

  @Test
  void importNotificationOfTheDeviceOpensTheImporterWizardWhichImports(@TempDir Path dir) throws Exception
  {
    new javax.baja.workbench.BWbShell(); // the running workbench that receives notifications
    BHonBacnetDevice device = (BHonBacnetDevice) BOrd.make("station:|" + DEVICE).get();
    // Requesting an import opens the importer wizard and disables the device until the wizard
    // finishes.
    device.importFromEde();
    javax.baja.ui.wizard.BWizard wizard = javax.baja.ui.wizard.BWizard.current();
    assertTrue(wizard != null && wizard.getModel() instanceof BHonBacnetObjectsImporterWizard.CImporterWizard);
    assertFalse(device.getEnabled());

    BHonBacnetObjectsImporterWizard.CImporterWizard steps = (BHonBacnetObjectsImporterWizard.CImporterWizard) wizard.getModel();
    // Steps in order: next to the EDE step, choose ahu.csv and press select; next to the
    // state-text step, choose states.csv and press select; then next imports, and the Ahu row
    // makes the folder SupplyTemp lands in.
    steps.next();
    javax.baja.ui.file.BFileChooser.choose(BOrd.make("file:" + write(dir, "ahu.csv", HEADER, "Ahu;100;Ahu;16;2;Ahu program;;;;;;;;;;",
      "SupplyTemp;100;SupplyTemp;0;7;Supply temperature;;;;;;;;;62;")));
    steps.doSelectButton();
    steps.next();
    javax.baja.ui.file.BFileChooser.choose(BOrd.make("file:" + write(dir, "states.csv", "#Reference;Texts", "1;Off;On")));
    steps.doSelectButton();
    steps.next();
    BControlPoint supply = find((BComponent) BOrd.make("station:|" + DEVICE + "/points/Ahu").get(), "SupplyTemp");
    assertEquals("analogInput:7", ((BBacnetProxyExt) supply.getProxyExt()).getObjectId().toString());
    // Finishing the wizard enables the device again.
    steps.next();
    steps.finish();
    assertTrue(device.getEnabled());
  }

  @Test
  void pointManagerDiscoversTheDevicesObjectsWithTheirAvailableProperties() throws Exception
  {
    BComponent points = (BComponent) BOrd.make("station:|" + DEVICE + "/points").get();
    assertTrue(points.getAgents(null).get("honBACnetUtilities:HonBacnetPointManager") != null);
    BHonBacnetPointManager manager = new BHonBacnetPointManager();
    manager.loadValue(points);
    // The learn table is read right after doDiscover returns, which is called with a null
    // argument.
    manager.getController().doDiscover(null);
    Object[] found = manager.getLearn().getDiscovery();
    assertEquals(2, found.length);
    // The first object also gets the progress thread's sample; it keeps the ids the update gathered.
    for (Object o : found)
    {
      com.tridium.bacnet.job.BDiscoveryPoint object = (com.tridium.bacnet.job.BDiscoveryPoint) o;
      // analogValue:1 must list 77, 87 and 104, and the other object 75, 77 and 79; containsAll
      // allows further ids in the semicolon list.
      String[] expected = object.getObjectId().toString().equals("analogValue:1") ? new String[] { "77", "87", "104" } : new String[] { "75", "77", "79" };
      String available = object.getFacets().gets("AvailableBacnetProperties", "");
      assertTrue(java.util.Arrays.asList(available.split(";")).containsAll(java.util.Arrays.asList(expected)), available);
    }
  }

  @Test
  void alarmManagerDiscoversTheDevicesNotificationClassesAndAddsThemAsHonNotificationClasses() throws Exception
  {
    BComponent alarms = (BComponent) BOrd.make("station:|" + DEVICE + "/alarms").get();
    assertTrue(alarms.getAgents(null).get("honBACnetUtilities:HonBacnetAlarmManager") != null);
    BHonBacnetAlarmManager manager = new BHonBacnetAlarmManager();
    manager.loadValue(alarms);
    // Exactly one notification class, notificationClass:5, is discovered.
    manager.getController().doDiscover(null);
    Object[] found = manager.getLearn().getDiscovery();
    assertEquals(1, found.length);
    assertEquals("notificationClass:5", ((com.tridium.bacnet.job.BDiscoveryConfig) found[0]).getObjectId().toString());

    // Add with a null argument turns the discovered class into one BHonBacnetNotificationClass
    // that keeps its object id.
    manager.getController().doAdd(null);
    com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass[] added = alarms.getChildren(com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass.class);
    assertEquals(1, added.length);
    assertEquals("notificationClass:5", added[0].getObjectId().toString());
  }

  @Test
  void scheduleExportManagerAddsTheDiscoveredScheduleAsANamedHonScheduleAndRemovesItWithItsExport() throws Exception
  {
    com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt schedules = (com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt) BOrd.make("station:|" + DEVICE + "/schedules").get();
    BHonBacnetDevice device = (BHonBacnetDevice) schedules.getParent();
    // Property 77 of object (17, 3) is put into the client's store, so discovery finds a schedule
    // with that object name.
    javax.baja.bacnet.datatypes.BBacnetObjectIdentifier id = javax.baja.bacnet.datatypes.BBacnetObjectIdentifier.make(17, 3);
    ((com.tridium.bacnet.stack.BBacnetStack) ((BBacnetNetwork) device.getNetwork()).getBacnetComm()).getClient()
      .getDeviceStore(device.getAddress()).object(id).put(77, javax.baja.sys.BString.make("Heating Floor1"));

    BHonBacnetScheduleExportManager manager = new BHonBacnetScheduleExportManager();
    manager.loadValue(schedules);
    manager.getController().doDiscover(null);
    Object heating = null;
    for (Object d : manager.getLearn().getDiscovery())
      if (((com.tridium.bacnet.job.BDiscoverySchedule) d).getObjectId().equals(id)) heating = d;
    assertTrue(heating != null);

    // What the Hon BACnet service's start subscribes once licensed (the licence stand-in refuses it): it turns an added export into a Hon schedule.
    com.honeywell.hon.rt.bacnetservice.ObjectSubscriber service = new com.honeywell.hon.rt.bacnetservice.ObjectSubscriber(
      (com.honeywell.hon.rt.bacnetservice.BHonBacnetService) BOrd.make("station:|slot:/Services/HonBacnetService").get());
    // Subscribed only around the add and unsubscribed in finally, so the conversion does not stay
    // active for other tests.
    service.subscribe();
    try
    {
      ((BHonBacnetScheduleExportManager.Controller) manager.getController()).doAdd(new Object[] { heating }, null);
    }
    finally
    {
      service.unsubscribe();
    }
    // The learn's row name is escaped once more as the slot name; the display name is the object name.
    String name = javax.baja.naming.SlotPath.escape(javax.baja.naming.SlotPath.escape("Heating Floor1"));
    BComponent schedule = (BComponent) schedules.get(name);
    assertTrue(schedule instanceof com.honeywell.hon.rt.schedule.IHonSchedule, String.valueOf(schedule));
    assertEquals("Heating Floor1", schedules.getDisplayName(schedule.getPropertyInParent(), null));
    // The schedule keeps the export as a child with the discovered object id.
    com.tridium.bacnet.schedule.BBacnetScheduleExport export = schedule.getChildren(com.tridium.bacnet.schedule.BBacnetScheduleExport.class)[0];
    assertEquals(id, export.getObjectId());

    // Removing the export removes its Hon schedule.
    schedule.remove(export);
    assertTrue(schedules.get(name) == null);
  }

  @Test
  void virtualPropertyBindingRebindsToTheDevicesVirtualProperty() throws Exception
  {
    // A picture with a value binding to ZoneTemp; the virtual binding placed beside it asks for
    // the present value.
    javax.baja.ui.BPicture label = new javax.baja.ui.BPicture();
    javax.baja.ui.BValueBinding source = new javax.baja.ui.BValueBinding();
    source.setOrd(BOrd.make("station:|" + DEVICE + "/points/ZoneTemp"));
    label.add("source", source);
    BHonBacnetVirtualPropertyBinding binding = new BHonBacnetVirtualPropertyBinding();
    binding.setBacnetPropertyId(javax.baja.bacnet.enums.BBacnetPropertyIdentifier.presentValue);
    label.add("virtual", binding);
    ((BComponent) BOrd.make("station:|slot:/").get()).add("Graphic", label);
    // Two checks run before the ord is read; afterwards the ord leads into Dev1's virtual space at
    // analogValue_1/presentValue.
    binding.bindingCheckNow();
    binding.bindingCheckNow();
    assertEquals("station:|slot:/Drivers/BacnetNetwork/Dev1/virtual|virtual:/analogValue_1/presentValue", binding.getOrd().toString());
    assertEquals("21.5", ((javax.baja.bacnet.virtual.BBacnetVirtualProperty) binding.get()).getValue().toString());
  }

  @Test
  void virtualPropertyBindingStartsOnALabel() throws Exception
  {
    javax.baja.ui.BLabel label = new javax.baja.ui.BLabel();
    javax.baja.ui.BValueBinding source = new javax.baja.ui.BValueBinding();
    source.setOrd(BOrd.make("station:|" + DEVICE + "/points/ZoneTemp"));
    label.add("source", source);
    BHonBacnetVirtualPropertyBinding binding = new BHonBacnetVirtualPropertyBinding();
    binding.setBacnetPropertyId(javax.baja.bacnet.enums.BBacnetPropertyIdentifier.objectName);
    label.add("virtual", binding);
    ((BComponent) BOrd.make("station:|slot:/").get()).add("LabelGraphic", label); // starts the binding
    binding.bindingCheckNow();
    // targetChanged after the check leaves the binding on objectName of analogValue_1.
    binding.targetChanged();
    assertEquals("station:|slot:/Drivers/BacnetNetwork/Dev1/virtual|virtual:/analogValue_1/objectName", binding.getOrd().toString());
  }

  @Test
  void fieldEditorBindingsDroppedOnAVirtualPropertyBindItsValue() throws Exception
  {
    // Three binding types are checked the same way: each is pointed at objectName of analogValue_1
    // and placed on a fresh string editor.
    javax.baja.workbench.fieldeditor.BWbFieldEditorBinding[] bindings = { new BHonBacnetVirtualPropertyEnumBinding(),
      new BHonBacnetVirtualPropertyValueSlotBinding(), new BHonSetPointFieldEditorBinding() };
    for (javax.baja.workbench.fieldeditor.BWbFieldEditorBinding binding : bindings)
    {
      com.tridium.workbench.fieldeditors.BStringFE editor = new com.tridium.workbench.fieldeditors.BStringFE();
      binding.setOrd(BOrd.make("station:|" + DEVICE + "/virtual|virtual:/analogValue_1/objectName"));
      editor.add("binding", binding);
      // After targetChanged, each binding's ord ends in /value and the editor shows ZoneTemp; the
      // type name labels a failing assertion.
      binding.targetChanged();
      String name = binding.getType().getTypeName();
      assertEquals("station:|" + DEVICE + "/virtual|virtual:/analogValue_1/objectName/value", binding.getOrd().toString(), name);
      assertEquals("ZoneTemp", editor.getCurrentValue().toString(), name);
    }
  }
}

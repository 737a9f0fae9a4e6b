/*
 * Exercises the Hon BACnet service, its devices, points, alarms, schedules and trend logs inside a
 * station started once for the whole class. Every test reaches the device through store(), the
 * device store the BACnet client stack keeps for Dev1's address, either seeding values there or
 * reading back what the station wrote. The station, service and device are static and shared, so
 * state left by one test is visible to the next; tests that change modes or lists restore them
 * where later assertions depend on it. Asynchronous conversions are awaited by polling or by
 * draining the service's worker with awaitWorker.
 */
package com.honeywell.hon.rt.bacnetservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.BDouble;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.honeywell.hon.rt.helper.BHonBacnetPropertyIdentifier;
import com.honeywell.hon.rt.helper.BHonBacnetWritePropertyContainer;
import com.honeywell.hon.rt.helper.BPropertySpecification;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.HonConfigFile;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.ux.BHonServerSideCallHandler;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.DeviceStore;
import com.tridium.web.WebHost;

/** The Hon BACnet service and its devices and points in a started station, against the device stand-in. */
class HonBacnetStationTest
{
  static WebHost web;
  static BHonBacnetService service;
  static BBacnetDevice device;
  /**
   * Analog value 1 of Dev1, which the station binds to the ZoneTemp point; most tests command or
   * read it through this id.
   */
  static final BBacnetObjectIdentifier AV1 = BBacnetObjectIdentifier.make(2, 1);

  @BeforeAll
  static void start() throws Exception
  {
    // Port 0 is passed to the launcher; the returned web host is kept only so stop() can shut it
    // down before the station.
    web = com.tridium.launch.StationLauncher.start(new File("src/test/resources/honBACnetUtilities/station"), 0);
    service = (BHonBacnetService)BOrd.make("station:|slot:/Services/HonBacnetService").get();
    device = (BBacnetDevice)BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1").get();
    // Seeds the trend log object with an object name (77) and a device-object-property reference
    // to AV1's property 85 before any test runs. The trend log test relies on this reference to
    // find ZoneTemp as the logged point.
    store().object(TREND_LOG).put(77, javax.baja.sys.BString.make("ZoneTempLog"));
    store().object(TREND_LOG).put(132, new javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference(AV1, 85, -1));
  }

  static final BBacnetObjectIdentifier TREND_LOG = BBacnetObjectIdentifier.make(20, 1);

  @AfterAll
  static void stop() throws Exception
  {
    // The web host is stopped first, then the station, so no request arrives while the station is
    // going down.
    web.stop();
    Sys.stopStation();
  }

  static DeviceStore store() throws Exception
  {
    // Walks from the device to its network's comm stack, then to the client layer, then to the
    // device store for this device's address; each call builds the chain again instead of caching
    // the store.
    return ((BBacnetStack)((BBacnetNetwork)device.getNetwork()).getBacnetComm()).getClient().getDeviceStore(device.getAddress());
  }

  /**
   * Casts to BNumber, so a non-numeric value fails with ClassCastException rather than a wrong
   * number.
   */
  static double number(BValue v) { return ((BNumber)v).getDouble(); }

  /** Event time stamps (property 130) with the offnormal and fault transitions at these times; null leaves one unspecified, as is the normal one. */
  static javax.baja.bacnet.datatypes.BBacnetArray eventTimeStamps(javax.baja.sys.BAbsTime offnormal, javax.baja.sys.BAbsTime fault)
  {
    javax.baja.bacnet.datatypes.BBacnetArray a = new javax.baja.bacnet.datatypes.BBacnetArray();
    // Always three slots in the order offnormal, fault, normal; a null argument gives an empty
    // time stamp, and the normal slot is always empty.
    a.setElements(java.util.Arrays.asList(offnormal == null ? new javax.baja.bacnet.datatypes.BBacnetTimeStamp() : new javax.baja.bacnet.datatypes.BBacnetTimeStamp(offnormal),
      fault == null ? new javax.baja.bacnet.datatypes.BBacnetTimeStamp() : new javax.baja.bacnet.datatypes.BBacnetTimeStamp(fault), new javax.baja.bacnet.datatypes.BBacnetTimeStamp()));
    return a;
  }

  @Test
  void licenceRefusalKeepsTheServiceStopped()
  {
    // Enabling is requested, but the licence check refuses it, so the service must stay not
    // running and carry a non-empty fault cause.
    service.setEnabled(true);
    assertFalse(service.getRunning());
    assertFalse(service.getFaultCause().isEmpty());
  }

  @Test
  void propertyMapIsReadFromTheModuleConfigFiles() throws Exception
  {
    // The outer map is keyed by vendor id as a string, and each inner map goes from object type to
    // a set of property specifications.
    HashMap maps = HonConfigFile.loadPropertyAssignmentMap();
    HashMap honeywell = (HashMap)maps.get("17");
    assertNotNull(honeywell);
    HashSet specs = (HashSet)honeywell.get(BBacnetObjectType.analogValue);
    boolean relinquishWritable = false;
    for (Object o : specs)
    {
      BPropertySpecification s = (BPropertySpecification)o;
      // If several specifications carried id 104, the last one iterated would decide the result.
      if (s.getPropertyId() == 104) relinquishWritable = s.getWritable();
    }
    assertTrue(relinquishWritable);
  }

  @Test
  void serviceActionsReadAndWriteDeviceProperties() throws Exception
  {
    // An index of -1 is the one every read and write in this class passes for non-array
    // properties.
    BHonBacnetPropertyIdentifier id = new BHonBacnetPropertyIdentifier(device.getAddress(), AV1, 104, -1);
    BHonBacnetWritePropertyContainer w = new BHonBacnetWritePropertyContainer();
    // A copy is set so the original id can still be passed on its own as the read argument below.
    w.setPropertyIdentifier((BHonBacnetPropertyIdentifier)id.newCopy());
    w.setPropertyValue(new BPropertyValue(104, BDouble.make(25)));
    // A null context makes the invoke without a user, so no permission check applies to it.
    service.invoke(BHonBacnetService.writePointProperty, w, null);
    BPropertyValue read = (BPropertyValue)service.invoke(BHonBacnetService.readPointProperty, id, null);
    assertFalse(read.getErrorOccured());
    assertEquals(25, number(read.getValue()), 0.001);

    // a user invoking the write needs admin invoke: an operator is refused, an admin writes
    BUser user = new BUser();
    // "rwi" grants only operator read, write and invoke; the uppercase "RWI" added later supplies
    // the admin levels the write requires.
    user.setPermissions(BPermissions.make("rwi"));
    w.setPropertyValue(new BPropertyValue(104, BDouble.make(26)));
    assertThrows(PermissionException.class, () -> service.invoke(BHonBacnetService.writePointProperty, w, new BasicContext(user)));
    // The refused write must leave the earlier value 25 in place.
    assertEquals(25, number(((BPropertyValue)service.invoke(BHonBacnetService.readPointProperty, id, null)).getValue()), 0.001);
    user.setPermissions(BPermissions.make("rwiRWI"));
    service.invoke(BHonBacnetService.writePointProperty, w, new BasicContext(user));
    assertEquals(26, number(((BPropertyValue)service.invoke(BHonBacnetService.readPointProperty, id, null)).getValue()), 0.001);
  }

  @Test
  void overrideAndAutoCommandTheDeviceAtThePolicyPriority() throws Exception
  {
    BHonBacnetNumericWritable p = (BHonBacnetNumericWritable)BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1/points/ZoneTemp").get();
    BNumericOverride o = new BNumericOverride();
    o.setValue(30);
    p.invoke(BNumericWritable.override, o, null);
    // The override lands at priority 8, and auto must release it again, which leaves active
    // priority 0.
    assertEquals(8, store().activePriority(AV1));
    assertEquals(30, number(store().read(AV1, 85, -1)), 0.001);
    p.invoke(BNumericWritable.auto, null, null);
    assertEquals(0, store().activePriority(AV1));

    // A plain set writes the relinquish default (104) and occupies no priority slot, so the active
    // priority stays 0.
    p.invoke(BNumericWritable.set, BDouble.make(22), null);
    assertEquals(22, number(store().read(AV1, 104, -1)), 0.001);
    assertEquals(0, store().activePriority(AV1));
  }

  @Test
  void activeAndInactiveCommandTheDeviceAtThePolicyPriority() throws Exception
  {
    BBacnetObjectIdentifier bv2 = BBacnetObjectIdentifier.make(5, 2);
    BComponent p = (BComponent)BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1/points/FanCmd").get();
    // Active writes the binary value at priority 8 with present value ordinal 1; inactive then
    // gives ordinal 0.
    p.invoke(javax.baja.control.BBooleanWritable.active, new javax.baja.control.util.BOverride(), null);
    assertEquals(8, store().activePriority(bv2));
    assertEquals(1, ((javax.baja.sys.BEnum)store().read(bv2, 85, -1)).getOrdinal());
    p.invoke(javax.baja.control.BBooleanWritable.inactive, new javax.baja.control.util.BOverride(), null);
    assertEquals(0, ((javax.baja.sys.BEnum)store().read(bv2, 85, -1)).getOrdinal());
  }

  @Test
  void newPointUnderAHonDeviceBecomesAHonPoint() throws Exception
  {
    // Subscription is started and the worker drained first, so the listener exists before the new
    // point is added.
    service.subscribePoints();
    awaitWorker();
    BNumericWritable plain = new BNumericWritable();
    BBacnetNumericProxyExt ext = new BBacnetNumericProxyExt();
    ext.setObjectId(BBacnetObjectIdentifier.make(2, 3));
    plain.setProxyExt(ext);
    device.getPoints().add("Setpoint", plain);
    BValue converted = null;
    // Polls for up to 50 × 100 ms = 5 s; the conversion replaces the slot's value, so the name is
    // looked up again on each pass.
    for (int i = 0; i < 50 && !(converted instanceof BHonBacnetNumericWritable); i++)
    {
      Thread.sleep(100);
      converted = device.getPoints().get("Setpoint");
    }
    assertTrue(converted instanceof BHonBacnetNumericWritable, String.valueOf(converted));
  }

  @Test
  void eventInformationOfTheDeviceBecomesRoutedAlarmsAckedAtTheDevice() throws Exception
  {
    // The object becomes offnormal with the offnormal bit of its acked transitions false (bits
    // offnormal, fault, normal), so getEventInfo reports an unacked offnormal event.
    store().write(AV1, 36, -1, javax.baja.bacnet.enums.BBacnetEventState.offnormal, -1);
    store().write(AV1, 0, -1, javax.baja.bacnet.datatypes.BBacnetBitString.make(new boolean[] {false, true, true}), -1);
    store().object(AV1).put(130, eventTimeStamps(javax.baja.sys.BAbsTime.now(), null));
    device.invoke(device.getAction("getEventInfo"), null, null);
    javax.baja.alarm.BAlarmService alarms = (javax.baja.alarm.BAlarmService)Sys.getService(javax.baja.alarm.BAlarmService.TYPE);
    javax.baja.alarm.BAlarmRecord found = null;
    for (javax.baja.alarm.BAlarmRecord r : alarms.getAlarmDb().getRecords())
      if (r.getSourceState() == javax.baja.alarm.BSourceState.offnormal) found = r;
    assertNotNull(found);
    // The record names ZoneTemp because AV1 is bound to that point.
    assertEquals("ZoneTemp", String.valueOf(found.getAlarmFacet("sourceName")));
    // the point is local, so the extension hands the ack to its parent, which acks at the device
    ((com.honeywell.hon.rt.alarm.BHonBacnetAlarmDeviceExt)device.getAlarms()).doAckAlarm(found);
    // After the ack all three transition bits read true.
    assertEquals("111", store().read(AV1, 0, -1).toString());
  }

  @Test
  void anObjectInFaultRoutesItsFaultButNoOffnormalItNeverHad() throws Exception
  {
    BBacnetObjectIdentifier ai11 = BBacnetObjectIdentifier.make(0, 11);
    // Fault state with only the fault bit unacked, and a time stamp only in the fault slot.
    store().object(ai11).put(36, javax.baja.bacnet.enums.BBacnetEventState.fault);
    store().object(ai11).put(0, javax.baja.bacnet.datatypes.BBacnetBitString.make(new boolean[] {true, false, true}));
    store().object(ai11).put(130, eventTimeStamps(null, javax.baja.sys.BAbsTime.now()));
    device.invoke(device.getAction("getEventInfo"), null, null);
    javax.baja.alarm.BAlarmService alarms = (javax.baja.alarm.BAlarmService)Sys.getService(javax.baja.alarm.BAlarmService.TYPE);
    java.util.List<String> states = new java.util.ArrayList<>();
    for (javax.baja.alarm.BAlarmRecord r : alarms.getAlarmDb().getRecords())
      if (ai11.toString().equals(String.valueOf(r.getAlarmFacet("objectId")))) states.add(r.getSourceState().getTag());
    // Exactly one record for this object, tagged fault; the empty offnormal slot must not produce
    // a second record.
    assertEquals("[fault]", states.toString());
  }

  @Test
  void scheduleIsWrittenToAndReadBackFromTheDevice() throws Exception
  {
    BBacnetObjectIdentifier sched = BBacnetObjectIdentifier.make(17, 1);
    store().object(sched);
    com.honeywell.hon.rt.schedule.BHonNumericSchedule s = new com.honeywell.hon.rt.schedule.BHonNumericSchedule();
    device.getSchedules().add("Occupancy", s);
    com.honeywell.hon.rt.schedule.BHonBacnetScheduleExport export = new com.honeywell.hon.rt.schedule.BHonBacnetScheduleExport();
    export.setObjectId(sched);
    s.add("Occupancy", export);
    // The export's supervisor ord points back at the schedule through its handle ord, which ties
    // the two together for the device transfers below.
    export.setSupervisorOrd(s.getHandleOrd());

    s.setDefaultOutput(new javax.baja.status.BStatusNumeric(21));
    s.writeToDevice();
    // The default output travels to the device's schedule object as property 174.
    assertEquals(21, number(store().read(sched, 174, -1)), 0.001);

    store().write(sched, 174, -1, BDouble.make(18), -1);
    // The value written directly in the store (18) must come back into the schedule's default
    // output.
    s.readFromDevice();
    assertEquals(18, s.getDefaultOutput().getValue(), 0.001);
  }

  @Test
  void propertySpecificationsOfAPointComeFromTheVendorMap() throws Exception
  {
    BComponent p = (BComponent)BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1/points/ZoneTemp").get();
    javax.baja.sys.BVector specs = (javax.baja.sys.BVector)service.invoke(BHonBacnetService.getPropertySpecifications, p, null);
    HashSet<Integer> ids = new HashSet<>();
    // The result carries each specification as a dynamic property of the vector, so the ids are
    // gathered from those properties.
    for (javax.baja.sys.Property q : specs.getDynamicPropertiesArray()) ids.add(((BPropertySpecification)specs.get(q)).getPropertyId());
    assertTrue(ids.contains(104) && ids.contains(81), ids.toString());
  }

  @Test
  void pointFindsItsVirtualObjectThroughItsOrd() throws Exception
  {
    BHonBacnetNumericWritable p = (BHonBacnetNumericWritable)BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1/points/ZoneTemp").get();
    javax.baja.bacnet.virtual.BBacnetVirtualObject vo = p.getBacnetVirtualObject();
    assertNotNull(vo);
    assertEquals(AV1, vo.getObjectId());
  }

  @Test
  void virtualValueFollowsAManualWrite() throws Exception
  {
    BComponent p = (BComponent)BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1/points/ZoneTemp").get();
    BHonServerSideCallHandler h = BHonServerSideCallHandler.INSTANCE;
    // The value of this first read is discarded; only the read after the manual write is checked.
    h.getBacnetVirtualPropValue(p, BString.make("85"), null);
    h.setPointToManual(p, BDouble.make(19), null);
    assertEquals("19.0", h.getBacnetVirtualPropValue(p, BString.make("85"), null).toString());
    // Returns ZoneTemp to auto so later tests see it uncommanded.
    h.setPointToAuto(p, null, null);
  }

  @Test
  void pingListPingsTheDevicesListed() throws Exception
  {
    // pingFail marks the device down, so the ping scheduler has something to recover.
    device.pingFail("test");
    assertTrue(device.getHealth().getDown());
    service.invoke(BHonBacnetService.AddDeviceToPingList, device, null);
    // The scheduler pings only the listed devices.
    for (int i = 0; i < 100 && device.getHealth().getDown(); i++)
    {
      Thread.sleep(50);
      service.invoke(BHonBacnetService.pingSchedulerProc, null, null);
    }
    assertFalse(device.getHealth().getDown());
    // Takes the device off the list again, so the shared service does not keep pinging it after
    // this test.
    service.invoke(BHonBacnetService.RemoveDeviceFromPingList, device, null);
  }

  @Test
  void edeImportDisablesTheDeviceUntilItIsFinished() throws Exception
  {
    // While the import is running the device is disabled and importProcess is true; finishing it
    // reverses both.
    device.invoke(device.getAction("importFromEde"), null, null);
    assertFalse(device.getEnabled());
    assertTrue(device.getBoolean(device.getProperty("importProcess")));
    device.invoke(device.getAction("finishImportFromEde"), null, null);
    assertTrue(device.getEnabled());
    assertFalse(device.getBoolean(device.getProperty("importProcess")));
  }

  @Test
  void parameterTemplatesOfTheDeviceModelAreListed() throws Exception
  {
    com.honeywell.hon.rt.deviceconfig.BBacnetDeviceParameters params = new com.honeywell.hon.rt.deviceconfig.BBacnetDeviceParameters();
    device.add("parameters", params);
    javax.baja.sys.BEnumRange range = params.getParameterSet().getRange();
    java.util.List<String> tags = new java.util.ArrayList<>();
    for (int o : range.getOrdinals()) tags.add(range.getTag(o));
    // Range tags are escaped slot names, so the template file name is escaped before the lookup.
    assertTrue(tags.contains(javax.baja.naming.SlotPath.escape("HoneywellController.txt")), tags.toString());
  }

  @Test
  void honAlarmExtensionMarksItsPointUnacked() throws Exception
  {
    javax.baja.control.BNumericWritable p = new javax.baja.control.BNumericWritable();
    device.getPoints().add("Alarmed", p);
    com.honeywell.hon.rt.alarm.ext.BHonAlarmExt ext = new com.honeywell.hon.rt.alarm.ext.BHonAlarmExt();
    p.add("alarm", ext);
    ext.setIsUnackedAlarm(true);
    // Setting the extension's unacked flag must show up in its parent point's status.
    assertTrue(p.getStatus().isUnackedAlarm());
  }

  @Test
  void notificationClassAddsTheStationAsRecipientAndWritesEditsBack() throws Exception
  {
    com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass nc = (com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass)
      BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1/alarms/NC1").get();
    BBacnetObjectIdentifier id = BBacnetObjectIdentifier.make(15, 1);
    // The check must report true, and afterwards the station's local device must appear among the
    // recipients held in property 102.
    assertTrue(nc.checkRecipientList());
    javax.baja.bacnet.datatypes.BBacnetListOf recipients = (javax.baja.bacnet.datatypes.BBacnetListOf)store().read(id, 102, -1);
    BBacnetObjectIdentifier station = ((BBacnetNetwork)device.getNetwork()).getLocalDevice().getObjectId();
    boolean listed = false;
    for (BValue v : recipients.getElements())
      listed |= ((javax.baja.bacnet.datatypes.BBacnetDestination)v).getRecipient().getDevice().equals(station);
    assertTrue(listed);

    // noWrite keeps set from writing to the device itself, so only the explicit writeProperty
    // below produces the value read back.
    nc.set(javax.baja.bacnet.config.BBacnetNotificationClass.ackRequired,
      javax.baja.bacnet.datatypes.BBacnetBitString.make(new boolean[] {true, false, true}), javax.baja.bacnet.BacnetConst.noWrite);
    nc.writeProperty(javax.baja.bacnet.config.BBacnetNotificationClass.ackRequired);
    // The bit string written as ack required comes back as "101".
    assertEquals("101", store().read(id, 1, -1).toString());
  }

  @Test
  void notificationClassFolderRefusesADuplicateName() throws Exception
  {
    BComponent alarms = (BComponent)BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1/alarms").get();
    com.honeywell.hon.rt.alarm.BHonBacnetNotificationClassFolder folder = new com.honeywell.hon.rt.alarm.BHonBacnetNotificationClassFolder();
    alarms.add("Folder", folder);
    // NC1 already exists under alarms, so adding another NC1 through the new folder must throw.
    org.junit.jupiter.api.Assertions.assertThrows(RuntimeException.class,
      () -> folder.add("NC1", new com.honeywell.hon.rt.alarm.BHonBacnetNotificationClass()));
  }

  @Test
  void aNewRestartTimeOfTheDeviceSendsAnIAm() throws Exception
  {
    com.tridium.bacnet.stack.server.BBacnetServerLayer server = ((BBacnetStack)((BBacnetNetwork)device.getNetwork()).getBacnetComm()).getServer();
    BComponent deviceObject = device.getConfig().getDeviceObject();
    javax.baja.sys.Action check = device.getAction("checkTimeOfDeviceRestart");
    // The first check sees a new restart time; the second sees the same time and must send no
    // I-Am; a time 600 000 ms later must send exactly one.
    deviceObject.set("timeOfDeviceRestart", new javax.baja.bacnet.datatypes.BBacnetTimeStamp(javax.baja.sys.BAbsTime.make(1_800_000_000_000L)));
    device.invoke(check, null, null);
    int seen = server.getIAmCount();
    device.invoke(check, null, null);
    assertEquals(seen, server.getIAmCount());
    deviceObject.set("timeOfDeviceRestart", new javax.baja.bacnet.datatypes.BBacnetTimeStamp(javax.baja.sys.BAbsTime.make(1_800_000_600_000L)));
    device.invoke(check, null, null);
    assertEquals(seen + 1, server.getIAmCount());
  }

  @Test
  void trendLogOfThePointIsLinkedAndGetsItsFacets() throws Exception
  {
    BComponent p = (BComponent)BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1/points/ZoneTemp").get();
    // These facets are expected to be copied into the import's config overrides once it is linked.
    p.set("facets", javax.baja.sys.BFacets.make("units", "celsius"));
    // an import added at run time gets the trend log mix-in its device enabled, which links it
    com.tridium.bacnet.history.BBacnetHistoryImport imp = new com.tridium.bacnet.history.BBacnetHistoryImport();
    imp.setObjectId(TREND_LOG);
    device.getTrendLogs().add("ZoneTempLog", imp);

    // The location is built from the device name and the import's slot name.
    assertEquals("history:/Dev1/ZoneTempLog", String.valueOf(p.get("linkedLogLocation")));
    BComponent overrides = (BComponent)imp.get("configOverrides");
    assertEquals("celsius", String.valueOf(((javax.baja.sys.BFacets)overrides.get("valueFacets")).get("units")));
  }

  /** Waits until the service's worker (one thread, in order) has run what was posted to it before. */
  static void awaitWorker() throws Exception
  {
    // The worker runs posted jobs one after another on one thread, so when this latch opens, every
    // job posted before it has finished; after 10 s the assertion fails.
    java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
    service.getWorker().post(done::countDown);
    assertTrue(done.await(10, java.util.concurrent.TimeUnit.SECONDS));
  }

  /**
   * Polls up to 50 × 100 ms for a value of the given class and returns the last value seen, which
   * can be null or of another type, so callers must assert it.
   */
  static BValue awaitValue(BComponent parent, String name, Class<?> cls) throws Exception
  {
    BValue v = null;
    for (int i = 0; i < 50 && !cls.isInstance(v); i++)
    {
      Thread.sleep(100);
      v = parent.get(name);
    }
    return v;
  }

  @Test
  void newNetworkAndScheduleExportAreConverted() throws Exception
  {
    service.subscribePoints();
    awaitWorker();
    BComponent drivers = (BComponent)BOrd.make("station:|slot:/Drivers").get();
    BBacnetNetwork second = new BBacnetNetwork();
    drivers.add("SecondNetwork", second);
    // A network added at run time must receive the Hon tuning policy, the worker pool and UCS-2 as
    // its local character set.
    assertTrue(awaitValue(second.getTuningPolicies(), "Hon", BHonBacnetTuningPolicy.class) instanceof BHonBacnetTuningPolicy);
    assertNotNull(awaitValue(second.getWorker(), "ClWorkerPool", com.honeywell.hon.rt.helper.BHonBacnetWorkerPool.class));
    assertEquals(javax.baja.bacnet.enums.BCharacterSetEncoding.iso10646_UCS2, second.getLocalDevice().getCharacterSet());
    // Removed again so later tests see only the first network.
    drivers.remove("SecondNetwork");

    com.tridium.bacnet.schedule.BBacnetScheduleExport export = new com.tridium.bacnet.schedule.BBacnetScheduleExport();
    export.setObjectId(BBacnetObjectIdentifier.make(17, 2));
    export.setDataType("Real");
    device.getSchedules().add("Heating", export);
    // A plain schedule export added under the device is replaced by a Hon numeric schedule that
    // holds its own export.
    BValue schedule = awaitValue(device.getSchedules(), "Heating", com.honeywell.hon.rt.schedule.BHonNumericSchedule.class);
    assertTrue(schedule instanceof com.honeywell.hon.rt.schedule.BHonNumericSchedule, String.valueOf(schedule));
    assertNotNull(((com.honeywell.hon.rt.schedule.BHonNumericSchedule)schedule).getScheduleExport());
  }

  @Test
  void offsetExtensionAddsItsOffsetToThePointValue() throws Exception
  {
    javax.baja.control.BNumericWritable p = new javax.baja.control.BNumericWritable();
    // With fallback 20 and an offset of 1.5, the out value must be 20 + 1.5 = 21.5.
    p.setFallback(new javax.baja.status.BStatusNumeric(20));
    device.getPoints().add("WithOffset", p);
    com.honeywell.hon.rt.extensions.BHonBacnetNumericOffsetPointExt ext = new com.honeywell.hon.rt.extensions.BHonBacnetNumericOffsetPointExt();
    p.add("offset", ext);
    ext.set(BDouble.make(1.5));
    assertEquals(21.5, p.getOut().getValue(), 0.001);
  }

  @Test
  void acknowledgingTheAlarmOfARemoteObjectAcksItInTheDevice() throws Exception
  {
    BBacnetObjectIdentifier ai9 = BBacnetObjectIdentifier.make(0, 9);
    store().object(ai9).put(36, javax.baja.bacnet.enums.BBacnetEventState.offnormal);
    store().object(ai9).put(0, javax.baja.bacnet.datatypes.BBacnetBitString.make(new boolean[] {false, true, true}));
    store().object(ai9).put(130, eventTimeStamps(javax.baja.sys.BAbsTime.now(), null));
    device.invoke(device.getAction("getEventInfo"), null, null);
    javax.baja.alarm.BAlarmService alarms = (javax.baja.alarm.BAlarmService)Sys.getService(javax.baja.alarm.BAlarmService.TYPE);
    javax.baja.alarm.BAlarmRecord record = null;
    for (javax.baja.alarm.BAlarmRecord r : alarms.getAlarmDb().getRecords())
      if (ai9.toString().equals(String.valueOf(r.getAlarmFacet("objectId")))) record = r;
    assertNotNull(record);
    com.honeywell.hon.rt.alarm.BHonBacnetAlarmDeviceExt ext = (com.honeywell.hon.rt.alarm.BHonBacnetAlarmDeviceExt)device.getAlarms();
    ext.doAckAlarm(record);
    boolean acked = false;
    // Polls bit 0 (offnormal) for up to 30 × 100 ms, since the device write may land after
    // doAckAlarm returns.
    for (int i = 0; i < 30 && !acked; i++)
    {
      Thread.sleep(100);
      acked = ((javax.baja.bacnet.datatypes.BBacnetBitString)store().read(ai9, 0, -1)).getBit(0);
    }
    assertTrue(acked);
  }
}

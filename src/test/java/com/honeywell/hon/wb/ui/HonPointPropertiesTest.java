/*
 * Drives the BACnet point-properties view against a station started once for the class from a test
 * resource folder, with one Fox session connected for all tests. open loads the view on a point
 * under Dev1's points folder. find and findTabs walk its slot tree to editors and the tab pane,
 * and device reads what the BACnet client holds for the device, so edits can be checked at the far
 * end. The station is shared, so a test that overrides a point, changes the vendor id, adds a
 * child or extends the service's specifications undoes it afterwards. Editors show a placeholder
 * until they are filled, so tests poll with waitFor before asserting.
 */
package com.honeywell.hon.wb.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.virtual.BBacnetVirtualObject;
import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusValue;
import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import org.junit.jupiter.api.*;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.tridium.alarm.ui.BAlarmTransitionBitsFE;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.web.WebHost;
import com.tridium.workbench.fieldeditors.BDynamicEnumFE;

/** The point-properties view as the desktop client opens it on the Hon points of a started station. */
class HonPointPropertiesTest
{
  /**
   * Ord prefix of the device's points folder; open and the tests append a point name, e.g. POINTS
   * + "ZoneTemp".
   */
  static final String POINTS = "station:|slot:/Drivers/BacnetNetwork/Dev1/points/";
  static WebHost web;
  static BFoxSession fox;

  @BeforeAll
  static void start() throws Exception
  {
    // Starts the station once for all tests from the resource folder, so every test runs against
    // this one instance and its leftover state.
    web = com.tridium.launch.StationLauncher.start(new File("src/test/resources/honBACnetUtilities/pointPropertiesStation"), 0);
    fox = new BFoxSession();
    fox.connect();
  }

  @AfterAll
  static void stop() throws Exception
  {
    fox.disconnect();
    web.stop();
    Sys.stopStation();
  }

  static BHonBacnetPointProperties open(String point) throws Exception
  {
    BHonBacnetPointProperties view = new BHonBacnetPointProperties();
    // Resolves the ord to the station component and loads it with a null context; the view is not
    // placed in any frame.
    view.loadValue((BComponent) BOrd.make(POINTS + point).get(), null);
    return view;
  }

  /**
   * Depth-first search over the slot tree of c that returns the first BComplex value whose
   * property name equals name. Non-complex values are skipped before the name is compared, so a
   * simple property of that name is never returned. Returns null when nothing matches. The cast to
   * T is unchecked, so a wrong expected type fails at the caller.
   */
  static <T extends BValue> T find(BComplex c, String name)
  {
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      if (!(v instanceof BComplex)) continue;
      if (p.getName().equals(name)) return (T) v;
      T r = find((BComplex) v, name);
      if (r != null) return r;
    }
    return null;
  }

  /**
   * Assumes the editor's content is a BTextField; any other content throws ClassCastException.
   */
  static String text(BWbFieldEditor editor) { return ((BTextField) editor.getContent()).getText(); }

  /**
   * Reads one property of object (type, instance) from the BACnet client's device store for Dev1's
   * address, so a test checks what reached the device rather than the station's point.
   */
  static BValue device(int type, int instance, int property) throws Exception
  {
    BBacnetDevice dev = (BBacnetDevice) BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1").get();
    return ((BBacnetStack) ((BBacnetNetwork) dev.getNetwork()).getBacnetComm()).getClient()
      .getDeviceStore(dev.getAddress()).read(BBacnetObjectIdentifier.make(type, instance), property, -1);
  }

  static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
  {
    // Polls up to 60 times at 50 ms, about 3 s, and returns quietly on timeout; the assertion that
    // follows each call reports the failure.
    for (int i = 0; i < 60 && !done.getAsBoolean(); i++) Thread.sleep(50);
  }

  @Test
  void loadBuildsTheGridAndTabsFromTheDeviceAndItsVirtualObject() throws Exception
  {
    BHonBacnetPointProperties view = open("ZoneTemp");
    BWbFieldEditor description = find(view, "Description");
    // Object (2, 1) is the analogValue:1 that ZoneTemp proxies, as the loop test shows, and
    // property 28 is what the Description editor must end up showing.
    String onDevice = device(2, 1, 28).toString();
    // The editor starts with a placeholder and is filled later, so the test waits for the device
    // value before asserting.
    waitFor(() -> text(description).equals(onDevice));
    assertEquals(onDevice, text(description), "filled from the virtual object");
    BControlPoint point = (BControlPoint) BOrd.make(POINTS + "ZoneTemp").get();
    assertEquals(point.getOutStatusValue().getValueValue().toString(), text(find(view, "PresentValue")));
    assertNotNull(find(view, "manual"), "a commandable point offers Manual");
    String labels = "";
    for (javax.baja.ui.pane.BLabelPane p : findTabs(view).getLabelPanes()) labels += p.getLabel().getText() + ";";
    // Exact order of the tab labels for a commandable analog point, each label followed by a
    // semicolon.
    assertEquals("Alarming;Command Priorities;Other Properties;", labels);
    assertTrue(find(view, "EventEnable") instanceof BAlarmTransitionBitsFE);

    // The multistate point gets an enum editor for its present value and an extra editor for its
    // off-normal states.
    BHonBacnetPointProperties multistate = open("FanStage");
    assertTrue(find(multistate, "PresentValue") instanceof BDynamicEnumFE);
    assertNotNull(find(multistate, "MSOffNormalCond"), "a multistate point gets its off-normal states");
  }

  @Test
  void anUnsupportedDeviceOrAPointWithoutPropertiesOpensInThePropertySheet() throws Exception
  {
    // A widget application with a workbench frame is installed so the view has a frame to
    // hyperlink when it declines to build.
    BWidgetApplication app = new BWidgetApplication();
    BWidgetApplication.setApplication(app);
    com.tridium.workbench.shell.BNiagaraWbFrame frame = new com.tridium.workbench.shell.BNiagaraWbFrame();
    app.addShell(frame);
    BBacnetDevice dev = (BBacnetDevice) BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1").get();
    BControlPoint fanStage = (BControlPoint) BOrd.make(POINTS + "FanStage").get();
    // Ord the frame should show instead of the view: the point's absolute ord with the workbench
    // property-sheet view appended.
    BOrd sheet = BOrd.make(fanStage.getAbsoluteOrd() + "|view:workbench:PropertySheet");
    try
    {
      // A vendor id other than 17, the value restored in finally, makes open build no tab pane and
      // send the frame to the property sheet.
      dev.set("vendorId", BInteger.make(5));
      assertNull(findTabs(open("FanStage")), "no view is built");
      // The hyperlink arrives after open returns, so the test polls the frame's active ord.
      waitFor(() -> sheet.equals(frame.getActiveOrd()));
      assertEquals(sheet, frame.getActiveOrd());

      dev.set("vendorId", BInteger.make(17));
      // A new enum writable with object id (19, 2) and an available-property list of 9999 gives a
      // point for which the view finds no property specifications.
      com.honeywell.hon.rt.point.BHonBacnetEnumWritable none = new com.honeywell.hon.rt.point.BHonBacnetEnumWritable();
      javax.baja.bacnet.point.BBacnetEnumProxyExt ext = new javax.baja.bacnet.point.BBacnetEnumProxyExt();
      ext.setObjectId(BBacnetObjectIdentifier.make(19, 2));
      none.setProxyExt(ext);
      none.add("AvailableBacnetProperties", BString.make("9999"));
      // Added next to FanStage so it lives under the same device; removed again in finally.
      fanStage.getParent().asComponent().add("NoProps", none);
      BOrd noSheet = BOrd.make(none.getAbsoluteOrd() + "|view:workbench:PropertySheet");
      assertNull(findTabs(open("NoProps")), "a point without property specifications");
      waitFor(() -> noSheet.equals(frame.getActiveOrd()));
      assertEquals(noSheet, frame.getActiveOrd());
    }
    finally
    {
      // Restores the vendor id, removes the added point if it was added, and clears the global
      // application so later tests start without one.
      dev.set("vendorId", BInteger.make(17));
      if (fanStage.getParent().asComponent().get("NoProps") != null) fanStage.getParent().asComponent().remove("NoProps");
      BWidgetApplication.setApplication(null);
    }
  }

  /**
   * Depth-first search for the first BTabbedPane in the slot tree; null means the view built no
   * tabs, which the unsupported-device test relies on.
   */
  static BTabbedPane findTabs(BComplex c)
  {
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      if (v instanceof BTabbedPane) return (BTabbedPane) v;
      if (v instanceof BComplex) { BTabbedPane t = findTabs((BComplex) v); if (t != null) return t; }
    }
    return null;
  }

  @Test
  void saveSetsManualWritesChangedEditorsAndRefusesAValueOfTheWrongForm() throws Exception
  {
    BControlPoint point = (BControlPoint) BOrd.make(POINTS + "ZoneTemp").get();
    BHonBacnetPointProperties view = open("ZoneTemp");
    BWbFieldEditor description = find(view, "Description");
    BWbFieldEditor presentValue = find(view, "PresentValue");
    // Waits until the placeholder "..." is replaced, so the later save does not race the load.
    waitFor(() -> !text(description).equals("..."));

    ((BRadioButton) find(view, "manual")).setSelected(true, true);
    ((BTextField) presentValue.getContent()).setText("abc");
    // The save writes changed editors, so each setText is followed by setModified.
    presentValue.setModified();
    ((BTextField) description.getContent()).setText("Zone air");
    description.setModified();
    // With Manual selected and abc as the present value, the description still reaches property
    // 28, but the non-numeric value is not written and the point is not overridden.
    view.invoke(BHonBacnetPointProperties.save, new BWidgetEvent(), null);
    assertEquals("Zone air", device(2, 1, 28).toString());
    assertFalse(point.getStatus().isOverridden(), "text that is no number is not written");

    ((BTextField) presentValue.getContent()).setText("23");
    presentValue.setModified();
    // With 23, the override goes into the point's in8 slot as a double and reaches the device's
    // property 85 as the float 23.
    view.invoke(BHonBacnetPointProperties.save, new BWidgetEvent(), null);
    assertTrue(point.getStatus().isOverridden());
    assertEquals(BDouble.make(23), ((BStatusValue) point.get("in8")).getValueValue());
    assertEquals(BFloat.make(23), device(2, 1, 85), "written to the device");

    ((BRadioButton) find(view, "auto")).setSelected(true, true);
    // Auto releases in8 to null and the device reports 21.5 again; this also leaves ZoneTemp in
    // Auto for the other tests.
    view.invoke(BHonBacnetPointProperties.save, new BWidgetEvent(), null);
    assertTrue(((BStatusValue) point.get("in8")).getStatus().isNull(), "Auto releases the override");
    assertEquals(BFloat.make(21.5f), device(2, 1, 85), "the device falls back to its relinquish default");

  }

  @Test
  void theCountersTabResetsTheChangeOfStateCountAndTheActiveTimeOnTheDevice() throws Exception
  {
    BHonBacnetPointProperties view = open("FanRun");
    String labels = "";
    for (javax.baja.ui.pane.BLabelPane p : findTabs(view).getLabelPanes()) labels += p.getLabel().getText() + ";";
    assertTrue(labels.contains("Counters;"), labels);
    BWbFieldEditor count = find(view, "ChangeOfStateCount");
    // The count editor fills in later; 7 is the count the test station holds for FanRun.
    waitFor(() -> text(count).equals("7"));
    assertEquals("7", text(count));

    // Each reset action is checked on the device: property 15, then property 33 of object (5, 3),
    // reads back as unsigned 0.
    view.invoke(BHonBacnetPointProperties.resetChangeOfStateCount, new BWidgetEvent(), null);
    assertEquals(javax.baja.bacnet.datatypes.BBacnetUnsigned.make(0L), device(5, 3, 15));
    view.invoke(BHonBacnetPointProperties.resetActiveTime, new BWidgetEvent(), null);
    assertEquals(javax.baja.bacnet.datatypes.BBacnetUnsigned.make(0L), device(5, 3, 33));
  }

  @Test
  void theReferencesTabOfALoopNamesThePointItManipulates() throws Exception
  {
    BHonBacnetPointProperties view = open("ZoneLoop");
    String labels = "";
    for (javax.baja.ui.pane.BLabelPane p : findTabs(view).getLabelPanes()) labels += p.getLabel().getText() + ";";
    // A loop shows only References and Other Properties, with no alarming or command tabs.
    assertEquals("References;Other Properties;", labels);
    BWbFieldEditor name = find(view, "MVRN");
    waitFor(() -> text(name).equals("ZoneTemp"));
    assertEquals("ZoneTemp", text(name));
    // MVRN shows the manipulated point's name and MVRT its object id, which ties ZoneTemp to
    // analogValue:1.
    assertEquals("analogValue:1", text(find(view, "MVRT")));
  }

  @Test
  void refreshSavesAConfirmedEditAndReloadsTheView() throws Exception
  {
    BControlPoint point = (BControlPoint) BOrd.make(POINTS + "ZoneTemp").get();
    BHonBacnetPointProperties view = open("ZoneTemp");
    BWbFieldEditor presentValue = find(view, "PresentValue");
    waitFor(() -> !text((BWbFieldEditor) find(view, "Description")).equals("..."));
    ((BRadioButton) find(view, "manual")).setSelected(true, true);
    ((BTextField) presentValue.getContent()).setText("24");
    presentValue.setModified();
    assertTrue(view.isModified());
    // Refresh on a modified view first saves the confirmed edit and then reloads, so the device
    // holds 24 and the view is no longer modified.
    view.invoke(BHonBacnetPointProperties.refresh, new BWidgetEvent(), null);
    assertEquals(BFloat.make(24), device(2, 1, 85), "the confirmed edit is saved first");
    assertFalse(view.isModified());
    // The reloaded editor shows the point's value formatted as 24.0, not the typed 24.
    assertEquals("24.0", text(find(view, "PresentValue")), "then reloaded from the point");

    ((BRadioButton) find(view, "auto")).setSelected(true, true);
    // Releases the override again so ZoneTemp is left in Auto.
    view.invoke(BHonBacnetPointProperties.save, new BWidgetEvent(), null);
    assertFalse(point.getStatus().isOverridden());
  }

  @Test
  void editorsFollowTheValueTypeOfEachProperty() throws Exception
  {
    BHonBacnetPointProperties view = open("ZoneTemp");
    BControlPoint numeric = (BControlPoint) BOrd.make(POINTS + "ZoneTemp").get();
    BControlPoint multistate = (BControlPoint) BOrd.make(POINTS + "FanStage").get();
    // The editor is chosen from the kind of point and the property id. Property 85 gives a boolean
    // editor on a boolean point and an enum editor on a multistate one; 35 gives alarm transition
    // bits and 81 a boolean editor on the numeric point.
    assertTrue(view.makeWbFieldEditorForProperty(new BHonBacnetBooleanWritable(), 85, null) instanceof BHonBooleanFE);
    assertTrue(view.makeWbFieldEditorForProperty(multistate, 85, null) instanceof BDynamicEnumFE);
    assertTrue(view.makeWbFieldEditorForProperty(numeric, 35, null) instanceof BAlarmTransitionBitsFE);
    assertTrue(view.makeWbFieldEditorForProperty(numeric, 81, null) instanceof BHonBooleanFE);
    // Property 104 on the numeric point gets a text editor whose saved value is a BDouble, so
    // typing 19.5 yields BDouble 19.5.
    BWbFieldEditor number = view.makeWbFieldEditorForProperty(numeric, 104, null);
    ((BTextField) number.getContent()).setText("19.5");
    assertEquals(BDouble.make(19.5), number.saveValue());

    // a virtual property's change reaches its editor; the present value is shown through the point only
    BWbFieldEditor description = find(view, "Description");
    waitFor(() -> !text(description).equals("..."));
    BBacnetVirtualObject object = ((BHonBacnetNumericWritable) numeric).getBacnetVirtualObject();
    BBacnetVirtualProperty virtual = (BBacnetVirtualProperty) object.get("description");
    virtual.set("value", BString.make("Entrance"));
    // setFieldValue routes a virtual property to the editor of the same property, so the
    // description editor shows Entrance at once.
    view.setFieldValue(virtual);
    assertEquals("Entrance", text(description));
    String shown = text(find(view, "PresentValue"));
    BBacnetVirtualProperty presentValue = (BBacnetVirtualProperty) object.get("presentValue");
    presentValue.set("value", BFloat.make(99));
    // A present-value change through the virtual object leaves the editor at its earlier text, and
    // 99 never shows.
    view.setFieldValue(presentValue);
    assertEquals(shown, text(find(view, "PresentValue")));
  }

  @Test
  void polarityDirectReverseAndActivePriorityShowTheDeviceValue() throws Exception
  {
    com.honeywell.hon.rt.bacnetservice.BHonBacnetService service = (com.honeywell.hon.rt.bacnetservice.BHonBacnetService) BOrd.make("station:|slot:/Services/HonBacnetService").get();
    // The service's property-assignment set for analogValue on Dev1 is edited in place, so the
    // view sees the additions and they must be removed in finally.
    java.util.HashSet specs = (java.util.HashSet) service.getPropertyAssignmentMap((BBacnetDevice) BOrd.make("station:|slot:/Drivers/BacnetNetwork/Dev1").get())
      .get(javax.baja.bacnet.enums.BBacnetObjectType.analogValue);
    // Specifications for ids 84, 766 and 732 make the view build Polarity, DirectReverse and
    // ActivePriority editors for ZoneTemp.
    java.util.List added = java.util.Arrays.asList(new com.honeywell.hon.rt.helper.BPropertySpecification(84, "polarity", false),
      new com.honeywell.hon.rt.helper.BPropertySpecification(766, "directReverse", true), new com.honeywell.hon.rt.helper.BPropertySpecification(732, "activePriority", false));
    specs.addAll(added);
    try
    {
      BHonBacnetPointProperties view = open("ZoneTemp");
      waitFor(() -> !text((BWbFieldEditor) find(view, "Description")).equals("..."));
      // Values are pushed straight into the view: enum 1 shows as Reverse for polarity, enum 0 as
      // Direct for direct/reverse, and unsigned 8 as the text 8.
      view.setFieldValue(new BBacnetVirtualProperty(84, BDynamicEnum.make(1)));
      view.setFieldValue(new BBacnetVirtualProperty(766, BDynamicEnum.make(0)));
      view.setFieldValue(new BBacnetVirtualProperty(732, javax.baja.bacnet.datatypes.BBacnetUnsigned.make(8L)));
      assertEquals("Reverse", ((BDynamicEnum) ((BWbFieldEditor) find(view, "Polarity")).saveValue()).getTag());
      assertEquals("Direct", ((BDynamicEnum) ((BWbFieldEditor) find(view, "DirectReverse")).saveValue()).getTag());
      assertEquals("8", text(find(view, "ActivePriority")));
      // An active priority of 17, one past the 16 BACnet command priorities, is shown as
      // Relinquish Default.
      view.setFieldValue(new BBacnetVirtualProperty(732, javax.baja.bacnet.datatypes.BBacnetUnsigned.make(17L)));
      assertEquals("Relinquish Default", text(find(view, "ActivePriority")));
    }
    finally
    {
      specs.removeAll(added);
    }
  }

  @Test
  void anElapsedTimeIsWrittenAsItsSecondsInTotal() throws Exception
  {
    BControlPoint fanStage = (BControlPoint) BOrd.make(POINTS + "FanStage").get();
    // A bare enum writable whose proxy ext carries property id 33 takes its value from a string
    // editor holding 01:02:03.
    javax.baja.control.BEnumWritable elapsed = new javax.baja.control.BEnumWritable();
    javax.baja.bacnet.point.BBacnetEnumProxyExt ext = new javax.baja.bacnet.point.BBacnetEnumProxyExt();
    ext.setPropertyId(BDynamicEnum.make(33));
    elapsed.setProxyExt(ext);
    BWbFieldEditor editor = BWbFieldEditor.makeFor(BString.make("01:02:03"));
    // 01:02:03 is written as 1×3600 + 2×60 + 3 = 3723 seconds, read back from property 33 of
    // object (19, 2).
    BHonBacnetPointProperties.saveWbFieldEditorValue(editor, fanStage, elapsed, null);
    assertEquals(javax.baja.bacnet.datatypes.BBacnetUnsigned.make(3723L), device(19, 2, 33));
  }
}

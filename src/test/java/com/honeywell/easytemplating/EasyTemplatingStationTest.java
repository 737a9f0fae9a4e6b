/*
 * Starts one station from copied fixture folders and exercises the easyTemplating services,
 * bindings and workbench tools against it. start() cleans the user-home folders, copies the
 * user-home and station fixtures, and only then launches the station; stop() shuts down the web
 * host and the station. Every test shares that running station, and many add components under
 * Floor1 or the root that stay for later tests. Only two tests carry an order and so run before
 * the rest: the wizard (1) writes Plant_lib/ahu/ahu.etso, which the field-editor test (2) then
 * includes. The helpers decode and mount graphics, collect label texts, and reach non-public
 * members through reflection.
 */
package com.honeywell.easytemplating;

import static org.junit.jupiter.api.Assertions.*;

import com.honeywell.easytemplating.components.BEasyTemplate;
import com.honeywell.easytemplating.components.BEasyTemplatingLinker;
import com.honeywell.easytemplating.services.BEasyTemplatingService;
import com.honeywell.easytemplating.services.BEasyTemplatingVirtualService;
import com.tridium.template.BTemplateConfig;
import com.tridium.web.WebHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.zip.ZipFile;

import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelation;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;
import javax.baja.file.BIFile;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.ui.px.PxDecoder;
import com.honeywell.easytemplating.bindings.BEasyTemplatingBinding;
import com.honeywell.easytemplating.bindings.BEtDataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The easyTemplating services in a started station, and its desktop tools as the workbench opens them. */
@org.junit.jupiter.api.TestMethodOrder(org.junit.jupiter.api.MethodOrderer.OrderAnnotation.class)
class EasyTemplatingStationTest
{
  /**
   * Handle returned by the launcher in start(); stop() calls stop on it before stopping the
   * station.
   */
  static WebHost web;

  /**
   * Runs once before any test. The user-home cleanup and fixture copy must come before the launch,
   * because the station is started only at the end of this method.
   */
  @BeforeAll
  static void start() throws Exception
  {
    // the default user home (target/userHome): the module reads its folders from it once
    for (String f : new String[] { "EasyTemplates", "shared", "templates" }) delete(new File(Sys.getNiagaraUserHome(), f));
    // Recreated empty before the fixture copy so that shared exists even if the fixture has no
    // such folder; generateTemplate writes shared/Ahu.ntpl here and the sync test puts
    // shared/Synced.ntpl here.
    new File(Sys.getNiagaraUserHome(), "shared").mkdirs();
    copy(new File("src/test/resources/easyTemplating/userHome"), Sys.getNiagaraUserHome());
    // The station home is deleted and rebuilt from the fixture on every run, so files written by
    // an earlier run (deploy folders, copied .etso files, permission changes) cannot leak into
    // this one.
    File home = new File("target/et-station");
    delete(home);
    copy(new File("src/test/resources/easyTemplating/station"), home);
    web = com.tridium.launch.StationLauncher.start(home, 0);
  }

  @AfterAll
  static void stop() throws Exception
  {
    // The web host is stopped first, then the station itself.
    web.stop();
    Sys.stopStation();
  }

  /**
   * Deletes a file or a whole tree; a path that does not exist is a no-op.
   */
  static void delete(File f) throws Exception
  {
    // Reverse natural order puts "a/b" before "a", so children are deleted before their
    // directories. The boolean results of delete are ignored, and try-with-resources closes the
    // walk stream.
    if (f.exists()) try (java.util.stream.Stream<java.nio.file.Path> old = Files.walk(f.toPath())) { old.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
  }

  /**
   * Recursive merge copy: directories are created as needed and files overwrite same-named
   * targets, while files already in the target that are absent from the source are kept.
   */
  static void copy(File from, File to) throws Exception
  {
    if (from.isDirectory()) { to.mkdirs(); for (File f : from.listFiles()) copy(f, new File(to, f.getName())); }
    else Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
  }

  /** The graphic, decoded and shown: mounted in the station, so its widgets and bindings start. */
  static BWidget showGraphic(String name) throws Exception
  {
    // Always decodes px/graphic.px from the station file space, whatever name is passed; name is
    // only the slot under the station root. Adding the widget there is what mounts it.
    BWidget w = new PxDecoder((BIFile)BOrd.make("file:^px/graphic.px").get()).decodeDocument();
    ((BComponent)BOrd.make("station:|slot:/").get()).add(name, w);
    return w;
  }

  /** The texts of the labels in a widget tree. */
  static String texts(BWidget w)
  {
    // Depth-first, parent before children: a canvas holding labels "A" then "B" yields "A\nB\n".
    // Widgets other than labels add nothing themselves, but their children are still walked.
    StringBuilder sb = new StringBuilder(w instanceof javax.baja.ui.BLabel ? ((javax.baja.ui.BLabel)w).getText() + "\n" : "");
    for (BWidget k : w.getChildWidgets()) sb.append(texts(k));
    return sb.toString();
  }

  static BEasyTemplate easyTemplate()
  {
    // Reads the easyTemplate child of the service at Services/EasyTemplatingService in the running
    // station.
    return (BEasyTemplate)((BEasyTemplatingService)BOrd.make("station:|slot:/Services/EasyTemplatingService").get()).get("easyTemplate");
  }

  @Test
  void generateTemplateFromAGraphicBoundToTwoPoints() throws Exception
  {
    // Name and px must be set before generateTemplate; the name "Ahu" becomes the file
    // shared/Ahu.ntpl checked below.
    BEasyTemplate t = easyTemplate();
    t.setTemplateName("Ahu");
    t.setTemplatePx(BOrd.make("file:^px/ahu.px"));
    t.generateTemplate();
    File ntpl = new File(Sys.getNiagaraUserHome(), "shared/Ahu.ntpl");
    // The .ntpl is read as a zip archive: a manifest, the graphic under px/, and the component
    // tree in template.bog.
    assertTrue(ntpl.isFile(), "template file written");
    try (ZipFile z = new ZipFile(ntpl))
    {
      assertNotNull(z.getEntry("template-manifest.xml"));
      assertNotNull(z.getEntry("px/ahu.px"));
      // The \A delimiter makes the Scanner return the whole entry as one token, so bog holds the
      // full text of template.bog.
      String bog = new java.util.Scanner(z.getInputStream(z.getEntry("template.bog")), "UTF-8").useDelimiter("\\A").next();
      // AHU1 is the component named as the common root of the bindings in ahu.px, so it appears as
      // a node name in the bog.
      assertTrue(bog.contains("n=\"AHU1\""), "the common root of the bindings");
      assertTrue(bog.contains("easyTemplating:EasyTemplatingLinker"));
      assertTrue(bog.contains("n=\"MainView\""));
      // Either form is accepted because the NEQL may be stored XML-escaped, with "&gt;", or
      // literally.
      assertTrue(bog.contains("n:child-&gt;") || bog.contains("n:child->"), "the relation's NEQL from the hierarchy");
    }
    // the outcome is shown as a toast: the notification reaches the module's toast handler
    assertTrue(texts(javax.baja.workbench.util.BNotifyPane.lastOpened()).contains("Template successfully created"));
    // the station's own component is left as it was
    assertNull(((BComponent)BOrd.make("station:|slot:/Floor1/AHU1").get()).get("MainView"));
  }

  @Test
  void aGraphicWithoutBindingsMakesNoTemplate()
  {
    // plain.px holds no bindings, so generating must leave no shared/Plain.ntpl behind.
    BEasyTemplate t = easyTemplate();
    t.setTemplateName("Plain");
    t.setTemplatePx(BOrd.make("file:^px/plain.px"));
    t.generateTemplate();
    assertFalse(new File(Sys.getNiagaraUserHome(), "shared/Plain.ntpl").exists());
  }

  @Test
  void linkerLinksADeployedTemplateToItsSource() throws Exception
  {
    // Builds, by hand, what a deployed template copy looks like: a folder with a templateConfig, a
    // parent relation and a linker.
    BFolder floor = (BFolder)BOrd.make("station:|slot:/Floor1").get();
    BFolder copy = new BFolder();
    copy.add("SupplyTemp", new BNumericWritable());
    copy.add("Extra", new BNumericWritable());
    BTemplateConfig config = new BTemplateConfig();
    config.setTemplateName("AhuCopy");
    copy.add("templateConfig", config);
    // The n:parent relation points at AHU1; the linker finds source points there by name, so
    // SupplyTemp matches and Extra, which AHU1 lacks, does not.
    copy.add("parentRelation", new BRelation("n:parent", BOrd.make("station:|slot:/Floor1/AHU1")));
    BEasyTemplatingLinker linker = new BEasyTemplatingLinker();
    copy.add("EasyTemplatingLinker", linker);
    floor.add("AhuCopy", copy);

    // LinkPoints is invoked with a null argument and context, as an action fired without
    // parameters.
    linker.invoke(BEasyTemplatingLinker.LinkPoints, null, null);

    BComponent source = (BComponent)BOrd.make("station:|slot:/Floor1/AHU1/SupplyTemp").get();
    BComponent target = (BComponent)copy.get("SupplyTemp");
    // Exactly one link on each side: source out into template in2, and template out back into the
    // source.
    assertEquals(1, target.getChildren(BLink.class).length, "source out to template in2");
    assertEquals("in2", target.getChildren(BLink.class)[0].getTargetSlotName());
    assertEquals(1, source.getChildren(BLink.class).length, "template out to source in16");
    assertEquals(0, ((BComponent)copy.get("Extra")).getChildren(BLink.class).length, "no same-named source point");
    // Passes if the target is a relation target or if the source holds exactly one link, the
    // latter already asserted above.
    assertTrue(target.isRelationTarget() || source.getChildren(BLink.class).length == 1);
    // the links carry values: the template point follows its source
    ((BNumericWritable)source).setFallback(new javax.baja.status.BStatusNumeric(777));
    // The check runs right after setFallback, so the value 777 must reach in2 through the link
    // with no waiting.
    assertEquals(777.0, ((javax.baja.status.BStatusNumeric)target.get("in2")).getValue());
  }

  @Test
  void resetVariablesCopiesTheTemplatesDeployFolderForAComponentNamedInCapitals() throws Exception
  {
    // The template's deploy folder px/deploy/plant gets one file, copied from plain.px and renamed
    // pump.etso.
    File deploy = new File(Sys.getStationHome(), "px/deploy");
    new File(deploy, "plant").mkdirs();
    // Files.copy without REPLACE_EXISTING fails if pump.etso already exists; the fresh station
    // home made in start() prevents that.
    Files.copy(new File(Sys.getStationHome(), "px/plain.px").toPath(), new File(deploy, "plant/pump.etso").toPath());
    BFolder copy = new BFolder();
    BTemplateConfig config = new BTemplateConfig();
    // The template name "plant" matches the deploy folder, while the component is added as
    // "Plant2" on the next line.
    config.setTemplateName("plant");
    copy.add("templateConfig", config);
    ((BComponent)BOrd.make("station:|slot:/Floor1").get()).add("Plant2", copy);

    com.honeywell.easytemplating.util.EasyTemplatingUtils.resetComplexObjectEtsoBindings(copy);
    // For the component "Plant2" the expected folder is plant2, holding the same pump.etso as
    // plant.
    assertTrue(new File(deploy, "plant2/pump.etso").isFile(), "the deploy folder of Plant2 holds the template's files");
  }

  @Test
  void serviceStartMakesTheLegacyFolderReadOnly() throws Exception
  {
    File f = new File(Sys.getStationHome(), "etsoFiles/legacy.etso");
    // getPosixFilePermissions is only available on POSIX file systems; there the file must have
    // lost owner write once the service has started.
    assertFalse(Files.getPosixFilePermissions(f.toPath()).contains(PosixFilePermission.OWNER_WRITE));
  }

  @Test
  void loadVirtualSlotsIndexesTheVirtualComponents() throws Exception
  {
    BEasyTemplatingVirtualService service = (BEasyTemplatingVirtualService)BOrd.make("station:|slot:/Services/EasyTemplatingVirtualService").get();
    // The action returns before indexing is done, so the ords are polled every 50 ms for up to 20
    // s until the string is non-empty.
    service.invoke(BEasyTemplatingVirtualService.loadVirtualSlots, null, null);
    long end = System.currentTimeMillis() + 20000;
    while (service.getVirtualComponentOrds().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50);
    String ords = service.getVirtualComponentOrds();
    // The ords form one newline-separated string; each assertion prints it whole as its failure
    // message.
    assertTrue(ords.contains("station:|slot:/Drivers/BacnetNetwork/Dev1/virtual|virtual:/\n"), ords);
    assertTrue(ords.contains("virtual:/analogValue_1"), ords);
  }

  @Test
  void unlicensedTemplateDroppedIntoAGraphicIsRemoved() throws Exception
  {
    // Mounting the decoded graphic starts its bindings; with no licence the tagged include pump is
    // removed while the untagged other stays.
    BWidget g = showGraphic("graphic1");
    BComponent canvas = (BComponent)g.get("canvas");
    assertNull(canvas.get("pump"), "the tagged include is removed");
    assertNotNull(canvas.get("other"));
    // The expected message is looked up by key in the easyTemplating lexicon, so the check follows
    // whatever text the lexicon holds.
    assertTrue(BDialog.lastShown().contains(new javax.baja.util.Lexicon[] { javax.baja.util.Lexicon.make("easyTemplating") }[0].getText("EasyTemplate.Unlicensed.Feature.Error")));
  }

  @Test
  void unlicensedTemplateInAGraphicNotShownInAnIncludeIsRemoved() throws Exception
  {
    // the graphic's own root is a canvas, so no include lies three levels above the binding
    javax.baja.ui.pane.BCanvasPane graphic = new javax.baja.ui.pane.BCanvasPane();
    // Nesting is graphic > pump include > inner canvas > binding, so the include is two levels
    // above the binding rather than three.
    BPxInclude pump = new BPxInclude();
    javax.baja.ui.pane.BCanvasPane inner = new javax.baja.ui.pane.BCanvasPane();
    inner.add("etBinding", new BEasyTemplatingBinding());
    pump.add("root", inner);
    graphic.add("pump", pump);
    // A known dialog is shown first so that lastShown cannot still hold the message from an
    // earlier test; the assertion below then passes only if mounting shows it again.
    BDialog.message(null, "none", "none");
    ((BComponent)BOrd.make("station:|slot:/").get()).add("graphic2", graphic);
    // Mounting graphic2 under the station root is what triggers the removal, with no px decoding
    // involved.
    assertNull(graphic.get("pump"), "the tagged include is removed");
    assertTrue(BDialog.lastShown().contains(javax.baja.util.Lexicon.make("easyTemplating").getText("EasyTemplate.Unlicensed.Feature.Error")));
  }

  @Test
  void behindTheLicenceAnEtcoIncludeSubstitutesItsVariable() throws Exception
  {
    // The outer include points at a complex object (.etco) and defines var as AHU1's ord; the
    // binding inside the inner include refers to it as $(var)/Pump.
    BPxInclude etco = new BPxInclude();
    etco.setOrd(BOrd.make("local:|file:~EasyTemplates/ComplexObjects/Lib_lib/Plant/Plant.etco"));
    etco.setVariables(javax.baja.sys.BFacets.make("var", "station:|slot:/Floor1/AHU1"));
    BPxInclude inner = new BPxInclude();
    BEasyTemplatingBinding b = new BEasyTemplatingBinding();
    b.getData().setData("$(var)/Pump");
    inner.add("etBinding", b);
    etco.add("inner", inner);
    // doInitialStartup is called through reflection with setAccessible, so the substitution runs
    // directly, passing the outer include and "local", without mounting anything.
    java.lang.reflect.Method m = BEasyTemplatingBinding.class.getDeclaredMethod("doInitialStartup", javax.baja.sys.BComplex.class, String.class);
    m.setAccessible(true);
    m.invoke(b, etco, "local");
    // $(var) is replaced by the outer include's value: "$(var)/Pump" becomes
    // "station:|slot:/Floor1/AHU1/Pump", and the inner include's var receives that same ord.
    assertEquals("station:|slot:/Floor1/AHU1/Pump", b.getData().getData());
    assertEquals("station:|slot:/Floor1/AHU1/Pump", inner.getVariables().get("var").toString());
  }

  @Test
  void dataSourceChangeDeploysTheTemplateIntoTheStation() throws Exception
  {
    BPxInclude include = new BPxInclude();
    // The ord names the object in the user home (local:|file:~); setting the data source copies it
    // into the station home.
    include.setOrd(BOrd.make("local:|file:~EasyTemplates/SimpleObjects/Lib_lib/Pump/Pump.etso"));
    BEasyTemplatingBinding b = new BEasyTemplatingBinding();
    include.add("etBinding", b);
    ((BComponent)BOrd.make("station:|slot:/").get()).add("deployed", include);
    // Setting the data source after mounting is what deploys the object; the include's var ends up
    // with AHU1's ord in escaped form, hence the unescape below.
    b.getData().setData("station:|slot:/Floor1/AHU1");
    assertTrue(new File(Sys.getStationHome(), "EasyTemplates/SimpleObjects/Lib_lib/Pump/Pump.etso").isFile(), "template copied into the station");
    assertEquals("station:|slot:/Floor1/AHU1", javax.baja.naming.SlotPath.unescape(include.getVariables().get("var").toString()));
    // Pump_view.px is read from the station file space (file:^); its first child's first child
    // must be an include of the deployed .etso.
    BWidget view = new PxDecoder((BIFile)BOrd.make("file:^EasyTemplates/SimpleObjects/Lib_lib/Pump/Pump_view.px").get()).decodeDocument();
    BPxInclude shown = (BPxInclude)view.getChildWidgets()[0].getChildWidgets()[0];
    assertTrue(shown.getOrd().toString().endsWith("file:^EasyTemplates/SimpleObjects/Lib_lib/Pump/Pump.etso"), "the view page includes the deployed object");
  }

  @Test
  void clickOnAPopupBindingOpensThePopupWithTheObjectsVariables() throws Exception
  {
    // A shell hyperlinked to Floor1 gives the popup something to open in.
    javax.baja.workbench.BWbShell shell = new javax.baja.workbench.BWbShell();
    shell.hyperlink(BOrd.make("station:|slot:/Floor1"));
    BPxInclude include = new BPxInclude();
    // popupOrd is a dynamic slot on the include, and var is stored escaped as SlotPath does.
    include.add("popupOrd", BOrd.make("file:^px/popup.px"));
    include.setVariables(javax.baja.sys.BFacets.make("var", javax.baja.naming.SlotPath.escape("station:|slot:/Floor1/AHU1")));
    javax.baja.ui.BLabel label = new javax.baja.ui.BLabel("Pump");
    com.honeywell.easytemplating.bindings.BEasyPopupBinding popup = new com.honeywell.easytemplating.bindings.BEasyPopupBinding();
    label.add("popupBinding", popup);
    include.add("label", label);
    ((BFolder)BOrd.make("station:|slot:/Floor1").get()).add("shownInclude", include);

    // Mouse entered, then a release with button 1, the sequence a real click delivers to the
    // label.
    label.fire(BWidget.mouseEvent, new javax.baja.ui.event.BMouseEvent(javax.baja.ui.event.BMouseEvent.MOUSE_ENTERED, label, 0, 1, 1, 0, false), null);
    label.fire(BWidget.mouseEvent, new javax.baja.ui.event.BMouseEvent(javax.baja.ui.event.BMouseEvent.MOUSE_RELEASED, label, javax.baja.ui.event.BInputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false), null);

    com.tridium.workbench.shell.BNiagaraWbDialog dlg = com.tridium.workbench.shell.BNiagaraWbDialog.lastOpened();
    assertNotNull(dlg, "the popup opened");
    // The dialog's ord is printed as the failure message; it must end in px/popup.px.
    assertTrue(dlg.getOrd().toString().endsWith("px/popup.px"), dlg.getOrd().toString());
    BWidget page = new PxDecoder((BIFile)BOrd.make("file:^px/popup.px").get()).decodeDocument();
    // The assertion reads popup.px itself: after the click, its nested include's var unescapes to
    // AHU1's ord, the value set on the clicked include.
    assertEquals("station:|slot:/Floor1/AHU1", javax.baja.naming.SlotPath.unescape(((BPxInclude)page.getChildWidgets()[0].getChildWidgets()[0]).getVariables().get("var").toString()));
  }

  @Test
  void clickOnAHistoryPopupBindingOpensTheIncludesHistoryPopup() throws Exception
  {
    javax.baja.workbench.BWbShell shell = new javax.baja.workbench.BWbShell();
    shell.hyperlink(BOrd.make("station:|slot:/Floor1"));
    BPxInclude include = new BPxInclude();
    // The history variant reads its page from a slot named HistoryPopupOrd instead of popupOrd,
    // and no var is set.
    include.add("HistoryPopupOrd", BOrd.make("file:^px/popup.px"));
    javax.baja.ui.BLabel label = new javax.baja.ui.BLabel("Trend");
    label.add("historyBinding", new com.honeywell.easytemplating.bindings.BEasyHistoryPopupBinding());
    include.add("label", label);
    ((BFolder)BOrd.make("station:|slot:/Floor1").get()).add("historyInclude", include);
    // Kept so that assertNotSame proves a new dialog opened, since lastOpened may still return the
    // popup from another test.
    com.tridium.workbench.shell.BNiagaraWbDialog before = com.tridium.workbench.shell.BNiagaraWbDialog.lastOpened();

    label.fire(BWidget.mouseEvent, new javax.baja.ui.event.BMouseEvent(javax.baja.ui.event.BMouseEvent.MOUSE_ENTERED, label, 0, 1, 1, 0, false), null);
    label.fire(BWidget.mouseEvent, new javax.baja.ui.event.BMouseEvent(javax.baja.ui.event.BMouseEvent.MOUSE_RELEASED, label, javax.baja.ui.event.BInputEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false), null);

    com.tridium.workbench.shell.BNiagaraWbDialog dlg = com.tridium.workbench.shell.BNiagaraWbDialog.lastOpened();
    assertNotSame(before, dlg, "the history popup opened");
    assertTrue(dlg.getOrd().toString().endsWith("px/popup.px"), dlg.getOrd().toString());
    // The history popup is identified by its fixed title as well as by its ord.
    assertEquals("History Pop up", dlg.getTitle());
  }

  @Test
  void pxViewBindingPassesTheViewedComponentToItsInclude()
  {
    javax.baja.workbench.BWbShell shell = new javax.baja.workbench.BWbShell();
    // The viewed ord carries local and foxs parts; the binding puts in var only the station part,
    // "station:|slot:/Floor1/AHU1".
    shell.hyperlink(BOrd.make("local:|foxs:|station:|slot:/Floor1/AHU1|view:easyTemplating:PxView"));
    BPxInclude include = new BPxInclude();
    include.add("viewBinding", new com.honeywell.easytemplating.bindings.BPxViewBinding());
    // Setting the include as the shell's content is what gives the binding its viewed component.
    shell.setContent(include);
    assertEquals("station:|slot:/Floor1/AHU1", javax.baja.naming.SlotPath.unescape(include.getVariables().get("var").toString()));
  }

  /**
   * Each call builds a new shell at Floor1 and a new application holding it, and installs that
   * application globally, replacing the one from a previous call.
   */
  static javax.baja.workbench.BWbShell workbench()
  {
    javax.baja.workbench.BWbShell shell = new javax.baja.workbench.BWbShell();
    shell.hyperlink(BOrd.make("station:|slot:/Floor1"));
    javax.baja.ui.BWidgetApplication app = new javax.baja.ui.BWidgetApplication();
    app.addShell(shell);
    javax.baja.ui.BWidgetApplication.setApplication(app);
    return shell;
  }

  @Test
  @org.junit.jupiter.api.Order(1)
  void objectCreatorWizardMakesASimpleObjectFromAGraphic() throws Exception
  {
    javax.baja.workbench.BWbShell shell = workbench();
    com.honeywell.easytemplating.simpleobject.BEasyTemplatingSimpleObjectCreator creator = new com.honeywell.easytemplating.simpleobject.BEasyTemplatingSimpleObjectCreator();
    // Without a licence invoke opens no dialog, which the browser reports through isDialogOpen.
    creator.invoke(shell);
    assertFalse(creator.getPxBrowser().isDialogOpen(), "unlicensed: no wizard");

    // behind the licence check, as a licensed workbench would go on
    creator.getPxBrowser().setWbShell(shell);
    creator.getPxBrowser().createDialog(shell);
    javax.baja.ui.wizard.BWizard w = javax.baja.ui.wizard.BWizard.current();
    com.honeywell.easytemplating.wizard.EtWizardModel m = (com.honeywell.easytemplating.wizard.EtWizardModel)w.getModel();
    assertEquals(1, m.getCurrentStep());
    // Step 1 to 2; the chooser is primed with ahu.px, so the button click selects it without user
    // input, and the name field gets "ahu", the file name without .px.
    w.next();
    javax.baja.ui.file.BFileChooser.choose(BOrd.make("file:^px/ahu.px"));
    m.getSelectPxFileButton().doClick();
    assertEquals("ahu", m.getTemplateNameTextField().getText());
    // Two steps forward lead to step 4, where a new library name is typed.
    w.next();
    w.next();
    assertEquals(4, m.getCurrentStep());
    // The typed name "Plant" becomes the folder Plant_lib, and that same name appears in
    // version.xml.
    m.getNewLibNameTextField().setText("Plant");
    // Two more steps to step 6, after which the library files must already be on disk.
    w.next();
    w.next();
    assertEquals(6, m.getCurrentStep());
    File lib = new File(Sys.getNiagaraUserHome(), "EasyTemplates/SimpleObjects/Plant_lib");
    String etso = new String(Files.readAllBytes(new File(lib, "ahu/ahu.etso").toPath()), "UTF-8");
    // Bindings inside the object are rewritten relative to the include variable, as
    // $(var)/SupplyTemp and $(var)/Fan.
    assertTrue(etso.contains("$(var)/SupplyTemp") && etso.contains("$(var)/Fan"), "bindings relative to the variable");
    assertTrue(etso.contains("n=\"neql\""));
    assertTrue(new String(Files.readAllBytes(new File(lib, "version.xml").toPath()), "UTF-8").contains("<library name=\"Plant_lib\" version=\"1.0\">"));
  }

  static Object call(Object o, String method) throws Exception
  {
    // getDeclaredMethod searches only o's own class, not its superclasses, and finds only methods
    // without parameters.
    java.lang.reflect.Method m = o.getClass().getDeclaredMethod(method);
    m.setAccessible(true);
    return m.invoke(o);
  }

  static void field(Object o, String name, Object v) throws Exception
  {
    // Like call(): only fields declared on o's own class are found, whatever their access.
    java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(o, v);
  }

  @Test
  void librarySideBar() throws Exception
  {
    workbench();
    com.honeywell.easytemplating.tools.BEasyTemplatingSidebar bar = new com.honeywell.easytemplating.tools.BEasyTemplatingSidebar();
    // Without a licence the side bar shows only a message: a label in the centre of an edge pane
    // inside the border pane at the top.
    javax.baja.ui.pane.BEdgePane content = (javax.baja.ui.pane.BEdgePane)bar.getContent();
    String text = ((javax.baja.ui.BLabel)((javax.baja.ui.pane.BEdgePane)((javax.baja.ui.pane.BBorderPane)content.getTop()).getContent()).getCenter().getChildWidgets()[0]).getText();
    assertTrue(text.endsWith("honEasyTemplate"), "unlicensed: only the message");

    // behind the licence check, as a licensed side bar starts
    com.honeywell.easytemplating.util.EasyTemplatingProperties props = new com.honeywell.easytemplating.util.EasyTemplatingProperties();
    // Lib is saved as the last library before the side bar is initialised, so init opens Lib_lib.
    props.setLastLibrary("Lib");
    props.saveETProperties();
    // Both private fields are filled and the folders created before init runs, standing in for the
    // start-up steps the licence check skips.
    field(bar, "properties", props);
    field(bar, "easyTemplatingVersioning", new com.honeywell.easytemplating.util.EasyTemplatingVersioning());
    com.honeywell.easytemplating.util.EasyTemplatingSimpleObjectUtils.createFolders();
    call(bar, "init");
    bar.render(false);
    // Rendering writes the library's palette file, which must include Pump.etso.
    String palette = new String(Files.readAllBytes(new File(Sys.getNiagaraUserHome(), "EasyTemplates/SimpleObjects/Lib_lib/etso.palette").toPath()), "UTF-8");
    assertTrue(palette.contains("Pump.etso"), "the library's palette holds an include of each object: " + palette);

    // renaming the Pump object rewrites the complex objects' includes of it
    File lib = new File(Sys.getNiagaraUserHome(), "EasyTemplates/SimpleObjects/Lib_lib");
    java.lang.reflect.Field treeField = bar.getClass().getDeclaredField("tree");
    treeField.setAccessible(true);
    Object tree = treeField.get(bar);
    // The constructor's first parameter is the enclosing nav tree; the other four are the old
    // folder, old file, new folder and new file.
    Class<?> pathsClass = Class.forName("com.honeywell.easytemplating.tools.BEasyTemplatingSidebar$BEtSidebarNavTree$EtsoRenamedPaths");
    java.lang.reflect.Constructor<?> ctor = pathsClass.getDeclaredConstructor(tree.getClass(), File.class, File.class, File.class, File.class);
    ctor.setAccessible(true);
    Object paths = ctor.newInstance(tree, new File(lib, "Pump"), new File(lib, "Pump/Pump.etso"), new File(lib, "Pump2"), new File(lib, "Pump/Pump2.etso"));
    java.lang.reflect.Method find = bar.getClass().getDeclaredMethod("findAllSimpleObjectReferences", pathsClass);
    find.setAccessible(true);
    // Scanning for references rewrites Plant.etco so its include points to Pump2/Pump2.etso
    // instead of Pump/Pump.etso.
    find.invoke(bar, paths);
    String etco = new String(Files.readAllBytes(new File(Sys.getNiagaraUserHome(), "EasyTemplates/ComplexObjects/Lib_lib/Plant/Plant.etco").toPath()), "UTF-8");
    assertTrue(etco.contains("SimpleObjects/Lib_lib/Pump2/Pump2.etso"), etco);
  }

  @Test
  void syncToolCopiesSharedTemplatesToTheUsersTemplates() throws Exception
  {
    javax.baja.workbench.BWbShell shell = workbench();
    // The file content is two arbitrary bytes; only the copy is checked, and the templates folder
    // is created first as the target.
    Files.write(new File(Sys.getNiagaraUserHome(), "shared/Synced.ntpl").toPath(), new byte[] { 1, 2 });
    new File(Sys.getNiagaraUserHome(), "templates").mkdirs();
    new com.honeywell.easytemplating.synch.BEasyTemplatingSync().invoke(shell);
    assertTrue(new File(Sys.getNiagaraUserHome(), "templates/Synced.ntpl").isFile());
  }

  @Test
  void neqlFromTheHierarchyOfTheTemplateRoot()
  {
    // Each child of AHU1 gives one n:child clause with its name and type, and the clauses are
    // joined with " and ".
    String neql = com.honeywell.easytemplating.util.EasyTemplatingUtils.getNeqlQueryFromComponentHierarchy((BComponent)BOrd.make("station:|slot:/Floor1/AHU1").get());
    assertEquals("n:child->(n:name=\"Fan\" and n:type=\"control:BooleanWritable\") and n:child->(n:name=\"SupplyTemp\" and n:type=\"control:NumericWritable\")", neql);
  }

  @Test
  void simpleObjectNeqlLeavesOutAnActionOnTheRootItself() throws Exception
  {
    // One action targets the child Fan (slot:Fan/active) and one targets the root itself
    // (slot:refresh).
    com.tridium.kitpx.BActionBinding onFan = new com.tridium.kitpx.BActionBinding();
    onFan.setOrd(BOrd.make("slot:Fan/active"));
    com.tridium.kitpx.BActionBinding onRoot = new com.tridium.kitpx.BActionBinding();
    onRoot.setOrd(BOrd.make("slot:refresh"));
    java.lang.reflect.Method neql = com.honeywell.easytemplating.core.EasyTemplateSimpleObject.class.getDeclaredMethod("generateNeqlQuery", BComponent.class, java.util.List.class);
    neql.setAccessible(true);
    // Constructed with three nulls, since generateNeqlQuery is only given the root and the
    // bindings.
    Object simple = new com.honeywell.easytemplating.core.EasyTemplateSimpleObject(null, null, null);
    // Only Fan appears, with a name but no type clause; the root's own action adds nothing, and
    // the query carries the local, foxs and station prefix.
    assertEquals("local:|foxs:|station:|neql:n:child->(n:name=\"Fan\")",
      neql.invoke(simple, BOrd.make("station:|slot:/Floor1/AHU1").get(), java.util.Arrays.asList(onFan, onRoot)).toString());
  }

  @Test
  @org.junit.jupiter.api.Order(2)
  void fieldEditorListsWhereTheObjectMatches() throws Exception
  {
    // Order 2 depends on Order 1 having written Plant_lib/ahu/ahu.etso, which this include points
    // to.
    workbench();
    // a second air handler holding only a SupplyTemp: a partial match
    BComponent ahu2 = new javax.baja.util.BFolder();
    ahu2.add("SupplyTemp", new javax.baja.control.BNumericWritable());
    ((BComponent)BOrd.make("station:|slot:/Floor1").get()).add("AHU2", ahu2);
    // the object dropped into a graphic that is edited in the px editor
    BWidget graphic = new javax.baja.ui.pane.BCanvasPane();
    // The document ord marks the canvas as graphic.px being edited.
    graphic.setDocumentOrd(BOrd.make("file:^px/graphic.px"));
    BPxInclude include = new BPxInclude();
    include.setOrd(BOrd.make("local:|file:~EasyTemplates/SimpleObjects/Plant_lib/ahu/ahu.etso"));
    BEasyTemplatingBinding b = new BEasyTemplatingBinding();
    include.add("etBinding", b);
    graphic.add("edited", include);
    ((BComponent)BOrd.make("station:|slot:/").get()).add("edited", graphic);
    com.honeywell.easytemplating.bindings.BEtDataSourceFe fe = new com.honeywell.easytemplating.bindings.BEtDataSourceFe();
    // Loading the value runs the object's NEQL; the first match, AHU1, becomes the data source.
    fe.loadValue(b.getData());
    // the object's NEQL (a SupplyTemp and a Fan below one component) runs against the station:
    // the first match becomes the data source's location, and exact matches are listed
    assertEquals("station:|slot:/Floor1/AHU1", b.getData().getData());
    com.honeywell.easytemplating.widgets.BSelectLocationWidget select = (com.honeywell.easytemplating.widgets.BSelectLocationWidget)fe.getContent();
    // With exact matches only, AHU1 is the one row; AHU2 lacks a Fan.
    assertEquals("[Floor1/AHU1]", rows(select));
    // "show exact matches only" unchecked: the partial matches join, marked with a warning
    select.getCheckboxShowExactMatchesOnly().doClick();
    assertEquals("[Floor1/AHU1, Floor1/AHU2]", rows(select));
    // the user ticks the partial match and saves for that one target
    ((javax.baja.ui.BCheckBox)select.getResultTable().getModel().getValueAt(1, 0)).setImage(com.honeywell.easytemplating.util.EasyTemplatingWBConst.CHECKBOX_SELECTED);
    // Saving with AHU2 ticked replaces AHU1 as the data source.
    fe.saveValue();
    assertEquals("station:|slot:/Floor1/AHU2", b.getData().getData());
  }

  static String rows(com.honeywell.easytemplating.widgets.BSelectLocationWidget select)
  {
    java.util.List<String> rows = new java.util.ArrayList<>();
    javax.baja.ui.table.TableModel m = select.getResultTable().getModel();
    // Column 1 holds the location text, so the result reads like "[Floor1/AHU1, Floor1/AHU2]".
    for (int r = 0; r < m.getRowCount(); r++) rows.add(m.getText(r, 1));
    return rows.toString();
  }

  @Test
  void toolTipBindingIsWrittenAsTheTitleOfItsWidgetsHtml() throws Exception
  {
    com.honeywell.easytemplating.bindings.BEasyToolTipBinding tip = new com.honeywell.easytemplating.bindings.BEasyToolTipBinding();
    tip.setOrd(BOrd.make("station:|slot:/Floor1/AHU1/SupplyTemp"));
    // %displayName% resolves against the bound point, so the text becomes "Supply SupplyTemp".
    tip.setToolTip(javax.baja.util.BFormat.make("Supply %displayName%"));
    javax.baja.ui.BLabel label = new javax.baja.ui.BLabel("Supply");
    label.add("toolTip", tip);
    javax.baja.hx.HxOp widgetOp = new javax.baja.hx.HxOp(new javax.baja.web.WebOp(null, null, null), label, BOrd.make("station:|slot:/Floor1"));
    // bindingOp is derived from widgetOp in two steps, so HTML written through it appears in
    // widgetOp.getHtml().
    javax.baja.hx.HxOp bindingOp = widgetOp.make("toolTip", tip).make("hx", tip);
    com.honeywell.easytemplating.bindings.BHxPxEasyToolTipBinding.INSTANCE.update(100, 20, true, bindingOp);
    // The tooltip must be emitted as a script assignment to the element's title, shown in full on
    // failure.
    assertTrue(widgetOp.getHtml().contains(".title='Supply SupplyTemp'"), widgetOp.getHtml());
  }
}









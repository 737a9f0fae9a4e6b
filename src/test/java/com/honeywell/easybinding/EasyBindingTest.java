/*
 * Tests the easy-binding module inside one station, started once from a test config.bog copied
 * into a freshly wiped target/eb-station. The tests cover a fan graphic's images for the point's
 * state, the converter's maps, encrypted pictures and their Hx agents, the image cache's spy page,
 * the px updater wizard and the web view. Every test shares that station and the files the tests
 * write into its home, and the station is stopped after the last test. The helpers resolve slots,
 * decode the fan graphic anew for each read, and drive the updater wizard through its steps.
 */
package com.honeywell.easybinding;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Comparator;
import java.util.Optional;
import java.util.stream.Stream;

import javax.baja.agent.AgentFilter;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.converters.BEnumToSimpleMap;
import javax.baja.converters.BNumericToSimpleMap;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.hx.HxOp;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.io.ValueDocDecoder;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.wizard.BWizard;
import javax.baja.workbench.BWbShell;
import java.util.List;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.px.PxDecoder;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.honeywell.easybinding.converter.BIEbConverter;
import com.honeywell.easybinding.easybinding.BEasyBinding;
import com.honeywell.easybinding.easybinding.BEasyBindingView;
import com.honeywell.easybinding.easywidgets.BEasyLabel;
import com.honeywell.easybinding.easywidgets.BEasyPicture;
import com.honeywell.easybinding.easywidgets.BHxPxEasyLabel;
import com.honeywell.easybinding.easywidgets.EasyImageData;
import com.honeywell.easybinding.easywidgets.EasyImageManager;
import com.honeywell.easybinding.easywidgets.BHxPxEasyPicture;
import com.honeywell.easybinding.ui.BEasyBindingWidget;
import com.honeywell.easybinding.ui.BHxPxEasyBindingWidget;
import com.honeywell.easybinding.updatepx.easypictureupdater.px.BHonEbPxUpdateTool;
import com.honeywell.easybinding.updatepx.easypictureupdater.px.commands.SelectFileCommand;
import com.honeywell.easybinding.updatepx.easypictureupdater.px.commands.UpdatePxFilesCommand;
import com.honeywell.easybinding.updatepx.easypictureupdater.px.parser.PxUpdateParser;
import com.honeywell.easybinding.util.FileByteData;
import com.honeywell.easybinding.util.KitpxUtils;
import javax.baja.file.types.text.BPxFile;
import com.tridium.workbench.web.browser.BWebWidget;

/** The easy-binding widget on a graphic, its converters and Hx agents, encrypted pictures, the px updater and the web view. */
class EasyBindingTest
{
  /**
   * Station home, wiped and rebuilt in start. The tests write img/fan.png, page.px and other.px
   * under it and reach them through file:^ ords.
   */
  static final Path HOME = new File("target/eb-station").toPath();
  /**
   * Expected fan images for running, stopped and alarm states. They are compared by equality with
   * what the widget and its labels show.
   */
  static final BImage ON = BImage.make("module://pal/image/Widget_Fan/ON/on.png");
  static final BImage OFF = BImage.make("module://pal/image/Widget_Fan/OFF/off.png");
  static final BImage ALARM = BImage.make("module://pal/image/Widget_Fan/ALARM/alarm.png");

  @BeforeAll
  static void start() throws Exception
  {
    // Deletes the old tree with the deepest paths first: in reverse walk order a directory's
    // children come before it, and a directory can only be deleted once empty.
    if (Files.exists(HOME))
      try (Stream<Path> old = Files.walk(HOME)) { old.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
    Files.createDirectories(HOME.resolve("img"));
    Files.copy(new File("src/test/resources/easyBinding/station/config.bog").toPath(), HOME.resolve("config.bog"));
    // Set before the station is decoded and started, so HOME is its station home.
    System.setProperty("baja.stationHome", HOME.toAbsolutePath().toString());
    try (ValueDocDecoder decoder = new ValueDocDecoder(HOME.resolve("config.bog").toFile()))
    {
      Sys.startStation((BStation) decoder.decodeDocument());
    }
  }

  @AfterAll
  static void stop() throws Exception
  {
    Sys.stopStation();
  }

  static BComponent slot(String path)
  {
    // Resolves a slot path in the running station and casts the result to a component.
    return (BComponent) BOrd.make("station:|slot:" + path).get();
  }

  static BEasyBindingWidget showFan() throws Exception
  {
    // Decodes fan.px afresh and sets it into a new shell on each call, so the widget returned
    // reflects the point's current value.
    try (FileInputStream in = new FileInputStream("src/test/resources/easyBinding/station/px/fan.px"))
    {
      BWidget page = new PxDecoder(in).decodeDocument();
      new BWidgetShell().setContent(page);
      return (BEasyBindingWidget) page.get("fan");
    }
  }

  // Job 1: the widget on a graphic shows the ON image of a running fan and, while the fan is in
  // alarm, the alarm image; its Hx agent writes its script and stops at the refused licence.
  @Test
  void widgetOnAGraphicShowsTheFansImages() throws Exception
  {
    ((BBooleanPoint) slot("/Building/Fan")).setOut(new BStatusBoolean(true, BStatus.alarm));
    // The fan is on and in alarm: the value label shows ON, the alarm label shows ALARM, and the
    // override label has a null image.
    BEasyBindingWidget fan = showFan();
    assertEquals(ON, fan.getValueImage());
    assertEquals(ON, fan.getContent().getValueImageLabel().getImage());
    assertEquals(ALARM, fan.getContent().getAlarmImageLabel().getImage());
    assertTrue(fan.getContent().getOverrideImageLabel().getImage().isNull());

    ((BBooleanPoint) slot("/Building/Fan")).setOut(new BStatusBoolean(false, BStatus.ok));
    // A fresh decode after the change: off with status ok gives OFF and no alarm image.
    BEasyBindingWidget off = showFan();
    assertEquals(OFF, off.getContent().getValueImageLabel().getImage());
    assertTrue(off.getContent().getAlarmImageLabel().getImage().isNull());

    // The first Hx px-widget agent registered for the widget must be the shared singleton.
    BHxPxWidget agent = (BHxPxWidget) fan.getAgents().filter(AgentFilter.is(BHxPxWidget.TYPE)).get(0).getInstance();
    assertSame(BHxPxEasyBindingWidget.INSTANCE, agent);
    HxOp op = new HxOp(null, fan, BOrd.NULL);
    // An update at 120 by 120 writes only the html2canvas setup script.
    agent.update(120, 120, false, op);
    assertEquals("javaWidgetUtil.setHtml2Canvas();", op.getHtml().trim());
    // write is refused for lack of a licence, and the easy-binding feature flag stays false
    // afterwards.
    assertThrows(FeatureNotLicensedException.class, () -> agent.write(new HxOp(null, fan, BOrd.NULL)));
    assertFalse(KitpxUtils.getIsEbFeature());
  }

  // Numeric and enum points map through their maps (enum by ordinal); an unmapped value keeps
  // what the widget shows; init seeds the map of the point's kind from the widget's value.
  @Test
  void converterMapsNumericAndEnumPoints()
  {
    BIEbConverter c = new BIEbConverter();
    BNumericPoint speed = (BNumericPoint) slot("/Building/Speed");
    BEnumPoint mode = (BEnumPoint) slot("/Building/Mode");
    // The numeric map is indexed by value: 1 gives ON. A value of 7 lies past the two entries, so
    // the value passed in, ALARM, comes back.
    c.setNumMap(new BNumericToSimpleMap(new BSimple[] { OFF, ON }));
    c.setEnumMap(new BEnumToSimpleMap(new BSimple[] { OFF, ALARM }));
    speed.setOut(new BStatusNumeric(1));
    assertEquals(ON, c.convert(speed, OFF, null));
    speed.setOut(new BStatusNumeric(7));
    assertEquals(ALARM, c.convert(speed, ALARM, null));
    // Enum ordinal 1 picks the second enum-map entry, ALARM. A BString is neither numeric nor
    // enum, so it converts to null.
    mode.setOut(new BStatusEnum(BDynamicEnum.make(1)));
    assertEquals(ALARM, c.convert(mode, ON, null));
    assertNull(c.convert(BString.make("x"), ON, null));

    BIEbConverter seeded = new BIEbConverter();
    // init seeds the map for the point's kind from the widget value. After seeding with ON, mode
    // converts to ON although OFF is passed in; speed seeded with ALARM behaves the same way.
    seeded.init(mode, ON);
    assertEquals(ON, seeded.convert(mode, OFF, null));
    seeded.init(speed, ALARM);
    assertEquals(ALARM, seeded.convert(speed, OFF, null));
  }

  // Job 2: an image the palette builder encrypted is sent decrypted as a data URI; a file that is
  // already encrypted is reported so and left as it is.
  @Test
  void encryptedPictureIsSentDecrypted() throws Exception
  {
    // A 6 by 4 RGB PNG is built in memory, so the test needs no image resource.
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new java.awt.image.BufferedImage(6, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
    Files.write(HOME.resolve("img/fan.png"), png.toByteArray());
    BIFile file = (BIFile) BOrd.make("file:^img/fan.png").get();
    // The first read reports the plain file as not encrypted. Its returned bytes, once written
    // back, make the file count as encrypted, and the second read returns those same bytes
    // unchanged.
    FileByteData first = KitpxUtils.readFileBytes(file, true);
    assertFalse(first.getIsEncrypted());
    file.write(first.getFileBytes());
    FileByteData again = KitpxUtils.readFileBytes(file, true);
    assertTrue(again.getIsEncrypted());
    assertArrayEquals(first.getFileBytes(), again.getFileBytes());

    BEasyPicture picture = new BEasyPicture();
    picture.setImage(BImage.make("file:^img/fan.png"));
    assertSame(BHxPxEasyPicture.INSTANCE, picture.getAgents().filter(AgentFilter.is(BHxPxWidget.TYPE)).get(0).getInstance());
    HxOp op = new HxOp(null, picture, BOrd.NULL);
    BHxPxEasyPicture.INSTANCE.update(100, 100, true, op);
    // The picture's agent embeds the original plain PNG as a base64 data URI, so the encrypted
    // file is decrypted before it is sent.
    assertTrue(op.getHtml().contains("data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray())), op.getHtml());

    // the picture centres its image in its own bounds, with or without a larger parent
    File small = new File("target/test-classes/ebImages/small.png");
    small.getParentFile().mkdirs();
    Files.write(small.toPath(), com.honeywell.galileo.kitpx.util.KitpxUtils.encrypt(png.toByteArray()));
    BEasyPicture pic = new BEasyPicture();
    pic.setImage(BImage.make("module://ebImages/small.png"));
    double[] drawn = new double[4];
    // This Graphics records the position and size of the last drawImage call.
    Graphics g = new Graphics() { public void drawImage(BImage i, double x, double y, double w, double h) { drawn[0] = x; drawn[1] = y; drawn[2] = w; drawn[3] = h; } };
    pic.setBounds(0, 0, 60, 40);
    pic.doLayout(new BWidget[0]);
    pic.paint(g);
    // A 6 by 4 image in bounds of 60 by 40 is drawn at natural size at ((60-6)/2, (40-4)/2), which
    // is (27, 18).
    assertArrayEquals(new double[] { 27, 18, 6, 4 }, drawn);
    BWidget parent = new BWidget();
    parent.setBounds(0, 0, 200, 100);
    // Under a 200 by 100 parent the result is the same, so centring uses only the picture's own
    // bounds.
    parent.add("picture", pic);
    pic.doLayout(new BWidget[0]);
    pic.paint(g);
    assertArrayEquals(new double[] { 27, 18, 6, 4 }, drawn);

    // a label keeps the encrypted source and shows its plain image
    BEasyLabel label = new BEasyLabel();
    label.setImage(BImage.make("file:^img/fan.png"));
    label.computePreferredSize();
    // The label keeps the encrypted file's ord while showing the decoded image, 6 pixels wide.
    assertEquals(BImage.make("file:^img/fan.png"), label.getEncryptedImagePath());
    assertEquals(6, label.getImage().getWidth());
    assertSame(BHxPxEasyLabel.INSTANCE, label.getAgents().filter(AgentFilter.is(BHxPxWidget.TYPE)).get(0).getInstance());
  }

  // The image cache decrypts a module image of the palette scheme; its spy page lists it and links
  // to its own pages.
  @Test
  void imageCacheDecryptsAndListsModuleImages() throws Exception
  {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new java.awt.image.BufferedImage(6, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
    File img = new File("target/test-classes/ebImages/fan.png");
    img.getParentFile().mkdirs();
    Files.write(img.toPath(), com.honeywell.galileo.kitpx.util.KitpxUtils.encrypt(png.toByteArray()));
    // A width of 6 and height of 4 show that fetchImageData decrypted the encrypted module image.
    EasyImageData data = EasyImageManager.fetchImageData(BImage.make("module://ebImages/fan.png"), null, true);
    assertEquals(6, data.getWidth());
    assertEquals(4, data.getHeight());

    java.io.StringWriter page = new java.io.StringWriter();
    SpyWriter out = new SpyWriter(page);
    // The easyImageManager spy page must list the cached image and link to its bySize page.
    Spy.ROOT.find("easyImageManager").write(out);
    out.flush();
    assertTrue(page.toString().contains("module://ebImages/fan.png"), page.toString());
    assertTrue(page.toString().contains("href='/easyImageManager/bySize'"), page.toString());
    javax.baja.spy.SpyDir spy = (javax.baja.spy.SpyDir) Spy.ROOT.find("easyImageManager");
    // A trimAll path with an arbitrary token finds nothing; only the path built by addCsrfToken
    // resolves.
    assertNull(spy.find("trimAll?csrfToken=x"));
    assertTrue(spy.find(SpyWriter.addCsrfToken("trimAll")) != null);
  }

  // Job 4: the px updater tool's wizard: in each chosen px file the Picture elements inside each
  // easy-binding canvas pane become EasyPicture, one count a pane; a second run finds nothing.
  @Test
  void pxUpdaterRenamesPicturesInCanvasPanes() throws Exception
  {
    // Two easy-binding canvas panes hold pictures a and b, then c; the picture d in the plain
    // CanvasPane must stay Picture. The summary counts 2 entries, one per pane, while the file
    // gains three EasyPicture elements.
    String px = "<bajaObjectGraph version=\"1.0\"><p t=\"u:CanvasPane\">"
      + "<EasyBindingCanvasPane><Picture n=\"a\"/><Picture n=\"b\"/><Label/></EasyBindingCanvasPane>"
      + "<EasyBindingCanvasPane><Picture n=\"c\"/></EasyBindingCanvasPane>"
      + "<CanvasPane><Picture n=\"d\"/></CanvasPane></p></bajaObjectGraph>";
    Files.write(HOME.resolve("page.px"), px.getBytes(StandardCharsets.UTF_8));
    String summary = updatePx();
    assertTrue(summary.contains("page.px: Updated 2 entries successfully."), summary);
    String out = new String(Files.readAllBytes(HOME.resolve("page.px")), StandardCharsets.UTF_8);
    // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
    // number of occurrences.
    assertEquals(3, out.split("<EasyPicture", -1).length - 1, out);
    assertTrue(out.contains("<Picture n=\"d\""), out);
    // A second update returns an empty Optional, since nothing is left to rename.
    assertEquals(Optional.empty(), PxUpdateParser.update((BPxFile) BOrd.make("file:^page.px").get()));
  }

  // A chosen file that is gone by the update is reported, and the other files are still updated.
  @Test
  void pxUpdaterGoesOnPastAMissingFile() throws Exception
  {
    Files.write(HOME.resolve("other.px"), ("<bajaObjectGraph version=\"1.0\"><p t=\"u:CanvasPane\">"
      + "<EasyBindingCanvasPane><Picture n=\"a\"/></EasyBindingCanvasPane></p></bajaObjectGraph>").getBytes(StandardCharsets.UTF_8));
    // gone.px is never written, so it is reported as ERROR while the single picture in other.px is
    // still updated.
    String summary = updatePx(BOrd.make("file:^gone.px"), BOrd.make("file:^other.px"));
    assertTrue(summary.contains("gone.px: ERROR"), summary);
    assertTrue(summary.contains("other.px: Updated 1 entry successfully."), summary);
  }

  /** Runs the tool's wizard on page.px; the summary its last step shows. */
  static String updatePx() throws Exception
  {
    return updatePx(BOrd.make("file:^page.px"));
  }

  /** Runs the tool's wizard on the chosen files; the summary its last step shows. */
  static String updatePx(BOrd... chosen) throws Exception
  {
    // Invoking the tool opens its wizard, which BWizard.current() then returns, and the first next
    // moves to the file step.
    new BHonEbPxUpdateTool().invoke(new BWbShell());
    BWizard wizard = BWizard.current();
    wizard.next();
    List<BButton> buttons = EasyPaletteBuilderTest.find(wizard.getModel().getContent(), BButton.class);
    // The chosen files are set before the select command is clicked; the update command then works
    // on them.
    BFileChooser.choose(chosen);
    button(buttons, SelectFileCommand.class).doClick();
    button(buttons, UpdatePxFilesCommand.class).doClick();
    // The following step shows the result summary in its text pane.
    wizard.next();
    return EasyPaletteBuilderTest.find(wizard.getModel().getContent(), BTextEditorPane.class).get(0).getText();
  }

  static BButton button(List<BButton> buttons, Class<?> command)
  {
    // Returns the first button whose command is of the given class. When none matches, the test
    // fails with that class's simple name.
    for (BButton b : buttons) if (command.isInstance(b.getCommand())) return b;
    throw new AssertionError(command.getSimpleName());
  }

  // Job 5: the web app view shows the easy-binding web widget, the singleton's script.
  @Test
  void viewShowsTheEasyBindingWebWidget() throws Exception
  {
    // The type name easyBinding:EasyBindingView must resolve to this view class.
    assertSame(BEasyBindingView.class, Sys.getType("easyBinding:EasyBindingView").getTypeClass());
    BEasyBindingView view = new BEasyBindingView();
    view.loadValue(slot("/Building"));
    // The web widget is the slot "widget" of the first child component of the view's centre, and
    // its value is the loaded Building component.
    BWebWidget web = (BWebWidget) ((BComponent) view.getCenter()).getChildComponents()[0].get("widget");
    assertSame(slot("/Building"), web.getValue());
    // The web widget carries the agent info of BEasyBinding's type.
    assertEquals(BEasyBinding.TYPE.getTypeInfo().getAgentInfo(), web.getAgentInfo());
  }
}

/*
 * Builds a palette module from folders of widget images and checks the result. Before each test, a
 * fresh system home gets a small easyBinding-ux.jar holding the module template, and a widget tree
 * of short ASCII "images" is written under target. The first test drives the wizard through its
 * text fields and table, lets it write pal-rt.jar into the widget folder, and opens that jar to
 * check module.xml, an encrypted image and the decoded palette. On finish the wizard copies the
 * jar into the home's modules. The other two tests call the jar generator directly through build()
 * with a bad image, then read its result map and check that no jar is left.
 */
package com.honeywell.easybinding;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.baja.io.ValueDocDecoder;
import javax.baja.gx.BImage;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.sys.BComponent;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.ui.wizard.BWizard;
import javax.baja.workbench.BWbShell;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.honeywell.easybinding.converter.BIEbConverter;
import com.honeywell.easybinding.tool.BEasyPaletteBuilder;
import com.honeywell.easybinding.tool.wizard.EasyPaletteWizardMain;
import com.honeywell.easybinding.tool.wizard.dom.EasyPaletteWizardDataModel;
import com.honeywell.easybinding.tool.wizard.helper.EasyPaletteJarGenerator;
import com.honeywell.easybinding.ui.BEasyBindingWidget;
import com.honeywell.galileo.kitpx.util.KitpxUtils;

/** The EasyPalette Builder behind its licence: a palette module written from widget image folders. */
class EasyPaletteBuilderTest
{
  /**
   * Both trees are wiped and rebuilt before each test. HOME becomes baja.home, and INPUT is the
   * widget folder the builder reads from and writes pal-rt.jar into.
   */
  static final Path HOME = new File("target/eb-home").getAbsoluteFile().toPath();
  static final Path INPUT = new File("target/eb-widgets").getAbsoluteFile().toPath();
  /**
   * Content of the ON image. The wizard test expects exactly these bytes back after decrypting the
   * jar entry, which shows the builder encrypted what it copied.
   */
  static final byte[] ON = "on-image".getBytes(StandardCharsets.US_ASCII);

  @BeforeEach
  void homeAndWidgets() throws Exception
  {
    // Sorting the walk in reverse puts each file before its parent folder, so every delete works
    // on an empty folder. A pal-rt.jar left from an earlier test would otherwise upset the no-jar
    // asserts.
    for (Path p : new Path[] { HOME, INPUT })
      if (Files.exists(p))
        try (Stream<Path> old = Files.walk(p)) { old.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
    // the system home's easyBinding-ux.jar holds the module template under res/batchtool
    Files.createDirectories(HOME.resolve("modules"));
    // Only two template entries are copied from the classpath, each under res/batchtool/. The
    // image/.keep entry makes the template carry an image folder.
    try (ZipOutputStream jar = new ZipOutputStream(Files.newOutputStream(HOME.resolve("modules/easyBinding-ux.jar"))))
    {
      for (String r : new String[] { "META-INF/module.xml", "image/.keep" })
      {
        jar.putNextEntry(new ZipEntry("res/batchtool/" + r));
        try (InputStream in = getClass().getResourceAsStream("/easyBinding/res/batchtool/" + r)) { copy(in, jar); }
      }
    }
    // Set only after the jar exists, so the builder finds the template when it reads the home. The
    // property is never cleared, so it stays set for the rest of the JVM.
    System.setProperty("baja.home", HOME.toString());
    // Two widget layouts: Fan sits inside Folder_Fans with ON, OFF, ALARM and STATE folders, and
    // Pump sits at the root with only ON. The wizard's table later shows them as its two rows.
    write("Folder_Fans/Widget_Fan/ON/on.png", ON);
    write("Folder_Fans/Widget_Fan/OFF/off.png", "off-image".getBytes(StandardCharsets.US_ASCII));
    write("Folder_Fans/Widget_Fan/ALARM/alarm.png", "alarm-image".getBytes(StandardCharsets.US_ASCII));
    write("Folder_Fans/Widget_Fan/STATE/half.png", "half-image".getBytes(StandardCharsets.US_ASCII));
    // Maps state 1 to half.png; the palette check expects this image as the Fan widget's V1.
    write("Folder_Fans/Widget_Fan/STATE/state.values", "1=half.png\n".getBytes(StandardCharsets.US_ASCII));
    write("Widget_Pump/ON/run.png", "run-image".getBytes(StandardCharsets.US_ASCII));
  }

  /**
   * Parent folders are created first, so a path of any depth under INPUT can be written. An
   * existing file is overwritten, which the failure tests use to replace or add Pump images.
   */
  static void write(String path, byte[] bytes) throws Exception
  {
    Files.createDirectories(INPUT.resolve(path).getParent());
    Files.write(INPUT.resolve(path), bytes);
  }

  /**
   * Copies in 4096-byte chunks until read returns 0 or -1. It closes neither stream; callers own
   * both.
   */
  static void copy(InputStream in, OutputStream out) throws Exception
  {
    byte[] b = new byte[4096];
    for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
  }

  /**
   * Runs only the jar step, without the wizard: module pal, with INPUT as both widget folder and
   * root and no zip. It returns the generator's result map, whose flags jarEncrypted,
   * jarStepSuccess and processShouldFail the failure tests read.
   */
  static Map<String, Object> build()
  {
    EasyPaletteWizardDataModel model = new EasyPaletteWizardDataModel();
    model.setModuleName("pal");
    model.setModuleDescription("Fans and pumps");
    model.setWidgetDirectoryPath(INPUT.toString());
    model.setWidgetRootPath(INPUT.toString());
    model.setZipFile(false);
    return new EasyPaletteJarGenerator(model).execute();
  }

  // Job 3: the tool needs the EasyBinding licence; behind it, the five steps of its wizard: the
  // folder (a plain local path), a new module's name, the widget table (a STATE folder with its
  // state.values checked), then the module written (its palette with the state images, its
  // module.xml and the encrypted images) and, on finish, copied into the system home's modules.
  @Test
  void wizardStepsWriteAndInstallTheModule() throws Exception
  {
    // Without the licence the feature lookup throws. invoke still opens the wizard, which
    // BWizard.current() then returns.
    assertThrows(FeatureNotLicensedException.class, () -> new BEasyPaletteBuilder().getLicenseFeature());
    BWbShell shell = new BWbShell();
    new BEasyPaletteBuilder().invoke(shell);
    BWizard wizard = BWizard.current();
    EasyPaletteWizardMain main = (EasyPaletteWizardMain) wizard.getModel();
    wizard.next();
    // Step two's first text field takes the plain local folder path.
    find(main.getContent(), BTextField.class).get(0).setText(INPUT.toString());
    wizard.next();
    List<BTextField> fields = find(main.getContent(), BTextField.class);
    // A hyphenated name keeps Next disabled, and pal enables it; the written jar is then named
    // pal-rt.jar.
    fields.get(0).setText("my-pal");
    assertFalse(wizard.isNextEnabled());
    fields.get(0).setText("pal");
    assertTrue(wizard.isNextEnabled());
    fields.get(1).setText("Fans and pumps");
    wizard.next();
    // Fan and Pump are both new to the module, so the second column of each of the two rows reads
    // New.
    BTable table = find(main.getContent(), BTable.class).get(0);
    assertEquals(2, table.getModel().getRowCount());
    assertEquals("New", table.getModel().getValueAt(0, 1));
    assertEquals("New", table.getModel().getValueAt(1, 1));
    // Next on step four writes the jar into INPUT, after which the current step is 5.
    wizard.next();
    assertEquals(5, main.getCurrentStep());
    File jar = INPUT.resolve("pal-rt.jar").toFile();
    try (ZipFile z = new ZipFile(jar))
    {
      String xml = read(z, "META-INF/module.xml");
      assertTrue(xml.contains("name=\"pal-rt\"") && xml.contains("moduleName=\"pal\"") && xml.contains("description=\"Fans and pumps\""), xml);
      // The entry keeps its folder path under image/ but holds encrypted bytes; decrypting gives
      // back ON.
      assertArrayEquals(ON, KitpxUtils.decrypt(readBytes(z, "image/Folder_Fans/Widget_Fan/ON/on.png")));
      // module.palette is a value document. The folder appears as Fans without its Folder_ prefix,
      // and the widget as Fan without its Widget_ prefix.
      BComponent palette = (BComponent) new ValueDocDecoder(z.getInputStream(z.getEntry("module.palette"))).decodeDocument();
      BEasyBindingWidget fan = (BEasyBindingWidget) ((BComponent) palette.get("Fans")).get("Fan");
      assertEquals("Fan", fan.getWidgetName());
      assertEquals("module://pal/image/Folder_Fans/Widget_Fan/ON/on.png", fan.getValueOnImage().encodeToString());
      assertEquals(fan.getValueOnImage(), ((BIEbConverter) fan.getValueBinding().get("valueImage")).getTrueValue());
      assertEquals("module://pal/image/Folder_Fans/Widget_Fan/ALARM/alarm.png", fan.getAlarmImage().encodeToString());
      // The state image named in state.values is stored among the widget's images as V plus the
      // state number, so state 1 gives V1.
      assertEquals("module://pal/image/Folder_Fans/Widget_Fan/STATE/half.png", ((BImage) fan.getImages().get("V1")).encodeToString());
      assertTrue(palette.get("Pump") instanceof BEasyBindingWidget);
    }
    // The palette exists only inside the jar, not as a file beside it in INPUT.
    assertFalse(INPUT.resolve("module.palette").toFile().exists());
    wizard.finish();
    // finish copies the jar into HOME/modules.
    assertTrue(HOME.resolve("modules/pal-rt.jar").toFile().exists());
  }

  /**
   * Searches the widget tree depth first, parent before children, and the root itself counts.
   * Index 0 is therefore the first match in that order.
   */
  static <T> List<T> find(BWidget w, Class<T> c)
  {
    List<T> out = new ArrayList<>();
    if (c.isInstance(w)) out.add(c.cast(w));
    for (BWidget k : w.getChildWidgets()) out.addAll(find(k, c));
    return out;
  }

  // An image that is already encrypted stops the build and leaves no jar.
  @Test
  void anEncryptedImageLeavesNoJar() throws Exception
  {
    // Run.png is replaced by bytes that are already encrypted.
    write("Widget_Pump/ON/run.png", KitpxUtils.encrypt("run-image".getBytes(StandardCharsets.US_ASCII)));
    Map<String, Object> result = build();
    // The generator reports the encrypted input and a failed jar step in its map rather than
    // throwing.
    assertEquals(true, result.get("jarEncrypted"));
    assertEquals(false, result.get("jarStepSuccess"));
    assertFalse(INPUT.resolve("pal-rt.jar").toFile().exists());
  }

  // An SVG image whose size uses an unsupported unit fails the build and leaves no jar.
  @Test
  void anSvgOfUnsupportedUnitLeavesNoJar() throws Exception
  {
    // Adds an OFF image for Pump whose width and height are given in em; processShouldFail then
    // marks the rejected build.
    write("Widget_Pump/OFF/stop.svg", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"2em\" height=\"2em\"/>".getBytes(StandardCharsets.UTF_8));
    Map<String, Object> result = build();
    assertEquals(true, result.get("processShouldFail"));
    assertFalse(INPUT.resolve("pal-rt.jar").toFile().exists());
  }

  static String read(ZipFile z, String name) throws Exception
  {
    return new String(readBytes(z, name), StandardCharsets.UTF_8);
  }

  /**
   * Reads the whole entry into memory; read() decodes the same bytes as UTF-8.
   */
  static byte[] readBytes(ZipFile z, String name) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (InputStream in = z.getInputStream(z.getEntry(name))) { copy(in, out); }
    return out.toByteArray();
  }
}

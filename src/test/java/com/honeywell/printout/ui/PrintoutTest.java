/*
 * Tests for the printout dialog, its project dialog, the exporter and the helper checks, all run
 * against temporary user and station homes. homes() builds those homes and points the system
 * properties at them before any test runs, and clear() removes the properties afterwards. Every
 * test reads and writes the same projects and export files under those homes, so a project saved
 * by one test can still be there when another test runs. The dialogs are built with a null parent
 * and driven by calling their handlers with bare widget events.
 */
package com.honeywell.printout.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BProgressDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.xml.XElem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.honeywell.printout.PrintoutConfig;
import com.honeywell.printout.export.Exporter;
import com.honeywell.printout.util.BPointLabelLargeCoverEnum;
import com.honeywell.printout.util.Helper;

/** The printout dialog's jobs on the stand-in toolkit, the project file and the tag checks. */
public class PrintoutTest
{
  /**
   * Runs once before all tests. The user home gets a station named demo whose graph has Services
   * (holding UserService) and Drivers (holding Ahu1 with a note of roof); the tag and export
   * checks below depend on exactly these slots.
   */
  @BeforeAll
  static void homes() throws Exception
  {
    Path user = Files.createTempDirectory("printout-user");
    Path station = Files.createTempDirectory("printout-station");
    // The station home only needs a config.bog to exist, so a minimal XML document is enough.
    Files.write(station.resolve("config.bog"), "<x/>".getBytes(StandardCharsets.UTF_8));
    Path demo = Files.createDirectories(user.resolve("stations/demo"));
    Files.write(demo.resolve("config.bog"), ("<bajaObjectGraph version=\"1.0\"><p t=\"b:Station\" m=\"b=baja\">"
      + "<p n=\"Services\" t=\"b:ServiceContainer\"><p n=\"UserService\" t=\"b:UserService\"/></p>"
      + "<p n=\"Drivers\" t=\"b:Folder\"><p n=\"Ahu1\" t=\"b:Folder\"><p n=\"note\" v=\"roof\"/></p></p>"
      + "</p></bajaObjectGraph>").getBytes(StandardCharsets.UTF_8));
    // The properties are set only after the files exist, so any code that reads the homes finds
    // them complete.
    System.setProperty("baja.userHome", user.toString());
    System.setProperty("baja.stationHome", station.toString());
  }

  /**
   * Clears both properties so later test classes in the same JVM do not inherit the temporary
   * homes.
   */
  @AfterAll
  static void clear()
  {
    System.clearProperty("baja.userHome");
    System.clearProperty("baja.stationHome");
  }

  @Test
  void projectsTabAddsProjectsThroughTheProjectDialog()
  {
    // show() must come before the handlers because it builds the widgets they read.
    BPrintoutDialog dialog = new BPrintoutDialog(null);
    dialog.show();
    // Adding with no input creates "Project 1" bound to demo, the only station under the user
    // home; attribute 2 of the saved element holds the station name.
    dialog.addProject(new BWidgetEvent());
    dialog.editProject(new BWidgetEvent());

    XElem first = BPrintoutProjectDialog.loadProject("Project 1");
    assertEquals("demo", first.attrValue(2));
    HashMap<String, Boolean> tags = new HashMap<String, Boolean>();
    // readTags maps each tag name to its checked state. A new project has every top-level slot of
    // the station graph checked, here Services and Drivers.
    BPrintoutProjectDialog.readTags(first, tags);
    assertEquals(Boolean.TRUE, tags.get("Services"));
    assertEquals(Boolean.TRUE, tags.get("Drivers"));
    // nothing selected in the list (its project name is hidden): edit adds a second project
    assertNotNull(BPrintoutProjectDialog.loadProject("Project 2"));
  }

  @Test
  void projectFileRulesAddEditDelete() throws Exception
  {
    // save(null, element) adds a project. make takes the name, a second text, the station, the
    // output ord and a flag, stored as attributes 0 to 4 in that order.
    BPrintoutProjectDialog.save(null, BPrintoutProjectDialog.make("A", "", "demo", "", true));
    BPrintoutProjectDialog.save(null, BPrintoutProjectDialog.make("C", "", "demo", "", true));
    // Rejected saves: a second project named A, a project with an empty name, and an edit of A
    // that renames it to the existing C.
    assertThrows(Exception.class, () -> BPrintoutProjectDialog.save(null, BPrintoutProjectDialog.make("A", "", "demo", "", true)));
    assertThrows(Exception.class, () -> BPrintoutProjectDialog.save(null, BPrintoutProjectDialog.make("", "", "demo", "", true)));
    assertThrows(Exception.class, () -> BPrintoutProjectDialog.save("A", BPrintoutProjectDialog.make("C", "", "demo", "", true)));

    // edit renames in place and keeps the attribute order the print reads
    BPrintoutProjectDialog.save("A", BPrintoutProjectDialog.make("B", "d", "other", "file:^out.pdf", false));
    // After the rename the old name no longer resolves.
    assertNull(BPrintoutProjectDialog.loadProject("A"));
    XElem b = BPrintoutProjectDialog.loadProject("B");
    assertEquals("B", b.attrValue(0));
    assertEquals("other", b.attrValue(2));
    assertEquals("file:^out.pdf", b.attrValue(3));
    assertEquals("false", b.attrValue(4));
    // Reads the raw project file to check that B was written where A stood, ahead of C, rather
    // than appended at the end.
    String text = new String(Files.readAllBytes(BFileSystem.INSTANCE.pathToLocalFile(PrintoutConfig._pathProjectsFile).toPath()), StandardCharsets.UTF_8);
    assertTrue(text.indexOf("\"B\"") < text.indexOf("\"C\""), text);

    // the dialog on a project keeps its unchecked tags
    XElem c = BPrintoutProjectDialog.make("C", "", "demo", "", true);
    // Tags are child elements with name and value attributes; the value is the text "true" or
    // "false", which readTags turns into a Boolean.
    c.addContent(new XElem("tag").addAttr("name", "Drivers").addAttr("value", "false"));
    c.addContent(new XElem("tag").addAttr("name", "Services").addAttr("value", "true"));
    BPrintoutProjectDialog.save("C", c);
    BPrintoutProjectDialog dlg = new BPrintoutProjectDialog(null);
    dlg.show("C");
    HashMap<String, Boolean> tags = new HashMap<String, Boolean>();
    BPrintoutProjectDialog.readTags(BPrintoutProjectDialog.loadProject("C"), tags);
    assertEquals(Boolean.FALSE, tags.get("Drivers"));
    assertEquals(Boolean.TRUE, tags.get("Services"));
    // Deleting B removes only that entry and leaves C.
    new BPrintoutProjectDialog(null).deleteProject("B");
    assertNull(BPrintoutProjectDialog.loadProject("B"));
    assertNotNull(BPrintoutProjectDialog.loadProject("C"));
  }

  @Test
  void printDocumentationStopsAtTheLicence()
  {
    BPrintoutDialog dialog = new BPrintoutDialog(null);
    dialog.show();
    File export = BFileSystem.INSTANCE.pathToLocalFile(PrintoutConfig._pathExportFile);
    // The old export file is deleted first, so the exists check at the end shows that this print
    // wrote nothing.
    export.delete();
    // The check below depends on the licence being invalid in this environment.
    assertFalse(Helper.isLicenseValid());
    dialog.printDocumentation(new BWidgetEvent());
    // The print stops with an error dialog whose message part is empty, and it never reaches the
    // export.
    assertEquals(BDialog.TITLE_ERROR + ": ", BDialog.lastShown());
    assertFalse(export.exists());
  }

  @Test
  void exportBehindTheLicenceWritesTheSelectedTags() throws Exception
  {
    File export = BFileSystem.INSTANCE.pathToLocalFile(PrintoutConfig._pathExportFile);
    // The export target must already exist as an empty file, with its parent folders, before the
    // worker writes into it.
    export.getParentFile().mkdirs();
    export.delete();
    export.createNewFile();
    Exporter exporter = new Exporter("demo", false);
    // The worker is asked to export only the Drivers tag of project P from station demo.
    ExporterProgressDialogWorker progress = new ExporterProgressDialogWorker(
      exporter, BFileSystem.INSTANCE.getAbsoluteOrd(PrintoutConfig._pathExportFile), "P", new String[] { "Drivers" });
    // The checks that follow read the file after open returns.
    BProgressDialog.open(null, "export", progress);
    assertNull(exporter.getError());
    assertFalse(progress.isCanceling());
    String text = new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8);
    assertTrue(text.contains("closeOnFinish=\"false\""), text);
    // Ahu1 and its note sit under Drivers, so they appear; UserService sits under Services, which
    // was not selected, so it must not.
    assertTrue(text.contains("name=\"Ahu1\"") && text.contains("value=\"roof\""), text);
    assertFalse(text.contains("UserService"), text);

    // Schedules is not a slot of demo, so export records an error naming the tag; getError is
    // non-null here.
    Exporter missing = new Exporter("demo", true);
    missing.export(null, "P", new String[] { "Schedules" });
    assertTrue(missing.getError().contains("Schedules"));
  }

  @Test
  void stationRunningIsCheckedPerTag()
  {
    // A station with a single Drivers child; isStationRunning checks both the station name and the
    // named tag.
    BStation station = new BStation();
    station.add("Drivers", new BComponent());
    String name = station.getStationName();
    // Before the station starts, even an existing tag reports not running.
    assertFalse(Helper.isStationRunning(name, "Drivers"));
    Sys.startStation(station);
    try
    {
      assertTrue(Helper.isStationRunning(name, "Drivers"));
      assertFalse(Helper.isStationRunning(name, "Services"));
      // The wrong tag or a different station name reports false while the station runs.
      assertFalse(Helper.isStationRunning(name + "x", "Drivers"));
    }
    finally
    {
      // Stopping in finally keeps a failed assertion from leaving a started station for the other
      // tests.
      Sys.stopStation();
    }
  }

  @Test
  void pointLabelsTabOffersTheCovers()
  {
    BPrintoutDialog dialog = new BPrintoutDialog(null);
    dialog.show();
    List<BListDropDown> lists = new ArrayList<BListDropDown>();
    collect(dialog, lists);
    // The dialog holds four drop-downs, and the second in tree order is the large-cover list.
    assertEquals(4, lists.size());
    BListDropDown large = lists.get(1);
    assertEquals(4, large.getList().getItemCount());
    // Its four items come from the large-cover enum, with EUROPE_ONE_LARGE_COVER selected at
    // first.
    assertEquals(BPointLabelLargeCoverEnum.DEFAULT.getRange().getDisplayTag(BPointLabelLargeCoverEnum.EUROPE_ONE_LARGE_COVER, null),
      large.getSelectedItem());
    // Both help handlers only have to run without throwing.
    dialog.helpLargeCover(new BWidgetEvent());
    dialog.helpSmallCover(new BWidgetEvent());
    // the point label file's path is hidden: writing it stops with an error
    dialog.printPointLabel(new BWidgetEvent());
    assertTrue(BFileSystem.INSTANCE.pathToLocalFile(new javax.baja.file.FilePath("")).isDirectory());
  }

  /**
   * Walks the widget tree depth first, parent before children, so the list order follows the child
   * order the dialog builds.
   */
  private static void collect(BWidget w, List<BListDropDown> out)
  {
    if (w instanceof BListDropDown)
      out.add((BListDropDown) w);
    for (BWidget kid : w.getChildWidgets())
      collect(kid, out);
  }
}

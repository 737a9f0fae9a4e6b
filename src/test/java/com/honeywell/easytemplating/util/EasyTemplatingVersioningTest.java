/*
 * Checks the version file of a template library. Before any versioning there is no file and
 * getLibVersion answers versionFileNotFound. Versioning an empty folder gives 0.0, a library with
 * one .etso template gives 1.0, and the next run raises it to 1.1. version.xml is then read to
 * check that the template folder and its file each keep their own version of 1.0.
 */
package com.honeywell.easytemplating.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The version file of a template library. */
class EasyTemplatingVersioningTest
{
  @TempDir Path dir;

  @Test
  void libraryVersionsStartAndRise() throws Exception
  {
    EasyTemplatingVersioning v = new EasyTemplatingVersioning();
    File lib = dir.resolve("Pumps_lib").toFile();
    lib.mkdirs();
    assertEquals("versionFileNotFound", v.getLibVersion(lib.getPath()));
    v.startVersioning(lib.getPath(), true);
    assertEquals("0.0", v.getLibVersion(lib.getPath()), "an empty library");

    new File(lib, "Pump").mkdirs();
    Files.write(new File(lib, "Pump/Pump.etso").toPath(), "<p/>".getBytes());
    v.startVersioning(lib.getPath(), true);
    assertEquals("1.0", v.getLibVersion(lib.getPath()));
    v.startVersioning(lib.getPath(), false);
    assertEquals("1.1", v.getLibVersion(lib.getPath()), "versioning again raises it");
    String xml = new String(Files.readAllBytes(new File(lib, "version.xml").toPath()), "UTF-8");
    // The library has reached 1.1, but the unchanged template entry and its file stay at 1.0.
    assertTrue(xml.contains("<etso name=\"Pump\" path=\"Pump\" version=\"1.0\">"), xml);
    assertTrue(xml.contains("<file name=\"Pump.etso\" path=\"Pump/Pump.etso\" version=\"1.0\"/>"), xml);
  }
}

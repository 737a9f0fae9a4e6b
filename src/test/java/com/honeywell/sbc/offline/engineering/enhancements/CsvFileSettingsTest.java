/*
 * Tests EnhancementsHelper.parse, which turns CSV bytes into one map per data row under the rules
 * of a BCsvFileSettings: first with the defaults (comma delimiter, header line), then with no
 * header, a semicolon delimiter and windows-1252.
 */
package com.honeywell.sbc.offline.engineering.enhancements;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** How the settings read a point-definition CSV: delimiter, header line, quotes, character set. */
class CsvFileSettingsTest
{
  @Test
  void headerNamesTheColumnsAndQuotesKeepDelimiters() throws Exception
  {
    // The blank line after the header yields no row, so one row remains; its quoted first field
    // keeps the comma, and the doubled quotes become one quote each.
    BCsvFileSettings settings = new BCsvFileSettings();
    List<Map<String, String>> rows = EnhancementsHelper.parse(
      "pointName,device,memoryAddress\n\n\"Temp, \"\"A\"\"\",Boiler,12\n".getBytes("UTF-8"), settings);
    assertEquals(1, rows.size());
    assertEquals("Temp, \"A\"", rows.get(0).get("pointName"));
    assertEquals("Boiler", rows.get(0).get("device"));
    assertEquals("12", rows.get(0).get("memoryAddress"));
  }

  @Test
  void withoutHeaderTheColumnsGoInTheirOrderWithTheSettingsDelimiterAndCharset() throws Exception
  {
    BCsvFileSettings settings = new BCsvFileSettings();
    // With no header line, the fields take fixed column names by position: the first is device,
    // the third memoryAddress, the fourth mediaType.
    settings.setFirstLineIsHeader(false);
    settings.setDelimiter(";");
    settings.setEncoding("windows-1252");
    List<Map<String, String>> rows = EnhancementsHelper.parse(
      "Kessel;Vorlauf;200;R\n".replace("Kessel", "K\u00e4ssel").getBytes(Charset.forName("windows-1252")), settings);
    assertEquals("K\u00e4ssel", rows.get(0).get("device"));
    assertEquals("200", rows.get(0).get("memoryAddress"));
    assertEquals("R", rows.get(0).get("mediaType"));
    // comments falls after the last field given, so it is filled with an empty string rather than
    // left out.
    assertEquals("", rows.get(0).get("comments"), "missing trailing fields are empty");
  }
}

/*
 * Reads the point-definition CSV of the project at an input location (a folder holding the file
 * the settings name, or the file itself). One row a definition: device, pointName, memoryAddress,
 * mediaType, dataConversion, comments - in that order, or in the order the header line names them.
 * Fields may be quoted ("a,b"; "" is a quote). The rows last loaded are kept for the import.
 */
package com.honeywell.sbc.offline.engineering.enhancements;

import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;

import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;

public final class EnhancementsHelper {
  private EnhancementsHelper() {}

  /**
   * Column names in the order a headerless file's fields are read. When the first line is a
   * header, its fields replace these for that parse.
   */
  public static final List<String> COLUMNS =
      Arrays.asList("device", "pointName", "memoryAddress", "mediaType", "dataConversion", "comments");

  /**
   * Rows of the last successful load, shared by every caller. It is volatile so a thread reading
   * it sees a list another thread assigned. It is the empty list until a load succeeds.
   */
  private static volatile List<Map<String, String>> pointDefinitions = Collections.emptyList();

  public static List<Map<String, String>> getPointDefinitions() { return pointDefinitions; }

  /**
   * A target that cannot be cast to BIFile ends in the "No project at" exception. For a directory,
   * the file whose name equals the settings' file name, ignoring case, is used; if several match,
   * the last one listed wins.
   */
  public static List<Map<String, String>> loadPointDefinitionCsvFile(BOrd inputLocation, BCsvFileSettings settings)
      throws OfflineEngineeringException {
    if (inputLocation == null || inputLocation.isNull() || inputLocation.toString().trim().isEmpty())
      throw new OfflineEngineeringException("No project selected: the input location is empty");
    BIFile file;
    try {
      BObject target = inputLocation.get();
      file = (BIFile) target;
      if (target instanceof BIDirectory) {
        // Reset so that a directory without the named file leaves null and reaches the "has no"
        // error, instead of reading the directory itself.
        file = null;
        for (BIFile f : ((BIDirectory) target).listFiles())
          if (f.getFileName().equalsIgnoreCase(settings.getFileName())) file = f;
      }
    } catch (Exception e) {
      throw new OfflineEngineeringException("No project at " + inputLocation, e);
    }
    if (file == null)
      throw new OfflineEngineeringException("The project at " + inputLocation + " has no " + settings.getFileName());
    try {
      // The shared list is replaced only after parse returns, so a failed read or parse keeps the
      // earlier rows.
      pointDefinitions = parse(file.read(), settings);
      return pointDefinitions;
    } catch (Exception e) {
      throw new OfflineEngineeringException("Unable to read " + file.getFileName(), e);
    }
  }

  static List<Map<String, String>> parse(byte[] content, BCsvFileSettings settings) throws Exception {
    List<Map<String, String>> rows = new ArrayList<>();
    List<String> columns = COLUMNS;
    // An empty delimiter setting falls back to a comma. Only the first character of a longer
    // setting is used, at the split call.
    String delimiter = settings.getDelimiter().isEmpty() ? "," : settings.getDelimiter();
    boolean header = settings.getFirstLineIsHeader();
    try (BufferedReader in = new BufferedReader(new InputStreamReader(
        new ByteArrayInputStream(content), Charset.forName(settings.getEncoding())))) {
      for (String line; (line = in.readLine()) != null; ) {
        // Blank lines are skipped before the header check, so the header is the first non-blank
        // line.
        if (line.trim().isEmpty()) continue;
        List<String> fields = split(line, delimiter.charAt(0));
        if (header) {
          columns = fields;
          header = false;
          continue;
        }
        Map<String, String> row = new LinkedHashMap<>();
        // One entry per column: a short line fills the missing columns with "", and fields past
        // the last column are dropped. For example, with the default columns, "D1,P1" gives
        // device=D1, pointName=P1 and four empty values. A header that names a column twice leaves
        // one key holding the later field.
        for (int i = 0; i < columns.size(); i++)
          row.put(columns.get(i).trim(), i < fields.size() ? fields.get(i).trim() : "");
        rows.add(row);
      }
    }
    return rows;
  }

  /**
   * A quote toggles quoted mode and is not kept. Inside quotes, a doubled quote gives one quote
   * and the delimiter stays text. Example: a,"b,c","x""y" splits into a, then b,c, then x"y.
   */
  private static List<String> split(String line, char delimiter) {
    List<String> fields = new ArrayList<>();
    StringBuilder field = new StringBuilder();
    boolean quoted = false;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (quoted && c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') { field.append('"'); i++; }
      else if (c == '"') quoted = !quoted;
      else if (c == delimiter && !quoted) { fields.add(field.toString()); field.setLength(0); }
      else field.append(c);
    }
    // The last field is added after the loop, so a trailing delimiter yields a final empty field.
    fields.add(field.toString());
    return fields;
  }
}

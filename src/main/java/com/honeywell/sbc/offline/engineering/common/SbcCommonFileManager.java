/*
 * Files the offline engineering keeps in the station home under sbcOfflineEngineering/: the list
 * of encodings a code-page scan tries (copied from the module) and the temporary selection files.
 */
package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.offline.engineering.util.OfflineEngineeringUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.baja.sys.Sys;

public final class SbcCommonFileManager {
  private SbcCommonFileManager() {}

  public static final String ENCODINGS = "encodings.txt";

  public static File getFolder() { return new File(Sys.getStationHome(), "sbcOfflineEngineering"); }

  /** Copies the module's encodings list into the station home. */
  public static void copyFileEncodings() {
    try (InputStream in = SbcCommonFileManager.class.getResourceAsStream("/sbcOfflineEngineering/" + ENCODINGS)) {
      File target = new File(getFolder(), ENCODINGS);
      Files.createDirectories(getFolder().toPath());
      Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (Exception e) {
      OfflineEngineeringUtil.conditionalLog(Level.SEVERE, "Unable to copy the file encodings", e);
    }
  }

  /** The encodings a code-page scan tries, in order. */
  public static List<String> readFileEncodings() throws Exception {
    List<String> names = new ArrayList<>();
    for (String line : Files.readAllLines(new File(getFolder(), ENCODINGS).toPath(), StandardCharsets.UTF_8))
      if (!line.trim().isEmpty() && !line.startsWith("#")) names.add(line.trim());
    return names;
  }
}

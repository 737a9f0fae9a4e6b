/*
 * The temporary files of the data-point selection: one file a device under
 * sbcOfflineEngineering/selection/, holding its selected points as written by
 * SbcDataPointsManager.update ("name:overwrite:dataConversion:memoryAddress:mediaType:comments",
 * comma-separated, commas and colons of comments escaped).
 */
package com.honeywell.sbc.offline.engineering.points;

import com.honeywell.sbc.offline.engineering.common.SbcCommonFileManager;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SbcDataPointsFileManager {
  private SbcDataPointsFileManager() {}

  /**
   * The selection subfolder of the common offline-engineering folder, built anew on each call.
   */
  static File getSelectionFolder() { return new File(SbcCommonFileManager.getFolder(), "selection"); }

  /**
   * The device name is URL-encoded into the file name, and writing replaces any earlier file of
   * that device. The selected count grows by the number of comma-separated entries: "a:…,b:…" adds
   * 2, and an empty string still adds 1 because split returns one element.
   */
  public static void writeToTemporaryFile(String device, String points, BSbcOfflineEngineeringService service)
      throws OfflineEngineeringException {
    try {
      Files.createDirectories(getSelectionFolder().toPath());
      Files.write(new File(getSelectionFolder(), URLEncoder.encode(device, "UTF-8") + ".txt").toPath(),
          points.getBytes(StandardCharsets.UTF_8));
      service.getDataPoints().setSelectedDataPointsCount(
          service.getDataPoints().getSelectedDataPointsCount() + points.split(",").length);
    } catch (Exception e) {
      throw new OfflineEngineeringException("Unable to keep the selected points of " + device, e);
    }
  }

  /** Device name to its selected points, each split into its six fields. */
  public static Map<String, String[][]> readTemporaryFiles() throws OfflineEngineeringException {
    Map<String, String[][]> selection = new LinkedHashMap<>();
    // listFiles returns null when the folder does not exist, which yields an empty selection.
    File[] files = getSelectionFolder().listFiles();
    if (files == null) return selection;
    try {
      for (File f : files) {
        String[] points = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).split(",");
        String[][] fields = new String[points.length][];
        for (int i = 0; i < points.length; i++) {
          // Limit 6 keeps any further colons inside the sixth field, the comments. A point with
          // fewer than six fields makes the index 5 below throw, and that is reported as "Unable
          // to read".
          fields[i] = points[i].split(":", 6);
          // Undoes the escaping of commas and colons in comments. This runs after both splits, so
          // escaped separators never split.
          fields[i][5] = fields[i][5].replace("%2C", ",").replace("%3A", ":");
        }
        // Strips the four-character ".txt" suffix and URL-decodes the rest back to the device
        // name.
        selection.put(URLDecoder.decode(f.getName().substring(0, f.getName().length() - 4), "UTF-8"), fields);
      }
    } catch (Exception e) {
      throw new OfflineEngineeringException("Unable to read the selected points", e);
    }
    return selection;
  }

  /** Forgets the selection: deletes its files and zeroes the selected count. */
  public static void resetSelectedDataPoints(BSbcOfflineEngineeringService service, int type) {
    File[] files = getSelectionFolder().listFiles();
    // Deletes every file in the folder; a folder that does not exist is skipped.
    if (files != null) for (File f : files) f.delete();
    service.getDataPoints().setSelectedDataPointsCount(0);
  }
}

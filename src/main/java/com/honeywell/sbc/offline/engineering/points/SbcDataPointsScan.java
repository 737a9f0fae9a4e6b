/*
 * Scans the project for data points: each row of its point-definition CSV that is no HD log or
 * alarm list becomes a child "point<n>" of the data-points container, with the row's fields as
 * slots. A cancel request stops the scan between rows.
 */
package com.honeywell.sbc.offline.engineering.points;

import com.honeywell.sbc.offline.engineering.enhancements.EnhancementsHelper;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;

import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BString;

public class SbcDataPointsScan {

  public static final String HD_LOG = "HDLog";
  public static final String ALARM_LIST = "AlarmList";

  public SbcDataPointsScan(BSbcOfflineEngineeringService service) {
    this.service = service;
  }

  public void scan() throws OfflineEngineeringException {
    BSbcDataPointsContainer container = service.getDataPoints();
    clearScanned(container);
    int count = 0;
    for (Map<String, String> row : EnhancementsHelper.loadPointDefinitionCsvFile(service.getInputLocation(), service.getCsvFileSettings())) {
      if (service.getDataPointsScanCancelRequested()) break;
      String mediaType = row.getOrDefault("mediaType", "");
      if (HD_LOG.equalsIgnoreCase(mediaType) || ALARM_LIST.equalsIgnoreCase(mediaType)) continue;
      container.add("point" + (++count), record(row));
      container.setScannedDataPointsCount(count);
    }
  }

  /** A scanned row as a component of string slots. */
  public static BComponent record(Map<String, String> row) {
    BComponent c = new BComponent();
    for (Map.Entry<String, String> e : row.entrySet())
      if (!e.getKey().isEmpty()) c.add(javax.baja.naming.SlotPath.escape(e.getKey()), BString.make(e.getValue()));
    return c;
  }

  /** Removes the scanned children. */
  public static void clearScanned(BComponent container) {
    for (BComponent c : container.getChildComponents()) container.remove(c);
  }

  private final BSbcOfflineEngineeringService service;
}

/* Clears what a scan found: the scanned children and counts of the three containers, and every selection made from them. */
package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.offline.engineering.alarms.SbcAlarmListManager;
import com.honeywell.sbc.offline.engineering.hdlogs.SbcHDLogsManager;
import com.honeywell.sbc.offline.engineering.points.SbcDataPointsFileManager;
import com.honeywell.sbc.offline.engineering.points.SbcDataPointsScan;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;

public class SbcOfflineEngineeringCancelManager {

  public SbcOfflineEngineeringCancelManager(BSbcOfflineEngineeringService service) {
    this.service = service;
  }

  /**
   * Removes the scanned children of the data-points, alarms and HD-logs containers, zeroes their
   * scanned counts, then deletes the data-point selection files and zeroes the selected count. It
   * ends by resetting the alarm-list and HD-log selections through fresh managers.
   * SbcHDLogsManager hands every instance one static selection list, so a new manager here reaches
   * the selection made through another.
   */
  public void clearScannedInformation() {
    SbcDataPointsScan.clearScanned(service.getDataPoints());
    SbcDataPointsScan.clearScanned(service.getAlarms());
    SbcDataPointsScan.clearScanned(service.getHdLogs());
    service.getDataPoints().setScannedDataPointsCount(0);
    service.getAlarms().setScannedAlarmListCount(0);
    service.getHdLogs().setScannedHDLogsCount(0);
    SbcDataPointsFileManager.resetSelectedDataPoints(service, 1);
    new SbcAlarmListManager(service).reset();
    new SbcHDLogsManager(service).reset();
  }

  /**
   * The service whose containers are cleared, set once by the constructor.
   */
  private final BSbcOfflineEngineeringService service;
}

/* Scan, selection and import of the project's HD logs (rows of mediaType HDLog): each becomes a BSbcHDLog in its device's histories. */
package com.honeywell.sbc.offline.engineering.hdlogs;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.hdlogs.BSbcHDLog;
import com.honeywell.sbc.offline.engineering.common.SbcListImportManager;
import com.honeywell.sbc.offline.engineering.points.SbcDataPointsScan;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;

public class SbcHDLogsManager extends SbcListImportManager {

  /**
   * Static, so every SbcHDLogsManager in the JVM shares one selection, including one made only to
   * call reset.
   */
  private static final List<String[]> selection = new ArrayList<>();

  public SbcHDLogsManager(BSbcOfflineEngineeringService service) {
    // Hands the base class the HD_LOG media type ("HDLog") together with the shared selection
    // list.
    super(service, SbcDataPointsScan.HD_LOG, selection);
  }

  /**
   * These overrides bind the shared list-import logic to the HD-logs container, its three counts
   * and the service's HD-log cancel flags.
   */
  @Override protected BComponent container() { return service.getHdLogs(); }
  @Override protected boolean scanCancelRequested() { return service.getHdLogsScanCancelRequested(); }
  @Override protected boolean importCancelRequested() { return service.getHdLogsImportCancelRequested(); }
  @Override protected void setScannedCount(int n) { service.getHdLogs().setScannedHDLogsCount(n); }
  @Override protected void setSelectedCount(int n) { service.getHdLogs().setSelectedHDLogsCount(n); }
  @Override protected int getCompletedCount() { return service.getHdLogs().getCompletedHDLogsCount(); }
  @Override protected void setCompletedCount(int n) { service.getHdLogs().setCompletedHDLogsCount(n); }

  @Override
  protected void createList(BSbcDevice device, String name, String memoryAddress) {
    BSbcHDLog log = new BSbcHDLog();
    log.setMemoryAddress(memoryAddress);
    String slot = SlotPath.escape(name);
    if (device.getHistories().get(slot) != null) device.getHistories().remove(slot);
    device.getHistories().add(slot, log);
  }
}

/* Progress of the HD log work: scanning and import flags, and the scanned, selected and completed counts. */
package com.honeywell.sbc.offline.engineering.hdlogs;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSbcHDLogsContainer extends BComponent {

  /**
   * Every property here is READONLY and HIDDEN, so code sets them through these setters rather
   * than a user through the property sheet.
   */
  public static final Property hdLogsScanningState = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);
  public boolean getHdLogsScanningState() { return getBoolean(hdLogsScanningState); }
  public void setHdLogsScanningState(boolean v) { setBoolean(hdLogsScanningState, v, null); }

  public static final Property hdLogsImportState = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);
  public boolean getHdLogsImportState() { return getBoolean(hdLogsImportState); }
  public void setHdLogsImportState(boolean v) { setBoolean(hdLogsImportState, v, null); }

  /**
   * Zeroed by SbcOfflineEngineeringCancelManager.clearScannedInformation, and written by
   * SbcHDLogsManager through setScannedCount.
   */
  public static final Property scannedHDLogsCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);
  public int getScannedHDLogsCount() { return getInt(scannedHDLogsCount); }
  public void setScannedHDLogsCount(int v) { setInt(scannedHDLogsCount, v, null); }

  /**
   * Written by SbcHDLogsManager through setSelectedCount.
   */
  public static final Property selectedHDLogsCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);
  public int getSelectedHDLogsCount() { return getInt(selectedHDLogsCount); }
  public void setSelectedHDLogsCount(int v) { setInt(selectedHDLogsCount, v, null); }

  /**
   * SbcHDLogsManager both reads and writes this through getCompletedCount and setCompletedCount,
   * so the stored value is the running progress.
   */
  public static final Property completedHDLogsCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);
  public int getCompletedHDLogsCount() { return getInt(completedHDLogsCount); }
  public void setCompletedHDLogsCount(int v) { setInt(completedHDLogsCount, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcHDLogsContainer.class);
  /**
   * A shared instance holding the defaults: both flags false and all three counts 0.
   */
  public static final BSbcHDLogsContainer DEFAULT = new BSbcHDLogsContainer();
}

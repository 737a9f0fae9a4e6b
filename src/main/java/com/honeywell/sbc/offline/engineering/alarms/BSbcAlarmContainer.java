/* Progress of the alarm list work: scanning and import flags, and the scanned, selected and completed counts. */
package com.honeywell.sbc.offline.engineering.alarms;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSbcAlarmContainer extends BComponent {

  /**
   * All five properties are READONLY and HIDDEN: code sets them, and they are not offered for
   * editing.
   */
  public static final Property alarmListScanningState = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);
  public boolean getAlarmListScanningState() { return getBoolean(alarmListScanningState); }
  public void setAlarmListScanningState(boolean v) { setBoolean(alarmListScanningState, v, null); }

  public static final Property alarmListImportState = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);
  public boolean getAlarmListImportState() { return getBoolean(alarmListImportState); }
  public void setAlarmListImportState(boolean v) { setBoolean(alarmListImportState, v, null); }

  /**
   * The number of AlarmList rows the last scan added; it is written after each row, so a cancelled
   * scan leaves the count reached so far.
   */
  public static final Property scannedAlarmListCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);
  public int getScannedAlarmListCount() { return getInt(scannedAlarmListCount); }
  public void setScannedAlarmListCount(int v) { setInt(scannedAlarmListCount, v, null); }

  /**
   * The size of the whole selection after each batch; it returns to 0 on reset.
   */
  public static final Property selectedAlarmListCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);
  public int getSelectedAlarmListCount() { return getInt(selectedAlarmListCount); }
  public void setSelectedAlarmListCount(int v) { setInt(selectedAlarmListCount, v, null); }

  /**
   * Set to 0 when an import starts and raised by one after each list is created, so cancelling
   * after 3 of 5 lists leaves 3.
   */
  public static final Property completedAlarmListCount = newProperty(Flags.READONLY | Flags.HIDDEN, 0, null);
  public int getCompletedAlarmListCount() { return getInt(completedAlarmListCount); }
  public void setCompletedAlarmListCount(int v) { setInt(completedAlarmListCount, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcAlarmContainer.class);
  /**
   * A shared instance holding the defaults: both flags false and all three counts 0.
   */
  public static final BSbcAlarmContainer DEFAULT = new BSbcAlarmContainer();
}

/*
 * An SBC controller reached over UDP at its IP address and S-Bus station id: its proxy points live
 * in points, its HD logs in histories; readAlarms (linked to the head station's poll trigger) counts
 * an alarm poll while data polling is on.
 */
package com.honeywell.sbc;

import com.honeywell.sbc.hdlogs.BSbcHDLogs;
import com.tridium.ndriver.datatypes.BIpAddress;

import javax.baja.driver.BDevice;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSbcDevice extends BDevice {

  public static final Property ipAddress = newProperty(0, new BIpAddress(), null);
  public BIpAddress getIpAddress() { return (BIpAddress) get(ipAddress); }
  public void setIpAddress(BIpAddress v) { set(ipAddress, v, null); }

  public static final Property stationId = newProperty(0, 0, null);
  public int getStationId() { return getInt(stationId); }
  public void setStationId(int v) { setInt(stationId, v, null); }

  public static final Property deviceType = newProperty(Flags.READONLY, "", null);
  public String getDeviceType() { return getString(deviceType); }
  public void setDeviceType(String v) { setString(deviceType, v, null); }

  public static final Property dataPollingStatus = newProperty(0, false, null);
  public boolean getDataPollingStatus() { return getBoolean(dataPollingStatus); }
  public void setDataPollingStatus(boolean v) { setBoolean(dataPollingStatus, v, null); }

  public static final Property numberOfAlarmPolls = newProperty(Flags.READONLY, 0, null);
  public int getNumberOfAlarmPolls() { return getInt(numberOfAlarmPolls); }

  public static final Property points = newProperty(0, new BPointDeviceExt(), null);

  public static final Property histories = newProperty(0, new BSbcHDLogs(), null);
  public BSbcHDLogs getHistories() { return (BSbcHDLogs) get(histories); }

  public static final Action readAlarms = newAction(Flags.HIDDEN, null);
  public void readAlarms() { invoke(readAlarms, null, null); }

  /** Turns data polling of this device on or off. */
  public void changeDataPollingStatus(boolean on) { setDataPollingStatus(on); }

  public void doReadAlarms() {
    if (getEnabled() && getDataPollingStatus())
      setInt(numberOfAlarmPolls, getNumberOfAlarmPolls() + 1, null);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcDevice.class);
}

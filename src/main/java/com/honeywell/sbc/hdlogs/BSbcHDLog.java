/* One HD log of an SBC device: its memory address, whether it is polled, and the trigger of its polls. */
package com.honeywell.sbc.hdlogs;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSbcHDLog extends BComponent {

  /**
   * The memory address defaults to the empty string and is stored exactly as given; nothing here
   * parses or checks its format.
   */
  public static final Property memoryAddress = newProperty(0, "", null);
  public String getMemoryAddress() { return getString(memoryAddress); }
  public void setMemoryAddress(String v) { setString(memoryAddress, v, null); }

  /**
   * Defaults to false, so a new log counts as not polled until something sets this flag.
   */
  public static final Property pollStatus = newProperty(0, false, null);
  public boolean getPollStatus() { return getBoolean(pollStatus); }
  public void setPollStatus(boolean v) { setBoolean(pollStatus, v, null); }

  /**
   * No setter exists for the trigger, so its settings are changed on the object that
   * getHdLogPollFrequency returns; the cast holds because the default value is a BTimeTrigger.
   */
  public static final Property hdLogPollFrequency = newProperty(0, new BTimeTrigger(), null);
  public BTimeTrigger getHdLogPollFrequency() { return (BTimeTrigger) get(hdLogPollFrequency); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcHDLog.class);
}

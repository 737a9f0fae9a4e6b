/*
 * The SBC driver network: holds the head stations (directly or in device folders) and hands out
 * the sequence numbers of the requests sent to them.
 */
package com.honeywell.sbc;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSbcNetwork extends BDeviceNetwork {

  /** The next request sequence number, 0 to 65535 and round again. */
  public synchronized int getSequenceNumber() {
    sequence = (sequence + 1) & 0xFFFF;
    return sequence;
  }

  private int sequence;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcNetwork.class);
}

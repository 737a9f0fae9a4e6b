/* The histories of an SBC device: a folder of its HD logs. */
package com.honeywell.sbc.hdlogs;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSbcHDLogs extends BComponent {
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcHDLogs.class);
}

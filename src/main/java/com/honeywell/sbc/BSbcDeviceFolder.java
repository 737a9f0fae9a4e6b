/* A folder of SBC devices inside the SBC network (the SUBSTATIONS folder holds the displayNames its sub stations copy). */
package com.honeywell.sbc;

import javax.baja.driver.BDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSbcDeviceFolder extends BDeviceFolder {
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcDeviceFolder.class);
}

// Stand-in for the host framework's BNiagaraVirtualEnumPoint: a virtual point of a remote station, read here like a local enum point.
package com.tridium.nv.comps;

import javax.baja.control.BEnumPoint;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraVirtualEnumPoint
  extends BEnumPoint
{
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualEnumPoint.class);
  public Type getType() { return TYPE; }
}

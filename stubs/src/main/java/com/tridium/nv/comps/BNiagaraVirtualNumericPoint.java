// Stand-in for the host framework's BNiagaraVirtualNumericPoint: a virtual point of a remote station, read here like a local numeric point.
package com.tridium.nv.comps;

import javax.baja.control.BNumericPoint;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraVirtualNumericPoint
  extends BNumericPoint
{
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualNumericPoint.class);
  public Type getType() { return TYPE; }
}

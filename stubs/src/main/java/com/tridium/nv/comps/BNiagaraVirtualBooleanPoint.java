// Stand-in for the host framework's BNiagaraVirtualBooleanPoint: a virtual point of a remote station, read here like a local boolean point.
package com.tridium.nv.comps;

import javax.baja.control.BBooleanPoint;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraVirtualBooleanPoint
  extends BBooleanPoint
{
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualBooleanPoint.class);
  public Type getType() { return TYPE; }
}

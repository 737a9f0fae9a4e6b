// Stand-in for the host framework's secured string point: a string point whose changes need an extra authentication; here it only tells secured points apart.
package com.tridiumx.ps.model;

import javax.baja.control.BStringPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSecuredStringPoint extends BStringPoint {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BSecuredStringPoint.class);
}

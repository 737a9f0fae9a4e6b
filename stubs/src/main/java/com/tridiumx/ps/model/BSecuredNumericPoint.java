// Stand-in for the host framework's secured numeric point: a numeric point whose changes need an extra authentication; here it only tells secured points apart.
package com.tridiumx.ps.model;

import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSecuredNumericPoint extends BNumericPoint {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BSecuredNumericPoint.class);
}

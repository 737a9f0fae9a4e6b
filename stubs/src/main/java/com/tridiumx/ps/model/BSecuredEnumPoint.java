// Stand-in for the host framework's secured enum point: a enum point whose changes need an extra authentication; here it only tells secured points apart.
package com.tridiumx.ps.model;

import javax.baja.control.BEnumPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSecuredEnumPoint extends BEnumPoint {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BSecuredEnumPoint.class);
}

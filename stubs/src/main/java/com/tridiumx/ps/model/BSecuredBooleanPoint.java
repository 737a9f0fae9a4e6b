// Stand-in for the host framework's secured boolean point: a boolean point whose changes need an extra authentication; here it only tells secured points apart.
package com.tridiumx.ps.model;

import javax.baja.control.BBooleanPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSecuredBooleanPoint extends BBooleanPoint {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BSecuredBooleanPoint.class);
}

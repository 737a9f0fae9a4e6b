// Stand-in for the host framework's secured string writable: a string writable whose changes need an extra authentication; here it only tells secured points apart.
package com.tridiumx.ps.model;

import javax.baja.control.BStringWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSecuredStringWritable extends BStringWritable {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BSecuredStringWritable.class);
}

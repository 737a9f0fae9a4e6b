// Stand-in for the host framework's secured numeric writable: a numeric writable whose changes need an extra authentication; here it only tells secured points apart.
package com.tridiumx.ps.model;

import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSecuredNumericWritable extends BNumericWritable {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BSecuredNumericWritable.class);
}

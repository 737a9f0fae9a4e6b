// Stand-in for the host framework's secured enum writable: a enum writable whose changes need an extra authentication; here it only tells secured points apart.
package com.tridiumx.ps.model;

import javax.baja.control.BEnumWritable;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSecuredEnumWritable extends BEnumWritable {

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BSecuredEnumWritable.class);
}

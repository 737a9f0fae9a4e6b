/*
 * The value binding of an easy-binding widget: a value binding that also tells whether another
 * binding points at the same ord.
 */
package com.honeywell.easybinding.bindings;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BValueBinding;

@NiagaraType
public class BEasyValueBinding
  extends BValueBinding
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEasyValueBinding.class);

  /** True when this binding is bound to the given ord. */
  public boolean areOrdsMatching(BOrd ord)
  {
    return ord != null && getOrd().toString().equals(ord.toString());
  }
}

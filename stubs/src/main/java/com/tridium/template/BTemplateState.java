// Stand-in for the host framework's BTemplateState: frozen enum of a template's state
package com.tridium.template;

import javax.baja.nre.annotations.*;
import javax.baja.sys.*;

@NiagaraType
@NiagaraEnum(range = {
    @Range("draft"),
    @Range("released")
})
public final class BTemplateState extends BFrozenEnum
{
  public static final int DRAFT = 0;
  public static final int RELEASED = 1;
  public static final BTemplateState draft = new BTemplateState(DRAFT);
  public static final BTemplateState released = new BTemplateState(RELEASED);
  private BTemplateState(int ordinal) { super(ordinal); }
  public static final BTemplateState DEFAULT = draft;
  public static final Type TYPE = Sys.loadType(BTemplateState.class);
  public Type getType() { return TYPE; }
}

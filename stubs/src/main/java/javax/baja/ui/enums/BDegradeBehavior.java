// Stand-in for the host framework's BDegradeBehavior: frozen enum: what a widget does when its binding cannot be resolved
package javax.baja.ui.enums;

import javax.baja.nre.annotations.*;
import javax.baja.sys.*;

@NiagaraType
@NiagaraEnum(range = {
    @Range("none"),
    @Range("disable"),
    @Range("hide")
})
public final class BDegradeBehavior extends BFrozenEnum
{
  public static final BDegradeBehavior none = new BDegradeBehavior(0);
  public static final BDegradeBehavior disable = new BDegradeBehavior(1);
  public static final BDegradeBehavior hide = new BDegradeBehavior(2);
  private BDegradeBehavior(int ordinal) { super(ordinal); }
  public static final BDegradeBehavior DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BDegradeBehavior.class);
  public Type getType() { return TYPE; }
}

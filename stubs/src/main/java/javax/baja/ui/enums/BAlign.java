// Stand-in for the host framework's BAlign: frozen enum of the choices left, center, right, top, bottom
package javax.baja.ui.enums;

import javax.baja.nre.annotations.*;
import javax.baja.sys.*;

@NiagaraType
@NiagaraEnum(range = {
    @Range("left"),
    @Range("center"),
    @Range("right"),
    @Range("top"),
    @Range("bottom")
})
public final class BAlign extends BFrozenEnum
{
  public static final BAlign left = new BAlign(0);
  public static final BAlign center = new BAlign(1);
  public static final BAlign right = new BAlign(2);
  public static final BAlign top = new BAlign(3);
  public static final BAlign bottom = new BAlign(4);
  private BAlign(int ordinal) { super(ordinal); }
  public static final BAlign DEFAULT = left;
  public static final Type TYPE = Sys.loadType(BAlign.class);
  public Type getType() { return TYPE; }
}

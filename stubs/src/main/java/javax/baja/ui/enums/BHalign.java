// Stand-in for the host framework's BHalign: frozen enum of the choices left, center, right, fill
package javax.baja.ui.enums;

import javax.baja.nre.annotations.*;
import javax.baja.sys.*;

@NiagaraType
@NiagaraEnum(range = {
    @Range("left"),
    @Range("center"),
    @Range("right"),
    @Range("fill")
})
public final class BHalign extends BFrozenEnum
{
  public static final BHalign left = new BHalign(0);
  public static final BHalign center = new BHalign(1);
  public static final BHalign right = new BHalign(2);
  public static final BHalign fill = new BHalign(3);
  public static BHalign make(int ordinal) { return (BHalign)left.getRange().get(ordinal, false); }
  public static BHalign make(String tag) { return (BHalign)left.getRange().get(tag); }
  private BHalign(int ordinal) { super(ordinal); }
  public static final BHalign DEFAULT = left;
  public static final Type TYPE = Sys.loadType(BHalign.class);
  public Type getType() { return TYPE; }
}

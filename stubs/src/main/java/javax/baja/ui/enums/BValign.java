// Stand-in for the host framework's BValign: frozen enum of the choices top, center, bottom, fill
package javax.baja.ui.enums;

import javax.baja.nre.annotations.*;
import javax.baja.sys.*;

@NiagaraType
@NiagaraEnum(range = {
    @Range("top"),
    @Range("center"),
    @Range("bottom"),
    @Range("fill")
})
public final class BValign extends BFrozenEnum
{
  public static final BValign top = new BValign(0);
  public static final BValign center = new BValign(1);
  public static final BValign bottom = new BValign(2);
  public static final BValign fill = new BValign(3);
  private BValign(int ordinal) { super(ordinal); }
  public static final BValign DEFAULT = top;
  public static final Type TYPE = Sys.loadType(BValign.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BScaleMode: frozen enum of the choices none, fit, fitRatio, zoom
package javax.baja.ui.enums;

import javax.baja.nre.annotations.*;
import javax.baja.sys.*;

@NiagaraType
@NiagaraEnum(range = {
    @Range("none"),
    @Range("fit"),
    @Range("fitRatio"),
    @Range("zoom")
})
public final class BScaleMode extends BFrozenEnum
{
  public static final BScaleMode none = new BScaleMode(0);
  public static final BScaleMode fit = new BScaleMode(1);
  public static final BScaleMode fitRatio = new BScaleMode(2);
  public static final BScaleMode zoom = new BScaleMode(3);
  private BScaleMode(int ordinal) { super(ordinal); }
  public static final BScaleMode DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BScaleMode.class);
  public Type getType() { return TYPE; }
}

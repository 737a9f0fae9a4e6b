// Stand-in for the host framework's BButtonStyle: frozen enum of the choices normal, toolBar, hyperlink, none
package javax.baja.ui.enums;

import javax.baja.nre.annotations.*;
import javax.baja.sys.*;

@NiagaraType
@NiagaraEnum(range = {
    @Range("normal"),
    @Range("toolBar"),
    @Range("hyperlink"),
    @Range("none")
})
public final class BButtonStyle extends BFrozenEnum
{
  public static final BButtonStyle normal = new BButtonStyle(0);
  public static final BButtonStyle toolBar = new BButtonStyle(1);
  public static final BButtonStyle hyperlink = new BButtonStyle(2);
  public static final BButtonStyle none = new BButtonStyle(3);
  private BButtonStyle(int ordinal) { super(ordinal); }
  public static final BButtonStyle DEFAULT = normal;
  public static final Type TYPE = Sys.loadType(BButtonStyle.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BScrollBarPolicy: frozen enum of the choices asNeeded, always, never
package javax.baja.ui.enums;

import javax.baja.nre.annotations.*;
import javax.baja.sys.*;

@NiagaraType
@NiagaraEnum(range = {
    @Range("asNeeded"),
    @Range("always"),
    @Range("never")
})
public final class BScrollBarPolicy extends BFrozenEnum
{
  public static final BScrollBarPolicy asNeeded = new BScrollBarPolicy(0);
  public static final BScrollBarPolicy always = new BScrollBarPolicy(1);
  public static final BScrollBarPolicy never = new BScrollBarPolicy(2);
  private BScrollBarPolicy(int ordinal) { super(ordinal); }
  public static final BScrollBarPolicy DEFAULT = asNeeded;
  public static final Type TYPE = Sys.loadType(BScrollBarPolicy.class);
  public Type getType() { return TYPE; }
}

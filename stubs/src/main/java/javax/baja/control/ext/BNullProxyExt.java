// Stand-in for the host framework's BNullProxyExt: the proxy extension of a point that no driver feeds.
package javax.baja.control.ext;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNullProxyExt extends BAbstractProxyExt
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullProxyExt.class);

  @Override
  public boolean isNull() { return true; }
}

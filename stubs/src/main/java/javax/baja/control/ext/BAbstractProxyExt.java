// Stand-in for the host framework's BAbstractProxyExt: the point extension that ties a control point to a driver value.
package javax.baja.control.ext;

import javax.baja.control.BPointExtension;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BAbstractProxyExt extends BPointExtension
{
  /** The ord of this extension as its session sees it. */
  public javax.baja.naming.BOrd getOrdInSession() { return getHandleOrd(); }

  /** Told that an action of the writable parent point was invoked; drivers that write on actions react. */
  public void writablePointActionInvoked() {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);
}

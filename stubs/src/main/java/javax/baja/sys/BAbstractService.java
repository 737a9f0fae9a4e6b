// Stand-in for the host framework's BAbstractService: a component service with an enabled flag and service start/stop callbacks.
package javax.baja.sys;

public abstract class BAbstractService
  extends BComponent
  implements BIService
{
  public static final Property enabled = newProperty(0, true, null);

  public boolean getEnabled() { return getBoolean(enabled); }

  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Type TYPE = Sys.loadType(BAbstractService.class);

  public Type getType() { return TYPE; }

}

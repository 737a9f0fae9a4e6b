// Stand-in for the host framework's BSingleton: an object of which the type holds one INSTANCE.
package javax.baja.sys;

public abstract class BSingleton
  extends BObject
{
  public static final Type TYPE = Sys.loadType(BSingleton.class);

  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BStruct: a complex with frozen properties only.
package javax.baja.sys;

public class BStruct
  extends BComplex
{
  public static final Type TYPE = Sys.loadType(BStruct.class);

  public Type getType() { return TYPE; }
}

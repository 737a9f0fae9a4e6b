// Stand-in for the host framework's IllegalParentException: a parent refused by its child.
package javax.baja.sys;

public class IllegalParentException
  extends BajaRuntimeException
{
  public IllegalParentException() { super(); }
  public IllegalParentException(String msg) { super(msg); }
  public IllegalParentException(String msg, Throwable cause) { super(msg, cause); }
  public IllegalParentException(Throwable cause) { super(cause); }
}

// Stand-in for the host framework's IllegalChildException: a child refused by its parent.
package javax.baja.sys;

public class IllegalChildException
  extends BajaRuntimeException
{
  public IllegalChildException() { super(); }
  public IllegalChildException(String msg) { super(msg); }
  public IllegalChildException(String msg, Throwable cause) { super(msg, cause); }
  public IllegalChildException(Throwable cause) { super(cause); }
}

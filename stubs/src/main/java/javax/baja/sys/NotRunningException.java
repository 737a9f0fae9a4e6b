// Stand-in for the host framework's NotRunningException: an operation that needs a running component.
package javax.baja.sys;

public class NotRunningException
  extends BajaRuntimeException
{
  public NotRunningException() { super(); }
  public NotRunningException(String msg) { super(msg); }
  public NotRunningException(String msg, Throwable cause) { super(msg, cause); }
  public NotRunningException(Throwable cause) { super(cause); }
}

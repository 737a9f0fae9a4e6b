// Stand-in for the host framework's BajaException: the base of the framework's checked exceptions.
package javax.baja.sys;

public class BajaException
  extends Exception
{
  public BajaException() { super(); }
  public BajaException(String msg) { super(msg); }
  public BajaException(String msg, Throwable cause) { super(msg, cause); }
  public BajaException(Throwable cause) { super(cause); }
}

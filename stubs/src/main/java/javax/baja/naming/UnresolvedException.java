// Stand-in for the host framework's UnresolvedException: an ord that cannot be resolved.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class UnresolvedException
  extends BajaRuntimeException
{
  public UnresolvedException() { super(); }
  public UnresolvedException(String msg) { super(msg); }
  public UnresolvedException(String msg, Throwable cause) { super(msg, cause); }
  public UnresolvedException(Throwable cause) { super(cause); }
}

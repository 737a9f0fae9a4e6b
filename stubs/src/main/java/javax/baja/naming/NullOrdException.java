// Stand-in for the host framework's NullOrdException: resolving the null ord.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class NullOrdException
  extends BajaRuntimeException
{
  public NullOrdException() { super(); }
  public NullOrdException(String msg) { super(msg); }
  public NullOrdException(String msg, Throwable cause) { super(msg, cause); }
  public NullOrdException(Throwable cause) { super(cause); }
}

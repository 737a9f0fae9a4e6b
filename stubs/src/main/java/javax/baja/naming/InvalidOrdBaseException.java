// Stand-in for the host framework's InvalidOrdBaseException: an ord query applied to a base it cannot use.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class InvalidOrdBaseException
  extends BajaRuntimeException
{
  public InvalidOrdBaseException() { super(); }
  public InvalidOrdBaseException(String msg) { super(msg); }
  public InvalidOrdBaseException(String msg, Throwable cause) { super(msg, cause); }
  public InvalidOrdBaseException(Throwable cause) { super(cause); }
}

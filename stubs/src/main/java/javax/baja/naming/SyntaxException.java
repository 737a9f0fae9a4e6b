// Stand-in for the host framework's SyntaxException: an ord or query that cannot be parsed.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class SyntaxException
  extends BajaRuntimeException
{
  public SyntaxException() { super(); }
  public SyntaxException(String msg) { super(msg); }
  public SyntaxException(String msg, Throwable cause) { super(msg, cause); }
  public SyntaxException(Throwable cause) { super(cause); }
}

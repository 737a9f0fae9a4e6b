// Stand-in for the host framework's XException: malformed XML or a missing attribute.
package javax.baja.xml;

public class XException
  extends RuntimeException
{
  public XException(String msg) { super(msg); }
  public XException(String msg, Throwable cause) { super(msg, cause); }
}

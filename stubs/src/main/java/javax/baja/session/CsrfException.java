// Stand-in for the host framework's CsrfException: a request without the session's cross-site request token.
package javax.baja.session;

public class CsrfException
  extends SecurityException
{
  public CsrfException(String message) { super(message); }
}

// Stand-in for the host framework's LicenseException: the base of licence refusals.
package javax.baja.license;

public class LicenseException
  extends SecurityException
{
  public LicenseException() { super(); }
  public LicenseException(String msg) { super(msg); }
  public LicenseException(String msg, Throwable cause) { super(msg, cause); }
}

// Stand-in for the host framework's FeatureNotLicensedException: a feature that the licence does not grant.
package javax.baja.license;

public class FeatureNotLicensedException
  extends LicenseException
{
  public FeatureNotLicensedException() { super(); }
  public FeatureNotLicensedException(String msg) { super(msg); }
  public FeatureNotLicensedException(String msg, Throwable cause) { super(msg, cause); }
}

// Stand-in for the host framework's FeatureLicenseExpiredException: a licensed feature past its expiry.
package javax.baja.license;

public class FeatureLicenseExpiredException
  extends FeatureNotLicensedException
{
  public FeatureLicenseExpiredException() { super(); }
  public FeatureLicenseExpiredException(String msg) { super(msg); }
}

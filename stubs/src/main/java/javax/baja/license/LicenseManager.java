// Stand-in for the host framework's LicenseManager: looks up the licensed features of the station.
package javax.baja.license;

public interface LicenseManager
{
  /** The feature of the vendor; throws FeatureNotLicensedException when it is not licensed. */
  Feature getFeature(String vendor, String feature) throws FeatureNotLicensedException;

  /** As getFeature, and the feature's own check. */
  Feature checkFeature(String vendor, String feature) throws FeatureNotLicensedException;
}

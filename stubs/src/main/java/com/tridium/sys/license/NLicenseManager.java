// Stand-in for the host framework's licence manager: there is no licence here, so every vendor's every feature (the brand feature included) is refused.
package com.tridium.sys.license;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseManager;

public final class NLicenseManager
  implements LicenseManager
{
  public static final NLicenseManager INSTANCE = new NLicenseManager();

  private NLicenseManager() {}

  public Feature getFeature(String vendor, String feature) throws FeatureNotLicensedException
  {
    throw new FeatureNotLicensedException(LicenseUtil.toKey(vendor, feature) + " is not licensed");
  }

  public Feature checkFeature(String vendor, String feature) throws FeatureNotLicensedException
  {
    return getFeature(vendor, feature);
  }

  /** The expiry of a vendor's licence: none is installed, so 0 (no licence, not "never expires"). */
  public long getLicenseExpiration(String vendor) { return 0L; }
}

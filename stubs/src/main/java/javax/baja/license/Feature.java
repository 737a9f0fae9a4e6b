// Stand-in for the host framework's Feature: one licensed feature of a vendor, with its expiry and attributes.
package javax.baja.license;

public interface Feature
{
  String getVendorName();

  String getFeatureName();

  boolean isExpired();

  /** Throws when the feature may not be used. */
  void check() throws FeatureNotLicensedException;

  long getExpiration();

  String[] list();

  String get(String key);

  String get(String key, String def);

  boolean getb(String key, boolean def);

  int geti(String key, int def);
}

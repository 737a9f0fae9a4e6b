// Stand-in for the host framework's LicenseUtil: helpers for licence keys and dates.
package com.tridium.sys.license;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LicenseUtil
{
  private LicenseUtil() {}

  /** The key of a vendor's feature, "vendor.feature" in lower case. */
  public static String toKey(String vendor, String feature)
  {
    return (vendor == null ? "" : vendor).toLowerCase() + "." + (feature == null ? "" : feature).toLowerCase();
  }

  /** An expiry as a date, "never" for Long.MAX_VALUE. */
  public static String formatDate(long millis)
  {
    if (millis == Long.MAX_VALUE) return "never";
    return new SimpleDateFormat("dd-MMM-yyyy").format(new Date(millis));
  }
}

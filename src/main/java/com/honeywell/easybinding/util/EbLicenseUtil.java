/*
 * The EasyBinding licence check: the honEasyBinding feature of the vendor that the licence's brand
 * names (Utils.obtainEBFeatureFromLicense), or null for an unknown brand.
 */
package com.honeywell.easybinding.util;

import javax.baja.license.Feature;

public final class EbLicenseUtil
{
  private EbLicenseUtil()
  {
  }

  public static Feature checkEasyBindingFeature()
  {
    return Utils.obtainEBFeatureFromLicense(Utils.getBrandFromLicenseFile());
  }
}

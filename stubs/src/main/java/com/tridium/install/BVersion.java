// Stand-in for the host framework's BVersion: a vendor's version: vendor and dotted version text
package com.tridium.install;

import javax.baja.sys.*;

/**
 * Holds vendor, version and baja version strings; toString shows vendor and version separated by a
 * space.
 */
public class BVersion extends BStruct
{
  public static final Property vendor = newProperty(0, "", null);
  public static final Property version = newProperty(0, "", null);
  public static final Property bajaVersion = newProperty(0, "", null);
  public BVersion() {}
  public BVersion(String vendor, String version) { setString(BVersion.vendor, vendor, null); setString(BVersion.version, version, null); }
  public String getVendor() { return getString(vendor); }
  public String getVersion() { return getString(version); }
  public void setBajaVersionString(String s) { setString(bajaVersion, s, null); }
  public String toString(Context cx) { return getVendor() + " " + getVersion(); }
  public static final Type TYPE = Sys.loadType(BVersion.class);
  public Type getType() { return TYPE; }
}

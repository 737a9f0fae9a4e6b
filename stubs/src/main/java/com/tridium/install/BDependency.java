// Stand-in for the host framework's BDependency: a dependency on a module: its name, vendor and version
package com.tridium.install;

import javax.baja.sys.*;

/**
 * Holds module name, vendor and version as three string properties, each empty by default.
 */
public class BDependency extends BStruct
{
  public static final Property moduleName = newProperty(0, "", null);
  public static final Property vendor = newProperty(0, "", null);
  public static final Property version = newProperty(0, "", null);
  public BDependency() {}
  public BDependency(String moduleName, String vendor, String version)
  {
    setString(BDependency.moduleName, moduleName, null);
    setString(BDependency.vendor, vendor, null);
    setString(BDependency.version, version, null);
  }
  public String getModuleName() { return getString(moduleName); }
  public String getVendor() { return getString(vendor); }
  public String getVersion() { return getString(version); }
  public static final Type TYPE = Sys.loadType(BDependency.class);
  public Type getType() { return TYPE; }
}

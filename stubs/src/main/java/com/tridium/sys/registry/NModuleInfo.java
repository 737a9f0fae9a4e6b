// Stand-in for the host framework's module info: the name and vendor attributes of a module-include.xml.
package com.tridium.sys.registry;

import javax.baja.registry.ModuleInfo;

public class NModuleInfo
  implements ModuleInfo
{
  public NModuleInfo(String name, String vendor, String vendorVersion, String description)
  {
    this.name = name;
    this.vendor = vendor;
    this.vendorVersion = vendorVersion;
    this.description = description;
  }

  public String getModuleName() { return name; }
  public String getVendor() { return vendor; }
  public String getVendorVersion() { return vendorVersion; }
  public String getDescription() { return description; }

  public String toString() { return name; }

  private final String name;
  private final String vendor;
  private final String vendorVersion;
  private final String description;
}

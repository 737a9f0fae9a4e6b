// Stand-in for the host framework's system platform service: reports the host's OS name, set by a property in the station file.
package com.tridium.platform;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSystemPlatformService
  extends BAbstractService
{
  /** The name of the operating system the station runs on. */
  public static final Property osName = newProperty(0, "", null);

  public String getOsName() { return getString(osName); }

  public void setOsName(String v) { setString(osName, v, null); }

  public static final Type TYPE = Sys.loadType(BSystemPlatformService.class);

  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BPasswordBinding: a password a template asks for when deployed
package com.tridium.template;

import javax.baja.sys.*;

public class BPasswordBinding extends BStruct
{
  public static final Property isDynamic = newProperty(0, false, null);
  public BPasswordBinding() {}
  public boolean getIsDynamic() { return getBoolean(isDynamic); }
  public void setIsDynamic(boolean v) { setBoolean(isDynamic, v, null); }
  public static final Type TYPE = Sys.loadType(BPasswordBinding.class);
  public Type getType() { return TYPE; }
}

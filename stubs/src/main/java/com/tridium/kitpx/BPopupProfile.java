// Stand-in for the host framework's BPopupProfile: the profile of popup windows
package com.tridium.kitpx;

import javax.baja.sys.*;
import javax.baja.workbench.*;

public class BPopupProfile extends BWbProfile
{
  public BPopupProfile() {}
  public static final Type TYPE = Sys.loadType(BPopupProfile.class);
  public Type getType() { return TYPE; }
}

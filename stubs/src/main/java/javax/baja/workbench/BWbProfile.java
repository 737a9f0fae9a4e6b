// Stand-in for the host framework's BWbProfile: the workbench profile: home ord and the views it offers
package javax.baja.workbench;

import javax.baja.naming.*;
import javax.baja.sys.*;

public class BWbProfile extends BComponent
{
  public BWbProfile() {}
  public BOrd getHomeOrd() { return BOrd.make("station:|slot:/"); }
  public static final Type TYPE = Sys.loadType(BWbProfile.class);
  public Type getType() { return TYPE; }
}

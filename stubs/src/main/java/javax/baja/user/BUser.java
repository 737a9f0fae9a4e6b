// Stand-in for the host framework's BUser: a station user (the web part adds its members).
package javax.baja.user;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser
  extends BComponent
{
  public String getUsername() { return getName(); }

  public static final Type TYPE = Sys.loadType(BUser.class);

  public Type getType() { return TYPE; }
}

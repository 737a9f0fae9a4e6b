// Stand-in for the host framework's user service: holds the station's users as children and checks their passwords.
package javax.baja.user;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserService
  extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BUserService.class);

  public Type getType() { return TYPE; }

  public BUser[] getUsers() { return getChildren(BUser.class); }

  public BUser getUser(String username)
  {
    BValue v = username == null ? null : get(username);
    return v instanceof BUser ? (BUser) v : null;
  }

  /** The user with that name and password, or null. */
  public BUser authenticate(String username, String password)
  {
    BUser user = getUser(username);
    return user != null && user.checkPassword(password) ? user : null;
  }
}

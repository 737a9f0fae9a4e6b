// Stand-in for the host framework's BUser: a station user with a password hash, station-wide permissions and a language.
package javax.baja.user;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;

import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser
  extends BComponent
  implements Principal
{
  public static final Property fullName = newProperty(0, "", null);
  /** Hex SHA-256 of the password. */
  public static final Property passwordHash = newProperty(0, "", null);
  public static final Property permissions = newProperty(0, BPermissions.operatorRead, null);
  public static final Property language = newProperty(0, "en", null);

  public String getFullName() { return getString(fullName); }
  public void setFullName(String v) { setString(fullName, v, null); }
  public String getPasswordHash() { return getString(passwordHash); }
  public void setPasswordHash(String v) { setString(passwordHash, v, null); }
  public BPermissions getPermissions() { return (BPermissions) get(permissions); }
  public void setPermissions(BPermissions v) { set(permissions, v, null); }
  public static final Property navFile = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public javax.baja.naming.BOrd getNavFile() { return (javax.baja.naming.BOrd) get(navFile); }
  public void setNavFile(javax.baja.naming.BOrd v) { set(navFile, v, null); }
  public String getLanguage() { return getString(language); }
  public void setLanguage(String v) { setString(language, v, null); }

  public static final Type TYPE = Sys.loadType(BUser.class);

  public Type getType() { return TYPE; }

  private static final ThreadLocal<BUser> current = new ThreadLocal<>();

  /** The user of the request this thread serves (set by the web host), or null. */
  public static BUser getCurrentAuthenticatedUser() { return current.get(); }

  public static void setCurrentAuthenticatedUser(BUser user)
  {
    if (user == null) current.remove(); else current.set(user);
  }

  public String getUsername() { return getName(); }

  public boolean checkPassword(String password) { return hash(password).equals(getPasswordHash()); }

  public void setPassword(String password) { setPasswordHash(hash(password)); }

  /** This user's permissions on a component: the station-wide permissions. */
  public BPermissions getPermissionsFor(BComponent component) { return getPermissions(); }

  /**
   * The file argument is ignored, as the component is in the method above: this stub gives every
   * target the user's station-wide permissions, while the real framework works them out from the
   * categories of the target.
   */
  public BPermissions getPermissionsFor(javax.baja.file.BIFile file) { return getPermissions(); }

  public BPermissions getPermissions(Context cx) { return getPermissions(); }

  public void check(BComponent component, BPermissions required)
  {
    if (!getPermissionsFor(component).includes(required))
      throw new PermissionException(getUsername() + " lacks " + required + " on " + component.getName());
  }

  static String hash(String password)
  {
    try
    {
      StringBuilder s = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
        s.append(String.format("%02x", b));
      return s.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }
}

// Stand-in for the host framework's BPermissions: operator and admin read/write/invoke bits, encoded as letters "rwiRWI".
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissions
  extends BSimple
{
  public static final int OPERATOR_READ = 0x01;
  public static final int OPERATOR_WRITE = 0x02;
  public static final int OPERATOR_INVOKE = 0x04;
  public static final int ADMIN_READ = 0x08;
  public static final int ADMIN_WRITE = 0x10;
  public static final int ADMIN_INVOKE = 0x20;

  private static final String LETTERS = "rwiRWI";

  public static BPermissions make(int mask) { return new BPermissions(mask & 0x3F); }

  /** From letters: r w i for operator, R W I for admin. */
  public static BPermissions make(String letters)
  {
    int mask = 0;
    for (int i = 0; i < LETTERS.length(); i++)
      if (letters.indexOf(LETTERS.charAt(i)) >= 0) mask |= 1 << i;
    return make(mask);
  }

  public static final BPermissions none = make(0);
  public static final BPermissions operatorRead = make(OPERATOR_READ);
  public static final BPermissions operatorWrite = make(OPERATOR_WRITE);
  public static final BPermissions operatorInvoke = make(OPERATOR_INVOKE);
  public static final BPermissions adminRead = make(ADMIN_READ);
  public static final BPermissions adminWrite = make(ADMIN_WRITE);
  public static final BPermissions adminInvoke = make(ADMIN_INVOKE);
  public static final BPermissions all = make(0x3F);
  public static final BPermissions DEFAULT = none;

  private BPermissions(int mask) { this.mask = mask; }

  public int getMask() { return mask; }

  /** True when every bit of the given permissions is held here. */
  public boolean includes(BPermissions p) { return (mask & p.mask) == p.mask; }

  public boolean hasOperatorWrite() { return (mask & OPERATOR_WRITE) != 0; }
  public boolean hasOperatorInvoke() { return (mask & OPERATOR_INVOKE) != 0; }
  public boolean hasAdminRead() { return (mask & ADMIN_READ) != 0; }
  public boolean hasAdminWrite() { return (mask & ADMIN_WRITE) != 0; }
  public boolean hasAdminInvoke() { return (mask & ADMIN_INVOKE) != 0; }

  /** All bits held. */
  public boolean isSuperUser() { return mask == 0x3F; }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < LETTERS.length(); i++)
      if ((mask & (1 << i)) != 0) s.append(LETTERS.charAt(i));
    return s.toString();
  }

  public BObject decodeFromString(String s) { return make(s); }

  public static final Type TYPE = Sys.loadType(BPermissions.class);

  public Type getType() { return TYPE; }

  private final int mask;
}

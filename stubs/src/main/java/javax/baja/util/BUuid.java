// Stand-in for the host framework's universally unique id value.
package javax.baja.util;

import java.util.UUID;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUuid extends BSimple
{
  public static BUuid make() { return new BUuid(UUID.randomUUID().toString()); }
  public static BUuid make(String s) { return new BUuid(s); }
  private BUuid(String s) { id = s; }

  public String encodeToString() { return id; }
  public BObject decodeFromString(String s) { return s == null || s.isEmpty() ? NULL : make(s); }

  private final String id;
  public static final BUuid NULL = new BUuid("");
  public static final BUuid DEFAULT = NULL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUuid.class);
}

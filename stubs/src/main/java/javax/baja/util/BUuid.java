// Stand-in for the host framework's BUuid: a universally unique id as a value.
package javax.baja.util;

import java.util.UUID;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUuid
  extends BSimple
{
  public static final BUuid NULL = new BUuid("");
  public static final BUuid DEFAULT = NULL;

  /** A new random id. */
  public static BUuid make() { return new BUuid(UUID.randomUUID().toString()); }

  public static BUuid make(String s) { return s == null || s.isEmpty() ? NULL : new BUuid(UUID.fromString(s.trim()).toString()); }

  private BUuid(String id) { this.id = id; }

  public boolean isNull() { return id.isEmpty(); }

  public String encodeToString() { return id; }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString() { return id; }

  public boolean equals(Object o) { return o instanceof BUuid && ((BUuid) o).id.equals(id); }

  public int hashCode() { return id.hashCode(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BUuid.class);

  private final String id;
}

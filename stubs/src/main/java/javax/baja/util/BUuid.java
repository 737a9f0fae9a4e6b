// Stand-in for the host framework's BUuid: a universally unique id, encoded in the standard text form.
package javax.baja.util;

import java.util.UUID;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUuid
  extends BSimple
{
  public static final BUuid DEFAULT = new BUuid(new UUID(0L, 0L));

  /** A new random id. */
  public static BUuid make() { return new BUuid(UUID.randomUUID()); }

  public static BUuid make(String s) { return new BUuid(UUID.fromString(s)); }

  private BUuid(UUID uuid) { this.uuid = uuid; }

  public String encodeToString() { return uuid.toString(); }

  public BObject decodeFromString(String s) { return make(s); }

  public static final Type TYPE = Sys.loadType(BUuid.class);

  public Type getType() { return TYPE; }

  private final UUID uuid;
}

// Stand-in for the host framework's BTimeZone: a time zone by its id, handing on to java.util.TimeZone.
package javax.baja.timezone;

import java.util.TimeZone;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZone extends BSimple
{
  public static BTimeZone make(String id) { return new BTimeZone(id); }

  /** The station's (this machine's) time zone. */
  public static BTimeZone getLocal() { return make(TimeZone.getDefault().getID()); }

  public static final BTimeZone DEFAULT = make("UTC");

  private BTimeZone(String id) { this.id = id; }

  public String getId() { return id; }

  public TimeZone getJavaTimeZone() { return TimeZone.getTimeZone(id); }

  public String encodeToString() { return id; }

  public BObject decodeFromString(String s) { return make(s.trim()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeZone.class);

  private final String id;
}

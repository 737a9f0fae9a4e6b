// Stand-in for the host framework's poll frequency enumeration (fast, normal, slow).
package javax.baja.driver.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPollFrequency extends BFrozenEnum
{
  public static final BPollFrequency fast = new BPollFrequency(0);
  public static final BPollFrequency normal = new BPollFrequency(1);
  public static final BPollFrequency slow = new BPollFrequency(2);

  private BPollFrequency(int o) { super(o); }
  public static final BPollFrequency DEFAULT = normal;

  /** Poll period of this frequency in milliseconds. */
  public long getMillis() { return getOrdinal() == 0 ? 1000L : getOrdinal() == 1 ? 5000L : 30000L; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPollFrequency.class);
}

// Stand-in for the host framework's alarm source state enumeration.
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSourceState extends BFrozenEnum
{
  public static final BSourceState normal = new BSourceState(0);
  public static final BSourceState offnormal = new BSourceState(1);
  public static final BSourceState fault = new BSourceState(2);
  public static final BSourceState alert = new BSourceState(3);

  private BSourceState(int o) { super(o); }
  public static final BSourceState DEFAULT = normal;

  /** The transition bit of an alarm into this state. */
  public BAlarmTransitionBits getAlarmTransitionBits()
  {
    switch (getOrdinal())
    {
      case 2: return BAlarmTransitionBits.toFault;
      case 0: return BAlarmTransitionBits.toNormal;
      default: return BAlarmTransitionBits.toOffnormal;
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSourceState.class);
}

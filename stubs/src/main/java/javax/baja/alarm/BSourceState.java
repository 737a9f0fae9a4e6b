// Stand-in for the host framework's alarm source state: normal, offnormal, fault or alert.
package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("normal"), @Range("offnormal"), @Range("fault"), @Range("alert") }, defaultValue = "normal")
public final class BSourceState
  extends BFrozenEnum
{
  public static final int NORMAL = 0;
  public static final int OFFNORMAL = 1;
  public static final int FAULT = 2;
  public static final int ALERT = 3;

  public static final BSourceState normal = new BSourceState(NORMAL);
  public static final BSourceState offnormal = new BSourceState(OFFNORMAL);
  public static final BSourceState fault = new BSourceState(FAULT);
  public static final BSourceState alert = new BSourceState(ALERT);



  private BSourceState(int ordinal) { super(ordinal); }

  public static final BSourceState DEFAULT = normal;

  /** The transition bit of an alarm into this state. */
  public BAlarmTransitionBits getAlarmTransitionBits()
  {
    switch (getOrdinal())
    {
      case FAULT: return BAlarmTransitionBits.toFault;
      case NORMAL: return BAlarmTransitionBits.toNormal;
      default: return BAlarmTransitionBits.toOffnormal;
    }
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSourceState.class);
}

// Stand-in for the host framework's alarm state enum: the state an alarm source extension is in.
package javax.baja.alarm.ext;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(range = { @Range("normal"), @Range("offnormal"), @Range("fault"),
                       @Range("highLimit"), @Range("lowLimit") }, defaultValue = "normal")
public final class BAlarmState extends BFrozenEnum
{
  public static final int NORMAL = 0;
  public static final int OFFNORMAL = 1;
  public static final int FAULT = 2;
  public static final int HIGH_LIMIT = 3;
  public static final int LOW_LIMIT = 4;

  public static final BAlarmState normal = new BAlarmState(NORMAL);
  public static final BAlarmState offnormal = new BAlarmState(OFFNORMAL);
  public static final BAlarmState fault = new BAlarmState(FAULT);
  public static final BAlarmState highLimit = new BAlarmState(HIGH_LIMIT);
  public static final BAlarmState lowLimit = new BAlarmState(LOW_LIMIT);

  public static final BAlarmState DEFAULT = normal;


  private BAlarmState(int ordinal) { super(ordinal); }

  /** Offnormal and the two limit states count as offnormal. */
  public boolean isOffnormal() { return getOrdinal() == OFFNORMAL || getOrdinal() == HIGH_LIMIT || getOrdinal() == LOW_LIMIT; }

  public boolean isNormal() { return getOrdinal() == NORMAL; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmState.class);
}

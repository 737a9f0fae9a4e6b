// Stand-in for the host framework's BEnumSchedule: a weekly schedule whose out is a BStatusEnum.
package javax.baja.schedule;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEnumSchedule extends BWeeklySchedule
{
  public static final Property defaultOutput = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  /**
   * In this stub, out only follows defaultOutput unless it is set directly; the real schedule
   * computes out from its time events.
   */
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);

  public BStatusEnum getDefaultOutput() { return (BStatusEnum) get(defaultOutput); }
  public void setDefaultOutput(BStatusEnum v) { set(defaultOutput, v, null); }

  public BStatusEnum getOut() { return (BStatusEnum) get(out); }
  public void setOut(BStatusEnum v) { set(out, v, null); }

  @Override
  public Property getOutProperty() { return out; }

  @Override
  public Property getDefaultOutputProperty() { return defaultOutput; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumSchedule.class);
}

// Stand-in for the host framework's BBooleanSchedule: a weekly schedule whose out is a BStatusBoolean.
package javax.baja.schedule;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBooleanSchedule extends BWeeklySchedule
{
  public static final Property defaultOutput = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  /**
   * In this stub, out only follows defaultOutput unless it is set directly; the real schedule
   * computes out from its weekly and special events.
   */
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);

  public BStatusBoolean getDefaultOutput() { return (BStatusBoolean) get(defaultOutput); }
  public void setDefaultOutput(BStatusBoolean v) { set(defaultOutput, v, null); }

  public BStatusBoolean getOut() { return (BStatusBoolean) get(out); }
  public void setOut(BStatusBoolean v) { set(out, v, null); }
  public boolean getBoolean() { return getOut().getValue(); }

  @Override
  public Property getOutProperty() { return out; }

  @Override
  public Property getDefaultOutputProperty() { return defaultOutput; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanSchedule.class);
}

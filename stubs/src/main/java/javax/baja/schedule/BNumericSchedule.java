// Stand-in for the host framework's BNumericSchedule: a weekly schedule whose out is a BStatusNumeric.
package javax.baja.schedule;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNumericSchedule extends BWeeklySchedule
{
  public static final Property defaultOutput = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  /**
   * In this stub, out only follows defaultOutput unless it is set directly; the real schedule
   * computes out from its time events.
   */
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);

  public BStatusNumeric getDefaultOutput() { return (BStatusNumeric) get(defaultOutput); }
  public void setDefaultOutput(BStatusNumeric v) { set(defaultOutput, v, null); }

  public BStatusNumeric getOut() { return (BStatusNumeric) get(out); }
  public void setOut(BStatusNumeric v) { set(out, v, null); }

  @Override
  public Property getOutProperty() { return out; }

  @Override
  public Property getDefaultOutputProperty() { return defaultOutput; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericSchedule.class);
}

// Stand-in for the host framework's BStringSchedule: a weekly schedule whose out is a BStatusString.
package javax.baja.schedule;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BStringSchedule extends BWeeklySchedule
{
  public static final Property defaultOutput = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  /**
   * In this stub, out only follows defaultOutput unless it is set directly; the real schedule
   * computes out from its time events.
   */
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);

  public BStatusString getDefaultOutput() { return (BStatusString) get(defaultOutput); }
  public void setDefaultOutput(BStatusString v) { set(defaultOutput, v, null); }

  public BStatusString getOut() { return (BStatusString) get(out); }
  public void setOut(BStatusString v) { set(out, v, null); }

  @Override
  public Property getOutProperty() { return out; }

  @Override
  public Property getDefaultOutputProperty() { return defaultOutput; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringSchedule.class);
}

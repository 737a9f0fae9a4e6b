// Stand-in for the host framework's BWeeklySchedule: no time events are evaluated here; out follows the schedule's defaultOutput.
package javax.baja.schedule;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BWeeklySchedule extends BControlSchedule
{
  /** The `defaultOutput` slot of the concrete schedule. */
  public abstract Property getDefaultOutputProperty();

  @Override
  public void started() throws Exception
  {
    super.started();
    updateOut();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == getDefaultOutputProperty()) updateOut();
  }

  private void updateOut()
  {
    BStatusValue def = (BStatusValue) get(getDefaultOutputProperty());
    BStatusValue out = getOutStatusValue();
    if (out.equivalent(def)) return;
    set(getOutProperty(), def.newCopy(), null);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeeklySchedule.class);
}

// Stand-in helper shared by the host framework's B*Writable points: the priority array (in1 to in16 over the fallback) and the timed return to auto.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;

final class PriorityArray
{
  PriorityArray(BControlPoint point, Action auto)
  {
    this.point = point;
    this.auto = auto;
  }

  static boolean isInput(Property p) { return p.getName().matches("in([1-9]|1[0-6])"); }

  BPriorityLevel getActiveLevel() { return activeLevel; }

  /** Copies the highest-priority non-null input, or the fallback, to out; true when out already held it. */
  boolean execute()
  {
    BStatusValue source = (BStatusValue) point.get("fallback");
    BPriorityLevel level = BPriorityLevel.fallback;
    for (int i = 1; i <= 16; i++)
    {
      BStatusValue in = (BStatusValue) point.get("in" + i);
      if (in != null && !in.getStatus().isNull())
      {
        source = in;
        level = BPriorityLevel.make(i);
        break;
      }
    }
    activeLevel = level;
    int bits = source.getStatus().getBits() & ~BStatus.OVERRIDDEN;
    if (level == BPriorityLevel.level_1 || level == BPriorityLevel.level_8) bits |= BStatus.OVERRIDDEN;
    BStatusValue now = point.getOutStatusValue();
    if (now.getValueValue().equals(source.getValueValue()) && now.getStatus().getBits() == bits) return true;
    BStatusValue result = (BStatusValue) source.newCopy();
    result.setStatus(BStatus.make(bits));
    point.set(point.getOutProperty(), result, null);
    return false;
  }

  void scheduleAuto(BRelTime duration)
  {
    cancelAuto();
    if (duration != null && duration.getMillis() > 0)
      autoTicket = Clock.schedule(point, duration, auto, null);
  }

  void cancelAuto()
  {
    if (autoTicket != null) autoTicket.cancel();
    autoTicket = null;
  }

  private final BControlPoint point;
  private final Action auto;
  private BPriorityLevel activeLevel = BPriorityLevel.fallback;
  private Clock.Ticket autoTicket;
}

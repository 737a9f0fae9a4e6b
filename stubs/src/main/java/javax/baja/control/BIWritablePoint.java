// Stand-in for the host framework's BIWritablePoint: a control point whose out comes from prioritized inputs.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.status.BIStatusValue;

public interface BIWritablePoint extends BIStatusValue
{
  BPriorityLevel getActiveLevel();
}

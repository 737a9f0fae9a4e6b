// Stand-in for the host framework's alarm message texts of an alarm source.
package javax.baja.alarm.ext;

import javax.baja.util.BFormat;

public interface BIAlarmMessages
{
  BFormat getToOffnormalText();
  BFormat getToFaultText();
  BFormat getToNormalText();
}

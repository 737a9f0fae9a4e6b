// Stand-in for the host framework's alarm priorities of the three transitions.
package javax.baja.alarm;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAlarmPriorities extends BSimple
{
  public static BAlarmPriorities make(int toOffnormal, int toFault, int toNormal) { return new BAlarmPriorities(toOffnormal, toFault, toNormal); }
  private BAlarmPriorities(int a, int b, int c) { toOffnormal = a; toFault = b; toNormal = c; }

  public int getToOffnormal() { return toOffnormal; }
  public int getToFault() { return toFault; }
  public int getToNormal() { return toNormal; }

  public String encodeToString() { return toOffnormal + "," + toFault + "," + toNormal; }
  public BObject decodeFromString(String s)
  {
    String[] p = s.split(",");
    return make(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
  }

  private final int toOffnormal, toFault, toNormal;
  public static final BAlarmPriorities DEFAULT = new BAlarmPriorities(255, 255, 255);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmPriorities.class);
}

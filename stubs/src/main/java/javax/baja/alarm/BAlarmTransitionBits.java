// Stand-in for the host framework's alarm transition bits (toOffnormal 1, toFault 2, toNormal 4, toAlert 8).
package javax.baja.alarm;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAlarmTransitionBits extends BSimple
{
  public static final int TO_OFFNORMAL = 1, TO_FAULT = 2, TO_NORMAL = 4, TO_ALERT = 8;

  public static BAlarmTransitionBits make(int bits) { return new BAlarmTransitionBits(bits); }

  /** All three transitions set, or none. */
  public static BAlarmTransitionBits make(boolean all) { return all ? ALL : EMPTY; }
  /** The bits with those of mask set (or cleared). */
  public static BAlarmTransitionBits make(BAlarmTransitionBits bits, BAlarmTransitionBits mask, boolean set)
  {
    return make(set ? bits.bits | mask.bits : bits.bits & ~mask.bits);
  }
  private BAlarmTransitionBits(int bits) { this.bits = bits; }

  public int getBits() { return bits; }
  public boolean isToOffnormal() { return (bits & TO_OFFNORMAL) != 0; }
  public boolean isToFault() { return (bits & TO_FAULT) != 0; }
  public boolean isToNormal() { return (bits & TO_NORMAL) != 0; }

  public String encodeToString() { return String.valueOf(bits); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  private final int bits;
  public static final BAlarmTransitionBits toOffnormal = new BAlarmTransitionBits(TO_OFFNORMAL);
  public static final BAlarmTransitionBits toFault = new BAlarmTransitionBits(TO_FAULT);
  public static final BAlarmTransitionBits toNormal = new BAlarmTransitionBits(TO_NORMAL);
  public static final BAlarmTransitionBits ALL = new BAlarmTransitionBits(TO_OFFNORMAL | TO_FAULT | TO_NORMAL);
  public static final BAlarmTransitionBits EMPTY = new BAlarmTransitionBits(0);
  public static final BAlarmTransitionBits DEFAULT = ALL;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmTransitionBits.class);
}

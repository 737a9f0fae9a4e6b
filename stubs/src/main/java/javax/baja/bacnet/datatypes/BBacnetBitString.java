// Stand-in for the host framework's BACnet bit string value.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetBitString extends BSimple implements BIBacnetDataType
{
  public static BBacnetBitString make(boolean[] bits) { return new BBacnetBitString(bits == null ? new boolean[0] : bits.clone()); }

  private BBacnetBitString(boolean[] b) { bits = b; }

  public boolean[] getBits() { return bits.clone(); }
  public boolean getBit(int i) { return i >= 0 && i < bits.length && bits[i]; }
  public int length() { return bits.length; }

  public boolean equals(Object o) { return o instanceof BBacnetBitString && java.util.Arrays.equals(((BBacnetBitString)o).bits, bits); }
  public int hashCode() { return java.util.Arrays.hashCode(bits); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (boolean b : bits) sb.append(b ? '1' : '0');
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    boolean[] b = new boolean[s.length()];
    for (int i = 0; i < b.length; i++) b[i] = s.charAt(i) == '1';
    return new BBacnetBitString(b);
  }

  public String toString(Context cx) { return encodeToString(); }

  private final boolean[] bits;
  public static final BBacnetBitString DEFAULT = new BBacnetBitString(new boolean[0]);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBitString.class);
}

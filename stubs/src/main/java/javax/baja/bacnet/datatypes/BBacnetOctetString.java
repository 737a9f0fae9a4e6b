// Stand-in for the host framework's BACnet octet string value.
package javax.baja.bacnet.datatypes;

import java.util.Arrays;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetOctetString extends BSimple implements BIBacnetDataType
{
  public static BBacnetOctetString make(byte[] b) { return new BBacnetOctetString(b == null ? new byte[0] : b.clone()); }

  private BBacnetOctetString(byte[] b) { bytes = b; }

  public byte[] getBytes() { return bytes.clone(); }

  public boolean equals(Object o) { return o instanceof BBacnetOctetString && Arrays.equals(((BBacnetOctetString)o).bytes, bytes); }
  public int hashCode() { return Arrays.hashCode(bytes); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
    return sb.toString();
  }

  public BObject decodeFromString(String s)
  {
    s = s.trim();
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return new BBacnetOctetString(b);
  }

  public String toString(Context cx) { return encodeToString(); }

  private final byte[] bytes;
  public static final BBacnetOctetString DEFAULT = new BBacnetOctetString(new byte[0]);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOctetString.class);
}

// Stand-in for the host framework's ByteArrayUtil: byte array helpers.
package javax.baja.nre.util;

public final class ByteArrayUtil
{
  private ByteArrayUtil() {}

  /** Two lower-case hex digits a byte, no separators. */
  public static String toHexString(byte[] b)
  {
    if (b == null) return "null";
    StringBuilder sb = new StringBuilder(b.length * 2);
    for (byte x : b) sb.append(String.format("%02x", x & 0xff));
    return sb.toString();
  }
}

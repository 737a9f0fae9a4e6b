// Stand-in for the host framework's TextUtil: small string helpers.
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.List;

public final class TextUtil
{
  private TextUtil() {}

  /** The text with every occurrence of from replaced by to. */
  public static String replace(String s, String from, String to)
  {
    if (s == null || from == null || from.isEmpty()) return s;
    return s.replace(from, to == null ? "" : to);
  }

  /** The text with leading zeros up to the width. */
  public static String padZeros(String s, int width)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = s.length(); i < width; ++i) sb.append('0');
    return sb.append(s).toString();
  }

  public static String toLowerCase(String s) { return s == null ? null : s.toLowerCase(java.util.Locale.ENGLISH); }

  public static String toUpperCase(String s) { return s == null ? null : s.toUpperCase(java.util.Locale.ENGLISH); }

  /** The parts of the text between separators (empty parts kept). */
  public static String[] split(String s, char sep)
  {
    List<String> out = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < s.length(); ++i)
      if (s.charAt(i) == sep) { out.add(s.substring(start, i)); start = i + 1; }
    out.add(s.substring(start));
    return out.toArray(new String[0]);
  }

  /** The class name without its package. */
  public static String getClassName(Class<?> cls)
  {
    String n = cls.getName();
    return n.substring(n.lastIndexOf('.') + 1);
  }

  public static String bytesToHexString(byte[] b) { return ByteArrayUtil.toHexString(b); }
}

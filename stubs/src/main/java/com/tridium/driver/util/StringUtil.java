// Stand-in for the host framework's driver string helpers.
package com.tridium.driver.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class StringUtil
{
  private StringUtil() {}

  /** The non-empty parts of a string split at any of the delimiters. */
  public static String[] getStringArray(String s, String delims)
  {
    List<String> l = new ArrayList<>();
    if (s != null) for (StringTokenizer t = new StringTokenizer(s, delims); t.hasMoreTokens(); ) l.add(t.nextToken().trim());
    return l.toArray(new String[0]);
  }
}

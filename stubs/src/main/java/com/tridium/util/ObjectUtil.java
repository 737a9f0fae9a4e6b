// Stand-in for the host framework's ObjectUtil: object helpers (unique names).
package com.tridium.util;

public final class ObjectUtil
{
  private ObjectUtil() {}

  /** Tells whether a name is already taken. */
  public interface NameContainer
  {
    boolean contains(String name);
  }

  /** The base name if free, else the base followed by the lowest free number (base1, base2...). */
  public static String generateUniqueName(String base, NameContainer names)
  {
    if (!names.contains(base)) return base;
    for (int i = 1; ; ++i) if (!names.contains(base + i)) return base + i;
  }
}

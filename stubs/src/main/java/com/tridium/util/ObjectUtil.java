// Stand-in for the host framework's ObjectUtil: object helpers: unique names
package com.tridium.util;

public class ObjectUtil
{
  public interface NameContainer
  {
    boolean contains(String name);
  }
  /** The name itself when free, else the name followed by the first free number. */
  public static String generateUniqueName(String name, NameContainer names)
  {
    if (!names.contains(name)) return name;
    for (int i = 1; ; i++) if (!names.contains(name + i)) return name + i;
  }
}

// Stand-in for the host framework's driver utilities.
package com.tridium.driver.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.Type;

public final class DrUtil
{
  private DrUtil() {}

  /** The nearest ancestor of the given type, or null. */
  public static BComplex getParent(BComplex c, Type type)
  {
    for (BComplex p = c == null ? null : c.getParent(); p != null; p = p.getParent())
      if (p.getType().is(type)) return p;
    return null;
  }
}

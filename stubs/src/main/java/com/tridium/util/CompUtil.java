// Stand-in for the host framework's CompUtil: component helpers: set a property, or add it when missing
package com.tridium.util;

import javax.baja.sys.*;

public class CompUtil
{
  public static Property setOrAdd(BComponent c, String name, BValue value, int flags, BFacets facets, Context cx)
  {
    Property p = c.getProperty(name);
    if (p == null) return c.add(name, value, flags, facets == null ? BFacets.NULL : facets, cx);
    c.set(p, value, cx);
    return p;
  }
}

// Stand-in for the host framework's CompUtil: component helpers.
package com.tridium.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public final class CompUtil
{
  private CompUtil() {}

  /** Sets the named property when the component has it, else adds it with the flags and facets. */
  public static Property setOrAdd(BComponent c, String name, BValue value, int flags, BFacets facets, Context cx)
  {
    Property p = c.getProperty(name);
    if (p != null)
    {
      c.set(p, value, cx);
      return p;
    }
    return c.add(name, value, flags, facets == null ? BFacets.NULL : facets, cx);
  }
}

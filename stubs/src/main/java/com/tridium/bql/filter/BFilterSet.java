// Stand-in for the host framework's filter set: each child filter applies to the column its slot is named after; the predicates join with "and".
package com.tridium.bql.filter;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFilterSet
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BFilterSet.class);

  public Type getType() { return TYPE; }

  public String getPredicate()
  {
    StringBuilder s = new StringBuilder();
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (!(v instanceof BIFilter)) continue;
      String predicate = ((BIFilter) v).getPredicate(p.getName());
      if (predicate.isEmpty()) continue;
      if (s.length() > 0) s.append(" and ");
      s.append(predicate);
    }
    return s.toString();
  }
}

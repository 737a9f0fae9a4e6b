// Stand-in for the host framework's BQL filter: gives a where-clause predicate on one column.
package com.tridium.bql.filter;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFilter
  extends BInterface
{
  Type TYPE = Sys.loadType(BIFilter.class);

  /** The predicate on the named column, or "" when the filter lets everything through. */
  String getPredicate(String columnName);
}

// Stand-in for the host framework's Column: a named column of a table.
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public interface Column
{
  String getName();

  String getDisplayName(Context cx);

  /** The type of the column's values, null when unknown. */
  Type getType();

  int getFlags();

  BFacets getFacets();
}

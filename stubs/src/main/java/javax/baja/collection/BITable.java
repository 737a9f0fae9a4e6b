// Stand-in for the host framework's BITable: rows of objects with columns (a BQL result, a history, the alarm database).
package javax.baja.collection;

import javax.baja.sys.BIObject;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BITable<T extends BIObject>
  extends BInterface
{
  Type TYPE = Sys.loadType(BITable.class);

  TableCursor<T> cursor();

  ColumnList getColumns();
}

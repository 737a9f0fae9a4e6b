// Stand-in for the host framework's TableCursor: walks the rows of a table.
package javax.baja.collection;

import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Cursor;

public interface TableCursor<T extends BIObject>
  extends Cursor<T>
{
  /** The value of a column in the current row. */
  BObject cell(Column column);

  BITable<T> getTable();
}

// Stand-in for a table held in memory: a list of rows and the columns that read them (BQL results and simple sources use it).
package javax.baja.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BListTable<T extends BIObject>
  extends BObject
  implements BITable<T>
{
  /** A column whose cell is computed from the row object. */
  public static class FnColumn
    implements Column
  {
    public FnColumn(String name, Type type, BiFunction<Object, Context, BObject> fn)
    {
      this.name = name;
      this.type = type;
      this.fn = fn;
    }

    public String getName() { return name; }
    public String getDisplayName(Context cx) { return name; }
    public Type getType() { return type; }
    public int getFlags() { return 0; }
    public BFacets getFacets() { return BFacets.NULL; }
    public BObject cell(Object row, Context cx) { return fn.apply(row, cx); }
    public String toString() { return name; }

    private final String name;
    private final Type type;
    private final BiFunction<Object, Context, BObject> fn;
  }

  public BListTable(List<T> rows, FnColumn[] columns, Context cx)
  {
    this.rows = new ArrayList<>(rows);
    this.columns = columns;
    this.cx = cx;
  }

  public List<T> getRows() { return rows; }

  public TableCursor<T> cursor()
  {
    return new TableCursor<T>()
    {
      public boolean next() { return ++index < rows.size(); }
      public T get() { return rows.get(index); }
      public Context getContext() { return cx; }
      public BITable<T> getTable() { return BListTable.this; }
      public BObject cell(Column c)
      {
        if (c instanceof FnColumn) return ((FnColumn) c).cell(get(), cx);
        Column own = getColumns().get(c.getName());
        return own instanceof FnColumn ? ((FnColumn) own).cell(get(), cx) : null;
      }
      private int index = -1;
    };
  }

  public ColumnList getColumns()
  {
    return new ColumnList()
    {
      public int size() { return columns.length; }
      public Column get(int i) { return columns[i]; }
      public Column get(String name) { for (Column c : columns) if (c.getName().equals(name)) return c; return null; }
      public Column[] list() { return Arrays.copyOf(columns, columns.length, Column[].class); }
    };
  }

  public static final Type TYPE = Sys.loadType(BListTable.class);

  public Type getType() { return TYPE; }

  private final List<T> rows;
  private final FnColumn[] columns;
  private final Context cx;
}

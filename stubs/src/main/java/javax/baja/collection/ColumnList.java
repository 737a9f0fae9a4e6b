// Stand-in for the host framework's ColumnList: the columns of a table.
package javax.baja.collection;

public interface ColumnList
{
  int size();

  Column get(int index);

  /** The column of the name, or null. */
  Column get(String name);

  Column[] list();
}

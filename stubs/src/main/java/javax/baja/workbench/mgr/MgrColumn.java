// Stand-in for the host framework's MgrColumn: a column of a manager's table: how a row's component shows a value
package javax.baja.workbench.mgr;

import javax.baja.sys.*;

public class MgrColumn
{
  public static final int EDITABLE = 1;
  public static final int READONLY = 4;
  public MgrColumn(String name, int flags) { this.name = name; this.flags = flags; }
  public String getName() { return name; }
  public int getFlags() { return flags; }
  public boolean isEditable() { return (flags & EDITABLE) != 0; }
  /** The value this column shows for a row's component. */
  public Object get(Object row) { return null; }
  public String toDisplayString(Object row, Object value, Context cx) { return value == null ? "" : value.toString(); }
  public void setLabel(String s) { name = s; }
  protected String name;
  private final int flags;

  /** The component's name. */
  public static class Name extends MgrColumn
  {
    public Name() { super("Name", EDITABLE); }
    public Name(int flags) { super("Name", flags); }
    public Object get(Object row) { return row instanceof BComplex ? ((BComplex)row).getName() : null; }
  }
  /** The component's type. */
  public static class Type extends MgrColumn
  {
    public Type(int flags) { super("Type", flags); }
    public Object get(Object row) { return row instanceof BObject ? ((BObject)row).getType() : null; }
  }
  /** The component's slot path. */
  public static class Path extends MgrColumn
  {
    public Path(int flags) { super("Path", flags); }
    public Object get(Object row) { return row instanceof BComponent ? ((BComponent)row).getSlotPath() : null; }
  }
  /** The component's text. */
  public static class ToString extends MgrColumn
  {
    public ToString(String name, int flags) { super(name, flags); }
    public Object get(Object row) { return row == null ? null : row.toString(); }
  }
  /** A property of the component. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property p, int flags) { this(p.getName(), p, flags); }
    public Prop(String name, Property p, int flags) { super(name, flags); prop = p; }
    public Property getProperty() { return prop; }
    public Object get(Object row) { return row instanceof BComplex ? ((BComplex)row).get(prop.getName()) : null; }
    private final Property prop;
  }
  /** A property reached through a path of properties. */
  public static class PropPath extends MgrColumn
  {
    public PropPath(Property[] path, int flags) { this(path[path.length - 1].getName(), path, flags); }
    public PropPath(String name, Property[] path, int flags) { super(name, flags); this.path = path; }
    public Object get(Object row)
    {
      Object o = row;
      for (Property p : path) { if (!(o instanceof BComplex)) return null; o = ((BComplex)o).get(p.getName()); }
      return o;
    }
    private final Property[] path;
  }
}

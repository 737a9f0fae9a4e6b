// Stand-in for the host framework's PropertiesCollection: HTML attributes or style properties gathered and written onto an element
package javax.baja.hx;

import java.util.*;

public abstract class PropertiesCollection
{
  public void add(String name, String value) { map.put(name, javax.baja.io.HtmlWriter.safe(value)); }
  public void addUnsafe(String name, String value) { map.put(name, value); }
  public String get(String name) { return map.get(name); }
  public boolean isEmpty() { return map.isEmpty(); }
  /** Writes these onto the element of the op's own scope. */
  public void write(HxOp op) { write(op.scope(""), op); }
  public abstract void write(String id, HxOp op);
  protected final Map<String, String> map = new LinkedHashMap<>();

  public static class Properties extends PropertiesCollection
  {
    public void write(String id, HxOp op)
    {
      for (Map.Entry<String, String> e : map.entrySet())
        op.getHtmlWriter().w("hx.$('" + id + "')." + e.getKey() + "='" + e.getValue().replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "';\n");
    }
  }
  public static class Styles extends PropertiesCollection
  {
    public void write(String id, HxOp op)
    {
      for (Map.Entry<String, String> e : map.entrySet())
        op.getHtmlWriter().w("hx.$('" + id + "').style." + e.getKey() + "='" + e.getValue().replace("'", "\\'") + "';\n");
    }
  }
}

// Stand-in for the host framework's BOrdList: an immutable list of ords.
package javax.baja.naming;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrdList
  extends BSimple
  implements Iterable<BOrd>
{
  public java.util.Iterator<BOrd> iterator() { return java.util.Arrays.asList(ords).iterator(); }

  public static final BOrdList NULL = new BOrdList(new BOrd[0]);
  public static final BOrdList DEFAULT = NULL;

  public static BOrdList make(BOrd[] ords) { return ords == null || ords.length == 0 ? NULL : new BOrdList(ords.clone()); }

  public static BOrdList make(BOrd ord) { return make(new BOrd[] { ord }); }

  /** Decodes ords separated by ';'. */
  public static BOrdList make(String s)
  {
    List<BOrd> out = new ArrayList<>();
    if (s != null) for (String p : s.split(";")) if (!p.trim().isEmpty()) out.add(BOrd.make(p.trim()));
    return make(out.toArray(new BOrd[0]));
  }

  /** The list with one more ord at the end. */
  public static BOrdList add(BOrdList list, BOrd ord)
  {
    BOrd[] a = Arrays.copyOf(list.ords, list.ords.length + 1);
    a[a.length - 1] = ord;
    return make(a);
  }

  /** The list without the ord at the index. */
  public static BOrdList remove(BOrdList list, int index)
  {
    List<BOrd> l = new ArrayList<>(Arrays.asList(list.ords));
    l.remove(index);
    return make(l.toArray(new BOrd[0]));
  }

  private BOrdList(BOrd[] ords) { this.ords = ords; }

  public int size() { return ords.length; }

  public BOrd get(int index) { return ords[index]; }

  public BOrd[] toArray() { return ords.clone(); }

  public boolean isNull() { return ords.length == 0; }

  public boolean contains(BOrd ord) { return Arrays.asList(ords).contains(ord); }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (BOrd o : ords) { if (sb.length() > 0) sb.append(';'); sb.append(o); }
    return sb.toString();
  }

  public BObject decodeFromString(String s) { return make(s); }

  public boolean equals(Object o) { return o instanceof BOrdList && Arrays.equals(((BOrdList) o).ords, ords); }

  public int hashCode() { return Arrays.hashCode(ords); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BOrdList.class);

  private final BOrd[] ords;
}

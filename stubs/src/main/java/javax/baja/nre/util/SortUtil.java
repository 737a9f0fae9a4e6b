// Stand-in for the host framework's SortUtil: sorting parallel arrays and comparing mixed values.
package javax.baja.nre.util;

import java.util.Arrays;
import java.util.Comparator;

public final class SortUtil
{
  private SortUtil() {}

  /** Sorts keys with the comparator and moves the values with their keys (keys and values may be the same array). */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static void sort(Object[] keys, Object[] values, Comparator comparator)
  {
    Integer[] idx = new Integer[keys.length];
    for (int i = 0; i < idx.length; ++i) idx[i] = i;
    Object[] k = keys.clone();
    Object[] v = values.clone();
    Comparator c = comparator == null ? (Comparator) (a, b) -> compare(a, b) : comparator;
    Arrays.sort(idx, (a, b) -> c.compare(k[a], k[b]));
    for (int i = 0; i < idx.length; ++i) { keys[i] = k[idx[i]]; values[i] = v[idx[i]]; }
  }

  public static void sort(Object[] keys, Object[] values) { sort(keys, values, null); }

  /** Compares two values: nulls first, numbers by value, comparables naturally, else by text. */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static int compare(Object a, Object b)
  {
    if (a == b) return 0;
    if (a == null) return -1;
    if (b == null) return 1;
    if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    if (a instanceof Comparable && a.getClass().isInstance(b)) return ((Comparable) a).compareTo(b);
    return a.toString().compareTo(b.toString());
  }
}

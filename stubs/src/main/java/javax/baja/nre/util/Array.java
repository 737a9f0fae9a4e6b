// Stand-in for the host framework's Array: a growable list that hands back a typed Java array.
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Array<T>
  implements Iterable<T>
{
  public Array(Class<?> componentType) { this.componentType = componentType; }

  /**
   * The capacity is ignored in this stub, unlike the framework's Array, which presizes its backing
   * array with it; the items and size come out the same either way.
   */
  public Array(Class<?> componentType, int capacity) { this.componentType = componentType; }

  public Array(T[] items)
  {
    this.componentType = items.getClass().getComponentType();
    for (T t : items) list.add(t);
  }

  public void add(T item) { list.add(item); }

  public void addAll(T[] items) { for (T t : items) list.add(t); }

  public void addAll(Collection<? extends T> items) { list.addAll(items); }

  public T get(int i) { return list.get(i); }

  public T first() { return list.isEmpty() ? null : list.get(0); }

  public void set(int i, T item) { list.set(i, item); }

  public T remove(int i) { return list.remove(i); }

  public boolean remove(Object item) { return list.remove(item); }

  public boolean contains(Object item) { return list.contains(item); }

  public int indexOf(Object item) { return list.indexOf(item); }

  public int size() { return list.size(); }

  public boolean isEmpty() { return list.isEmpty(); }

  public void clear() { list.clear(); }

  /** The items as an array of the component type. */
  @SuppressWarnings("unchecked")
  public T[] trim() { return list.toArray((T[]) java.lang.reflect.Array.newInstance(componentType, list.size())); }

  public T[] toArray() { return trim(); }

  public List<T> asList() { return new ArrayList<>(list); }

  public Iterator<T> iterator() { return list.iterator(); }

  private final Class<?> componentType;
  private final List<T> list = new ArrayList<>();
}

// Stand-in for the host framework's IntHashMap: a map keyed by int.
package javax.baja.nre.util;

import java.util.HashMap;
import java.util.Map;

public class IntHashMap
{
  public Object put(int key, Object value) { return map.put(key, value); }

  public Object get(int key) { return map.get(key); }

  public Object remove(int key) { return map.remove(key); }

  public boolean containsKey(int key) { return map.containsKey(key); }

  public int size() { return map.size(); }

  public boolean isEmpty() { return map.isEmpty(); }

  public void clear() { map.clear(); }

  public Object[] values() { return map.values().toArray(); }

  private final Map<Integer, Object> map = new HashMap<>();
}

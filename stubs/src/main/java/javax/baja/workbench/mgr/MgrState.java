// Stand-in for the host framework's MgrState: what a manager keeps between visits to the same ord
package javax.baja.workbench.mgr;

import java.util.*;

public class MgrState
{
  public MgrState() {}
  public static MgrState getCached(String key) { return cache.get(key); }
  public static void cache(String key, MgrState state) { cache.put(key, state); }
  public void save(BAbstractManager m) { saveForOrd(m); }
  public void restore(BAbstractManager m) { restoreForOrd(m); }
  protected void saveForOrd(BAbstractManager m) {}
  protected void restoreForOrd(BAbstractManager m) {}
  private static final Map<String, MgrState> cache = new HashMap<>();
}

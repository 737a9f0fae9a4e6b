// Stand-in for the host framework's SpyDir: a spy page holding named sub-pages; its own page lists their names.
package javax.baja.spy;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpyDir
  extends Spy
{
  public void add(String name, Spy spy) { kids.put(name, spy); }

  public Spy find(String name) { return kids.get(name); }

  public void write(SpyWriter out) throws Exception
  {
    for (String name : kids.keySet()) out.println(name);
  }

  private final Map<String, Spy> kids = new LinkedHashMap<>();
}

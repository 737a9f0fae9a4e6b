// Stand-in for the host framework's tuning policy map: the default policy plus named dynamic policies.
package javax.baja.driver.point;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicyMap extends BComponent
{
  public static final Property defaultPolicy = newProperty(0, new BTuningPolicy(), null);

  public BTuningPolicyMap() {}
  public BTuningPolicyMap(BTuningPolicy def) { set(defaultPolicy, def, null); }

  public BTuningPolicy getDefaultPolicy() { return (BTuningPolicy)get(defaultPolicy); }

  public BTuningPolicy[] getPolicies()
  {
    List<BTuningPolicy> l = new ArrayList<>();
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (v instanceof BTuningPolicy) l.add((BTuningPolicy)v);
    }
    return l.toArray(new BTuningPolicy[0]);
  }

  /** The policy of that name, or the default one. */
  public BTuningPolicy getPolicy(String name)
  {
    BValue v = name == null ? null : get(name);
    return v instanceof BTuningPolicy ? (BTuningPolicy)v : getDefaultPolicy();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);
}

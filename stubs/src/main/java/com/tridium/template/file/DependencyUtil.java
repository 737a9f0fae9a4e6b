// Stand-in for the host framework's DependencyUtil: the modules a template's components and px files depend on
package com.tridium.template.file;

import com.tridium.install.BDependency;
import java.util.*;
import javax.baja.sys.*;

public class DependencyUtil
{
  public static void getBogComponentDependencies(BComponent root, Hashtable<String, BDependency> deps, boolean minor)
  {
    add(root.getType(), deps);
    for (Property p : root.getPropertiesArray())
    {
      BValue v = root.get(p);
      add(v.getType(), deps);
      if (v instanceof BComponent) getBogComponentDependencies((BComponent)v, deps, minor);
    }
  }
  public static void getTemplatePxDependencies(PxFileRef[] refs, Hashtable<String, BDependency> deps, boolean minor)
  {
    for (PxFileRef r : refs) if (r != null && r.getPxFile() != null) add(r.getPxFile().getType(), deps);
  }
  private static void add(Type t, Hashtable<String, BDependency> deps)
  {
    String m = t.getModule().getModuleName();
    if (!deps.containsKey(m)) deps.put(m, new BDependency(m, "", ""));
  }
}

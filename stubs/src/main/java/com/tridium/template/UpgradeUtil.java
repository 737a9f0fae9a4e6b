// Stand-in for the host framework's UpgradeUtil: template upgrade helpers: the signature of a template's component tree
package com.tridium.template;

import javax.baja.sys.*;

public class UpgradeUtil
{
  /** A signature of the tree: the type and name of each component and property, hashed. */
  public static long getTemplateSignature(BComponent c)
  {
    StringBuilder sb = new StringBuilder();
    walk(c, sb);
    long h = 1125899906842597L;
    for (int i = 0; i < sb.length(); i++) h = 31 * h + sb.charAt(i);
    return h;
  }
  private static void walk(BComplex c, StringBuilder sb)
  {
    sb.append(c.getType().toString()).append('{');
    for (Property p : c.getPropertiesArray())
    {
      sb.append(p.getName()).append(';');
      BValue v = c.get(p);
      if (v instanceof BComponent) walk((BComponent)v, sb);
    }
    sb.append('}');
  }
}

// Stand-in for the host framework's FloatingPointHelper: formats and parses floating point values by their facets.
package com.tridium.workbench.util;

import javax.baja.sys.*;

public class FloatingPointHelper
{
  public static FloatingPointHelper makeFor(BObject value, Context cx) { return new FloatingPointHelper(cx == null ? BFacets.NULL : cx.getFacets()); }
  private FloatingPointHelper(BFacets facets) { this.facets = facets == null ? BFacets.NULL : facets; }
  public String format(double d)
  {
    BObject p = facets.get("precision");
    int prec = p instanceof BInteger ? ((BInteger)p).getInt() : -1;
    if (prec < 0) return String.valueOf(d);
    return String.format(java.util.Locale.ENGLISH, "%." + prec + "f", d);
  }
  /** Parses the text and checks it against the min and max facets. */
  public double parseAndValidate(String s) throws Exception
  {
    double d = Double.parseDouble(s.trim());
    BObject min = facets.get("min"), max = facets.get("max");
    if (min instanceof BNumber && d < ((BNumber)min).getDouble()) throw new Exception("Value below " + min);
    if (max instanceof BNumber && d > ((BNumber)max).getDouble()) throw new Exception("Value above " + max);
    return d;
  }
  private final BFacets facets;
}

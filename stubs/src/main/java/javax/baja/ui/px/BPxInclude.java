// Stand-in for the host framework's BPxInclude: a widget that includes another px file, with variables substituted into it
package javax.baja.ui.px;

import javax.baja.naming.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class BPxInclude extends BWidget
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public static final Property variables = newProperty(0, BFacets.NULL, null);
  public BPxInclude() {}
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }
  public BFacets getVariables() { return (BFacets)get(variables); }
  public void setVariables(BFacets v) { set(variables, v, null); }
  /** The ord the including graphic was loaded from, or the component it is shown on: what the include's ord is relative to. */
  public BOrd getBaseOrd()
  {
    for (javax.baja.sys.BComplex c = this; c != null; c = c.getParent())
    {
      if (c instanceof BWidget && ((BWidget)c).getDocumentOrd() != null) return ((BWidget)c).getDocumentOrd();
      // a graphic shown on a component (a px view) is relative to that component
      if (!(c instanceof BWidget) && c instanceof javax.baja.sys.BComponent && ((javax.baja.sys.BComponent)c).getNavOrd() != null) return ((javax.baja.sys.BComponent)c).getNavOrd();
    }
    return BOrd.NULL;
  }
  public static final Type TYPE = Sys.loadType(BPxInclude.class);
  public Type getType() { return TYPE; }
}

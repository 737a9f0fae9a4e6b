// Stand-in for the host framework's BWbComponentView: a workbench view on a component
package javax.baja.workbench.view;

import javax.baja.sys.*;

public class BWbComponentView extends BWbView
{
  public BWbComponentView() {}
  public BComponent getCurrentComponent() { BObject v = getCurrentValue(); return v instanceof BComponent ? (BComponent)v : null; }
  public static final Type TYPE = Sys.loadType(BWbComponentView.class);
  public Type getType() { return TYPE; }
}

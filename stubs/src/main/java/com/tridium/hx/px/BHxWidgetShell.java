// Stand-in for the host framework's BHxWidgetShell: the shell of a px graphic shown as HTML: its active ord target
package com.tridium.hx.px;

import javax.baja.naming.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class BHxWidgetShell extends BWidgetShell
{
  public BHxWidgetShell() {}
  public BHxWidgetShell(OrdTarget target) { this.target = target; }
  public OrdTarget getActiveOrdTarget() { return target; }
  private OrdTarget target;
  public static final Type TYPE = Sys.loadType(BHxWidgetShell.class);
  public Type getType() { return TYPE; }
}

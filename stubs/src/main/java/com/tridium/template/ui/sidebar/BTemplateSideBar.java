// Stand-in for the host framework's BTemplateSideBar: the template side bar: a tree of the user's template files
package com.tridium.template.ui.sidebar;

import javax.baja.sys.*;
import javax.baja.workbench.sidebar.*;

public class BTemplateSideBar extends BWbSideBar
{
  public BTemplateSideBar() {}
  /** Reloads the tree; counts the reloads. */
  public void updateTree() { updates++; }
  public int getUpdateCount() { return updates; }
  private int updates;
  public static final Type TYPE = Sys.loadType(BTemplateSideBar.class);
  public Type getType() { return TYPE; }
}

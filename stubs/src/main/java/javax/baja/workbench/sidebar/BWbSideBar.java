// Stand-in for the host framework's BWbSideBar: a workbench side bar pane; its shell is the workbench it sits in
package javax.baja.workbench.sidebar;

import javax.baja.sys.*;
import javax.baja.workbench.*;

public class BWbSideBar extends BWbPlugin implements BIWbSideBar
{
  public BWbSideBar() {}
  public BWbSideBar(BWbShell shell) { this.shell = shell; }
  public BWbShell getWbShell() { return shell != null ? shell : super.getWbShell(); }
  public String getTitle() { return getType().getTypeName(); }
  private BWbShell shell;
  public void setContent(javax.baja.ui.BWidget w) { setCenter(w); }
  public javax.baja.ui.BWidget getContent() { return getCenter(); }
  public static final Type TYPE = Sys.loadType(BWbSideBar.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BIWbSideBar: a workbench side bar
package javax.baja.workbench.sidebar;

import javax.baja.sys.*;

public interface BIWbSideBar extends BInterface
{
  Type TYPE = Sys.loadType(BIWbSideBar.class);
}

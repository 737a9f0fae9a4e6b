// Stand-in for the host framework's BIMenu: a menu
package javax.baja.ui.menu;

import javax.baja.sys.*;

public interface BIMenu extends BInterface
{
  Type TYPE = Sys.loadType(BIMenu.class);
}

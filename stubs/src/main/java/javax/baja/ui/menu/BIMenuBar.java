// Stand-in for the host framework's BIMenuBar: a menu bar whose menus are found by name.
package javax.baja.ui.menu;

import javax.baja.sys.*;

public interface BIMenuBar extends BInterface
{
  BIMenu getMenu(String name);
  Type TYPE = Sys.loadType(BIMenuBar.class);
}

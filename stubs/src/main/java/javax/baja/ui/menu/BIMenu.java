// Stand-in for the host framework's BIMenu: a menu whose items are found by name.
package javax.baja.ui.menu;

import javax.baja.sys.*;
import javax.baja.ui.*;

public interface BIMenu extends BInterface
{
  BWidget getItem(String name);
  Type TYPE = Sys.loadType(BIMenu.class);
}

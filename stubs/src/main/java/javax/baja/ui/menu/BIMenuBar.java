// Stand-in for the host framework's BIMenuBar: a menu bar
package javax.baja.ui.menu;

import javax.baja.sys.*;

public interface BIMenuBar extends BInterface
{
  Type TYPE = Sys.loadType(BIMenuBar.class);
}

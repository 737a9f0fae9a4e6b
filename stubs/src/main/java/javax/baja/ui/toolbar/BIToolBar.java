// Stand-in for the host framework's BIToolBar: a tool bar
package javax.baja.ui.toolbar;

import javax.baja.sys.*;

public interface BIToolBar extends BInterface
{
  Type TYPE = Sys.loadType(BIToolBar.class);
}

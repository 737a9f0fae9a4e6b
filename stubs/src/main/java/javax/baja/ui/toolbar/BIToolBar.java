// Stand-in for the host framework's BIToolBar: a tool bar whose buttons are found and added by name.
package javax.baja.ui.toolbar;

import javax.baja.sys.*;
import javax.baja.ui.*;

public interface BIToolBar extends BInterface
{
  BAbstractButton getButton(String name);
  BAbstractButton addButton(String name, Command cmd);
  Type TYPE = Sys.loadType(BIToolBar.class);
}

// Stand-in for the host framework's BMenuBar: a bar of named menus.
package javax.baja.ui.menu;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BMenuBar extends BWidget implements BIMenuBar
{
  public BMenuBar() {}
  public BIMenu getMenu(String name) { BValue v = get(name); return v instanceof BIMenu ? (BIMenu)v : null; }
  public static final Type TYPE = Sys.loadType(BMenuBar.class);
  public Type getType() { return TYPE; }
}

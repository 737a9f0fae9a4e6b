// Stand-in for the host framework's BActionMenuItem: menu item that runs a command
package javax.baja.ui;

import javax.baja.sys.*;

public class BActionMenuItem extends BAbstractButton
{
  public BActionMenuItem() {}
  public BActionMenuItem(Command cmd) { super(cmd); }
  public static final Type TYPE = Sys.loadType(BActionMenuItem.class);
  public Type getType() { return TYPE; }
}

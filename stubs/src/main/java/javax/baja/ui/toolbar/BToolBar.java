// Stand-in for the host framework's BToolBar: a bar of named buttons.
package javax.baja.ui.toolbar;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BToolBar extends BWidget implements BIToolBar
{
  public BToolBar() {}
  public BAbstractButton getButton(String name) { BValue v = get(name); return v instanceof BAbstractButton ? (BAbstractButton)v : null; }
  public BAbstractButton addButton(String name, Command cmd) { BButton b = new BButton(cmd); add(name, b); return b; }
  public static final Type TYPE = Sys.loadType(BToolBar.class);
  public Type getType() { return TYPE; }
}

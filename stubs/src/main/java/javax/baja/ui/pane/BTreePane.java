// Stand-in for the host framework's BTreePane: pane that shows a tree
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.ui.tree.*;

public class BTreePane extends BPane
{
  public static final Property tree = newProperty(0, new BNullWidget(), null);
  public BTreePane() {}
  public BTreePane(BTree t) { set(tree, t, null); }
  public BTree getTree() { BWidget w = (BWidget)get(tree); return w instanceof BTree ? (BTree)w : null; }
  public static final Type TYPE = Sys.loadType(BTreePane.class);
  public Type getType() { return TYPE; }
}

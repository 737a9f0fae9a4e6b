// Stand-in for the host framework's NavTreeNode: a tree node over a nav node; its children are the nav node's children the model accepts
package javax.baja.workbench.nav.tree;

import javax.baja.gx.*;
import javax.baja.nav.*;
import javax.baja.ui.tree.*;

public class NavTreeNode extends TreeNode
{
  public NavTreeNode(DefaultNavTreeModel model, NavTreeNode parent, BINavNode navNode) { super(model, parent); this.navNode = navNode; }
  public BINavNode getNavNode() { return navNode; }
  public String getText() { return navNode.getNavName(); }
  public BImage getIcon() { return navNode instanceof javax.baja.sys.BObject ? BImage.make(((javax.baja.sys.BObject)navNode).getIcon()) : BImage.NULL; }
  protected void loadChildren()
  {
    DefaultNavTreeModel m = (DefaultNavTreeModel)getModel();
    for (BINavNode k : navNode.getNavChildren())
    {
      NavTreeNode n = m.makeNavTreeNode(this, k);
      if (n != null) addChild(n);
    }
  }
  private final BINavNode navNode;
}

// Stand-in for the host framework's DefaultNavTreeModel: tree model over a nav root
package javax.baja.workbench.nav.tree;

import javax.baja.nav.*;
import javax.baja.ui.tree.*;

public class DefaultNavTreeModel extends TreeModel
{
  public DefaultNavTreeModel(BINavNode root) { this.root = root; }
  public NavTreeNode makeNavTreeNode(NavTreeNode parent, BINavNode navNode) { return new NavTreeNode(this, parent, navNode); }
  public int getRootCount() { return 1; }
  public TreeNode getRoot(int i) { if (rootNode == null) rootNode = new NavTreeNode(this, null, root); return rootNode; }
  private final BINavNode root;
  private NavTreeNode rootNode;
  public void setRootVisible(boolean b) { rootVisible = b; }
  public boolean isRootVisible() { return rootVisible; }
  private boolean rootVisible = true;
}

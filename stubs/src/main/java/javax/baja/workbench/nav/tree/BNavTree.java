// Stand-in for the host framework's BNavTree: a tree of nav nodes with delete and rename commands on the selection
package javax.baja.workbench.nav.tree;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.ui.tree.*;

public class BNavTree extends BTree
{
  public BNavTree() {}
  public boolean getMultipleSelection() { return false; }
  public BObject[] getSelectedObjects()
  {
    TreeNode[] nodes = getSelection().getNodes();
    java.util.List<BObject> r = new java.util.ArrayList<>();
    for (TreeNode n : nodes) if (n instanceof NavTreeNode) r.add((BObject)((NavTreeNode)n).getNavNode());
    return r.toArray(new BObject[0]);
  }
  public BObject getSelectedObject() { BObject[] s = getSelectedObjects(); return s.length == 0 ? null : s[0]; }
  public CommandArtifact doDelete() throws Exception { return null; }
  public CommandArtifact doRename() throws Exception { return null; }
  public static final Type TYPE = Sys.loadType(BNavTree.class);
  public Type getType() { return TYPE; }
}

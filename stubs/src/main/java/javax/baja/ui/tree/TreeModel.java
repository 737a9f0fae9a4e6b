// Stand-in for the host framework's TreeModel: the roots of a tree
package javax.baja.ui.tree;

public abstract class TreeModel
{
  public abstract int getRootCount();
  public abstract TreeNode getRoot(int i);
  public TreeNode[] getRoots() { TreeNode[] r = new TreeNode[getRootCount()]; for (int i = 0; i < r.length; i++) r[i] = getRoot(i); return r; }
  int indexOfRoot(TreeNode n) { for (int i = 0; i < getRootCount(); i++) if (getRoot(i) == n) return i; return -1; }
  public BTree getTree() { return tree; }
  public void setTree(BTree t) { tree = t; }
  public void treeModified() { if (tree != null) tree.treeModified(); }
  private BTree tree;
  public void updateTree() { treeModified(); }
}

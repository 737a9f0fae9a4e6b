// Stand-in for the host framework's TreeSelection: the selected nodes of a tree
package javax.baja.ui.tree;

import java.util.*;

public class TreeSelection
{
  public boolean isSelected(TreeNode n) { return nodes.contains(n); }
  public void select(TreeNode n) { if (!nodes.contains(n)) nodes.add(n); fire(); }
  public void deselect(TreeNode n) { nodes.remove(n); fire(); }
  public void deselectAll() { nodes.clear(); fire(); }
  public TreeNode getNode() { return nodes.isEmpty() ? null : nodes.get(0); }
  public TreeNode[] getNodes() { return nodes.toArray(new TreeNode[0]); }
  public int size() { return nodes.size(); }
  public boolean isEmpty() { return nodes.isEmpty(); }
  void setTree(BTree t) { tree = t; }
  private void fire() { if (tree != null) tree.selectionChanged(); }
  private final List<TreeNode> nodes = new ArrayList<>();
  private BTree tree;
}

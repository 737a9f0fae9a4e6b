// Stand-in for the host framework's TreeNode: node of a tree model: text, icon, parent and children
package javax.baja.ui.tree;

import java.util.*;
import javax.baja.gx.*;

public class TreeNode
{
  public TreeNode(TreeModel model, TreeNode parent) { this.model = model; this.parent = parent; }
  public TreeModel getModel() { return model; }
  public TreeNode getParent() { return parent; }
  public String getText() { return toString(); }
  public BImage getIcon() { return null; }
  public boolean isLeaf() { return getChildCount() == 0; }
  public int getChildCount() { return getChildren().length; }
  public TreeNode getChild(int i) { return getChildren()[i]; }
  public TreeNode[] getChildren()
  {
    if (kids == null) { kids = new ArrayList<>(); loadChildren(); }
    return kids.toArray(new TreeNode[0]);
  }
  protected void loadChildren() {}
  public void addChild(TreeNode n) { if (kids == null) kids = new ArrayList<>(); kids.add(n); }
  public void refresh() { kids = null; }
  public boolean isExpanded() { return expanded; }
  public void setExpanded(boolean b) { expanded = b; }
  public int getDepth() { return parent == null ? 0 : parent.getDepth() + 1; }
  public int getIndex() { return parent == null ? model.indexOfRoot(this) : Arrays.asList(parent.getChildren()).indexOf(this); }
  private final TreeModel model;
  private final TreeNode parent;
  private List<TreeNode> kids;
  private boolean expanded;
  public TreeNode[] getPathFromRoot()
  {
    java.util.LinkedList<TreeNode> p = new java.util.LinkedList<>();
    for (TreeNode n = this; n != null; n = n.getParent()) p.addFirst(n);
    return p.toArray(new TreeNode[0]);
  }
}

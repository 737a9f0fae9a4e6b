// Stand-in for the host framework's BTree: tree widget holding its model, selection and controller
package javax.baja.ui.tree;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BTree extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);
  public static final Topic treeModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);
  public BTree() {}
  public BTree(TreeModel m) { setModel(m); }
  public TreeModel getModel() { return model; }
  public void setModel(TreeModel m) { model = m; if (m != null) m.setTree(this); }
  public TreeSelection getSelection() { return selection; }
  public TreeController getController() { return controller; }
  public void setController(TreeController c) { controller = c; c.setTree(this); }
  public void collapse(TreeNode n) { n.setExpanded(false); }
  public void expandAll() { if (model != null) for (TreeNode r : model.getRoots()) expandAll(r); }
  private void expandAll(TreeNode n) { n.setExpanded(true); for (TreeNode k : n.getChildren()) expandAll(k); }
  /**
   * This stub ignores the flag, unlike the framework's tree, which hides or shows its root nodes
   * with it.
   */
  public void setRootVisible(boolean b) {}
  public void treeModified() { fire(treeModified, null, null); }
  public void selectionChanged() { fire(selectionModified, null, null); }
  private TreeModel model;
  private final TreeSelection selection = new TreeSelection();
  { selection.setTree(this); }
  private TreeController controller = new TreeController();
  { controller.setTree(this); }
  public void setMultipleSelection(boolean b) {}
  public static final Type TYPE = Sys.loadType(BTree.class);
  public Type getType() { return TYPE; }
}

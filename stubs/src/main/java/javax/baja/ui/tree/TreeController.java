// Stand-in for the host framework's TreeController: handles a tree's input; none arrives here
package javax.baja.ui.tree;

import javax.baja.ui.*;
import javax.baja.ui.event.*;

public class TreeController
{
  public TreeController() {}
  public BTree getTree() { return tree; }
  public void setTree(BTree t) { tree = t; }
  protected void mouseSelection(TreeNode target, BMouseEvent e) { if (tree != null && target != null) { tree.getSelection().deselectAll(); tree.getSelection().select(target); } }
  protected void backgroundReleased(BMouseEvent e) {}
  public void mousePressed(BMouseEvent e) {}
  public void mouseReleased(BMouseEvent e) {}
  public void keyPressed(BKeyEvent e) {}
  private BTree tree;
  public void setFocus(TreeNode n) {}
}

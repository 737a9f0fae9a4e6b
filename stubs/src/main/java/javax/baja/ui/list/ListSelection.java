// Stand-in for the host framework's ListSelection: the selected indices of a list
package javax.baja.ui.list;

import java.util.*;

public class ListSelection
{
  public boolean isSelected(int i) { return sel.contains(i); }
  public void select(int i) { if (!multiple) sel.clear(); sel.add(i); fire(); }
  public void deselect(int i) { sel.remove(i); fire(); }
  public void deselectAll() { sel.clear(); fire(); }
  public int getIndex() { return sel.isEmpty() ? -1 : sel.first(); }
  public int[] getIndices() { int[] r = new int[sel.size()]; int k = 0; for (int x : sel) r[k++] = x; return r; }
  public boolean isEmpty() { return sel.isEmpty(); }
  public void setMultiple(boolean b) { multiple = b; }
  void setList(BList l) { list = l; }
  private void fire() { if (list != null) list.selectionChanged(); }
  private final TreeSet<Integer> sel = new TreeSet<>();
  private boolean multiple;
  private BList list;
}

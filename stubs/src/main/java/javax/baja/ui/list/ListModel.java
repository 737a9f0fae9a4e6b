// Stand-in for the host framework's ListModel: the items of a list
package javax.baja.ui.list;

import java.util.*;
import javax.baja.gx.*;

public class ListModel
{
  public int getItemCount() { return items.size(); }
  public Object getItem(int i) { return items.get(i); }
  public BImage getItemIcon(int i) { return icons.get(i); }
  public void addItem(Object o) { addItem(null, o); }
  public void addItem(BImage icon, Object o) { items.add(o); icons.add(icon); modified(); }
  public void insertItem(int index, Object o) { items.add(index, o); icons.add(index, null); modified(); }
  public void removeItem(int i) { items.remove(i); icons.remove(i); modified(); }
  public void removeItem(Object o) { int i = indexOfItem(o); if (i >= 0) removeItem(i); }
  public void removeAllItems() { items.clear(); icons.clear(); modified(); }
  public int indexOfItem(Object o) { return items.indexOf(o); }
  public Object[] getItems() { return items.toArray(); }
  public void setItems(Object[] a) { items.clear(); icons.clear(); for (Object o : a) { items.add(o); icons.add(null); } modified(); }
  public BList getList() { return list; }
  public void setList(BList l) { list = l; }
  protected void modified() { if (list != null) list.listModified(); }
  private final List<Object> items = new ArrayList<>();
  private final List<BImage> icons = new ArrayList<>();
  private BList list;
}

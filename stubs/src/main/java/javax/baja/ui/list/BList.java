// Stand-in for the host framework's BList: list widget holding its model, selection and controller
package javax.baja.ui.list;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class BList extends BWidget
{
  public static final Topic selectionModified = newTopic(0, null);
  public static final Topic listModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);
  public BList() { this(new ListModel()); }
  public BList(ListModel m) { setModel(m); }
  public BList(Object[] items) { this(); model.setItems(items); }
  public ListModel getModel() { return model; }
  public void setModel(ListModel m) { model = m; m.setList(this); }
  public ListSelection getSelection() { return selection; }
  public ListController getController() { return controller; }
  public void setController(ListController c) { controller = c; c.setList(this); }
  public void addItem(Object o) { model.addItem(o); }
  public void addItem(BImage icon, Object o) { model.addItem(icon, o); }
  public void removeAllItems() { model.removeAllItems(); }
  public int getItemCount() { return model.getItemCount(); }
  public Object getItem(int i) { return model.getItem(i); }
  public int indexOfItem(Object o) { return model.indexOfItem(o); }
  public int getSelectedIndex() { return selection.getIndex(); }
  public void setSelectedIndex(int i) { selection.deselectAll(); if (i >= 0) selection.select(i); }
  public Object getSelectedItem() { int i = getSelectedIndex(); return i < 0 || i >= model.getItemCount() ? null : model.getItem(i); }
  public void setSelectedItem(Object o) { setSelectedIndex(model.indexOfItem(o)); }
  public Object[] getSelectedItems() { int[] ix = selection.getIndices(); Object[] r = new Object[ix.length]; for (int i = 0; i < ix.length; i++) r[i] = model.getItem(ix[i]); return r; }
  public void setMultipleSelection(boolean b) { selection.setMultiple(b); }
  public void listModified() { fire(listModified, null, null); }
  public void selectionChanged() { fire(selectionModified, null, null); }
  private ListModel model;
  private final ListSelection selection = new ListSelection();
  { selection.setList(this); }
  private ListController controller = new ListController();
  { controller.setList(this); }
  public BList(ListController c) { this(); setController(c); }
  public void insertItem(int index, Object o) { model.insertItem(index, o); }
  public ListRenderer getRenderer() { return renderer; }
  public void setRenderer(ListRenderer r) { renderer = r; }
  private ListRenderer renderer = new ListRenderer();
  public static final Type TYPE = Sys.loadType(BList.class);
  public Type getType() { return TYPE; }
}

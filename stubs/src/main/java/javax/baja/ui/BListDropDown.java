// Stand-in for the host framework's BListDropDown: drop down whose value is the selected list item
package javax.baja.ui;

import javax.baja.sys.*;
import javax.baja.ui.list.*;

public class BListDropDown extends BDropDown
{
  public BListDropDown() {}
  public BListDropDown(Object[] items) { list.getModel().setItems(items); }
  public Object getSelectedItem() { return list.getSelectedItem(); }
  public int getSelectedIndex() { return list.getSelectedIndex(); }
  public void setSelectedItem(Object o) { list.setSelectedItem(o); fire(valueModified, null, null); }
  public void setSelectedIndex(int i) { list.setSelectedIndex(i); fire(valueModified, null, null); }
  public void setSelectedIndex(int i, boolean fire) { list.setSelectedIndex(i); if (fire) fire(listActionPerformed, null, null); }
  public static final Type TYPE = Sys.loadType(BListDropDown.class);
  public Type getType() { return TYPE; }
}

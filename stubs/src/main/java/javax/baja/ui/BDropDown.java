// Stand-in for the host framework's BDropDown: a widget with a list that drops down
package javax.baja.ui;

import javax.baja.sys.*;
import javax.baja.ui.list.*;

public class BDropDown extends BWidget
{
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Topic listActionPerformed = newTopic(0, null);
  public static final Topic valueModified = newTopic(0, null);
  public BDropDown() {}
  public BList getList() { return list; }
  public ListModel getModel() { return list.getModel(); }
  protected final BList list = new BList();
  public static final Type TYPE = Sys.loadType(BDropDown.class);
  public Type getType() { return TYPE; }
}

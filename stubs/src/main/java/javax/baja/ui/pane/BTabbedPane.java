// Stand-in for the host framework's BTabbedPane: pane with one tab (a label pane) per child, one selected.
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.ui.enums.*;

public class BTabbedPane extends BPane
{
  public static final Property selectedIndex = newProperty(0, 0, null);
  public static final Topic selectionModified = newTopic(0, null);
  public static final Topic tabSelected = selectionModified;
  public BTabbedPane() {}
  public void addPane(BLabelPane pane) { add(null, pane); }
  public void addPane(BLabel label, BWidget content) { addPane(new BLabelPane(label, content)); }
  public BLabelPane[] getLabelPanes() { return getChildren(BLabelPane.class); }
  public int getSelectedIndex() { return getInt(selectedIndex); }
  public void setSelectedIndex(int i) { setInt(selectedIndex, i, null); fire(selectionModified, null, null); }
  public BLabelPane getSelectedLabelPane() { BLabelPane[] k = getLabelPanes(); int i = getSelectedIndex(); return i >= 0 && i < k.length ? k[i] : null; }
  /** The content of the selected tab. */
  public BWidget getSelectedPane() { BLabelPane p = getSelectedLabelPane(); return p == null ? null : p.getContent(); }
  public void selectLabelPane(BLabelPane p) { BLabelPane[] k = getLabelPanes(); for (int i = 0; i < k.length; i++) if (k[i] == p) setSelectedIndex(i); }
  public void setTabPlacement(BAlign a) {}
  public void setPaintFullBorder(boolean b) {}
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);
  public Type getType() { return TYPE; }
}

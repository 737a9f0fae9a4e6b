// Stand-in for the host framework's BTabbedPane: pane with one tab per child, one selected
package javax.baja.ui.pane;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BTabbedPane extends BPane
{
  public static final Property selectedIndex = newProperty(0, 0, null);
  public static final Topic tabSelected = newTopic(0, null);
  public BTabbedPane() {}
  public void addTab(String name, BWidget label, BWidget content) { add(name, content); labels.add(label); }
  public void addTab(BWidget label, BWidget content) { add(null, content); labels.add(label); }
  public void addTab(String label, BWidget content) { add(null, content); labels.add(new BLabel(label)); }
  public int getTabCount() { return getChildWidgets().length; }
  public BWidget getTabContent(int i) { return getChildWidgets()[i]; }
  public int getSelectedIndex() { return getInt(selectedIndex); }
  public void setSelectedIndex(int i) { setInt(selectedIndex, i, null); fire(tabSelected, null, null); }
  public BWidget getSelectedContent() { BWidget[] k = getChildWidgets(); int i = getSelectedIndex(); return i >= 0 && i < k.length ? k[i] : null; }
  private final java.util.List<BWidget> labels = new java.util.ArrayList<>();
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);
  public Type getType() { return TYPE; }
}

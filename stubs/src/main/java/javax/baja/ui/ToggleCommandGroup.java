// Stand-in for the host framework's ToggleCommandGroup: toggle commands of which one is selected; selected is told of each choice.
package javax.baja.ui;

import java.util.*;

public class ToggleCommandGroup<T extends ToggleCommand>
{
  public ToggleCommandGroup() {}
  public ToggleCommandGroup(T[] cmds) { for (T c : cmds) add(c); }
  public void add(T c) { list.add(c); c.setGroup(this); }
  public List<T> getCommands() { return list; }
  public T getSelected() { for (T c : list) if (c.isSelected()) return c; return null; }
  public void setSelected(T c) { c.setSelected(true); }
  public int size() { return list.size(); }
  /** Called when a command of the group becomes the selected one. */
  protected void selected(T command) {}
  @SuppressWarnings("unchecked")
  void select(ToggleCommand c)
  {
    for (T o : list) if (o != c) o.clearSelected();
    selected((T)c);
  }
  private final List<T> list = new ArrayList<>();
}

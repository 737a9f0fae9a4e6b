// Stand-in for the host framework's ToggleCommandGroup: toggle commands of which one is selected
package javax.baja.ui;

import java.util.*;

public class ToggleCommandGroup
{
  public ToggleCommandGroup() {}
  public ToggleCommandGroup(ToggleCommand[] cmds) { for (ToggleCommand c : cmds) add(c); }
  public void add(ToggleCommand c) { list.add(c); c.setGroup(this); }
  public ToggleCommand[] getCommands() { return list.toArray(new ToggleCommand[0]); }
  public ToggleCommand getSelected() { for (ToggleCommand c : list) if (c.isSelected()) return c; return null; }
  public void setSelected(ToggleCommand c) { c.setSelected(true); }
  public int size() { return list.size(); }
  private final List<ToggleCommand> list = new ArrayList<>();
}

// Stand-in for the host framework's ToggleCommand: a command holding a selected state
package javax.baja.ui;

import javax.baja.gx.*;

public class ToggleCommand extends Command
{
  public ToggleCommand(BWidget owner, String label) { super(owner, label); }
  public ToggleCommand(BWidget owner, String label, BImage icon) { super(owner, label, icon); }
  public ToggleCommand(BWidget owner, String label, BImage icon, BAccelerator accel) { super(owner, label, icon, accel); }
  public ToggleCommand(BWidget owner, String label, BImage icon, BAccelerator accel, String description) { super(owner, label, icon, accel, description); }
  public ToggleCommand(BWidget owner, javax.baja.util.Lexicon lex, String key) { super(owner, lex, key); }
  public boolean isSelected() { return selected; }
  public void setSelected(boolean b)
  {
    selected = b;
    if (b && group != null) group.select(this);
  }
  void clearSelected() { selected = false; }
  public boolean isToggle() { return true; }
  public CommandArtifact invoke()
  {
    setSelected(group != null ? true : !selected);
    return super.invoke();
  }
  public ToggleCommandGroup<?> getGroup() { return group; }
  void setGroup(ToggleCommandGroup<?> g) { group = g; }
  private boolean selected;
  private ToggleCommandGroup<?> group;
}

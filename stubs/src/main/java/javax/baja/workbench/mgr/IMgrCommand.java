// Stand-in for the host framework's IMgrCommand: a command of a manager's tool bar
package javax.baja.workbench.mgr;

public interface IMgrCommand
{
  String getLabel();
  boolean isEnabled();
  void setEnabled(boolean b);
}

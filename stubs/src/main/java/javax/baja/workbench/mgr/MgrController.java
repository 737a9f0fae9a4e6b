// Stand-in for the host framework's MgrController: a manager's controller: its commands (new, edit, discover, add, match, ...) and what they do
package javax.baja.workbench.mgr;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class MgrController
{
  public MgrController(BAbstractManager manager)
  {
    this.manager = manager;
    newCommand = new MgrCommand(manager, "New") { public CommandArtifact doInvoke() throws Exception { return doNew(null); } };
    edit = new MgrCommand(manager, "Edit") { public CommandArtifact doInvoke() throws Exception { return doEdit(null); } };
    discover = new MgrCommand(manager, "Discover") { public CommandArtifact doInvoke() throws Exception { return doDiscover(null); } };
    cancel = new MgrCommand(manager, "Cancel") { public CommandArtifact doInvoke() throws Exception { return doCancel(null); } };
    add = new MgrCommand(manager, "Add") { public CommandArtifact doInvoke() throws Exception { return doAdd(null); } };
    match = new MgrCommand(manager, "Match") { public CommandArtifact doInvoke() throws Exception { return null; } };
  }
  public BAbstractManager getManager() { return manager; }
  public IMgrCommand[] getCommands() { if (commands == null) commands = makeCommands(); return commands; }
  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { newCommand, edit, discover, cancel, add, match }; }
  public CommandArtifact doNew(Context cx) throws Exception { return promptForNew(cx).invoke(cx); }
  /**
   * Returns null without acting in this stub, whereas the workbench's edit command opens an edit
   * dialog on the selected rows.
   */
  public CommandArtifact doEdit(Context cx) throws Exception { return null; }
  public CommandArtifact doDiscover(Context cx) throws Exception { return null; }
  public CommandArtifact doCancel(Context cx) throws Exception { return null; }
  public CommandArtifact doAdd(Context cx) throws Exception { return doAdd(manager.getLearn() == null ? new Object[0] : manager.getLearn().getSelectedDiscovery(), cx); }
  protected CommandArtifact doAdd(Object[] discovery, Context cx) throws Exception
  {
    MgrEdit e = makeEdit(add.getLabel());
    for (Object d : discovery)
    {
      MgrTypeInfo[] types = manager.getLearn().toTypes(d);
      if (types.length == 0) continue;
      manager.getLearn().toRow(d, e.addRow(d, types));
    }
    return e.invoke(cx);
  }
  /** The discovered items the user selected. */
  public LearnTable getLearnTable() { return learnTable; }
  public class LearnTable
  {
    public Object[] getSelectedObjects() { return manager.getLearn() == null ? new Object[0] : manager.getLearn().getSelectedDiscovery(); }
  }
  private final LearnTable learnTable = new LearnTable();
  /** The rows the user selected in the manager's table: none, as nothing is shown. */
  public BComponent[] getSelectedComponents() { return new BComponent[0]; }
  public CommandArtifact doMatch(Object discovery, BComponent target, Context cx) throws Exception { return null; }
  /** An edit of new components of the first of the model's new types. */
  protected MgrEdit promptForNew(Context cx) throws Exception
  {
    MgrEdit e = makeEdit(newCommand.getLabel());
    MgrTypeInfo[] types = manager.getModel().getNewTypes();
    if (types.length > 0) e.addRow(null, types);
    return e;
  }
  protected MgrEdit makeEdit(String label) { return new MgrEdit(manager, label); }

  /** A command of the manager. */
  public static class MgrCommand extends Command implements IMgrCommand
  {
    public MgrCommand(BWidget owner, String label) { super(owner, label); }
    public void setFlags(int f) { flags = f; }
    public int getFlags() { return flags; }
    private int flags;
  }
  /** A toggle of the manager. */
  public static class MgrToggleCommand extends ToggleCommand implements IMgrCommand
  {
    public MgrToggleCommand(BWidget owner, String label) { super(owner, label); }
  }

  public final MgrCommand newCommand, edit, discover, cancel, add, match;
  protected final BAbstractManager manager;
  private IMgrCommand[] commands;
}

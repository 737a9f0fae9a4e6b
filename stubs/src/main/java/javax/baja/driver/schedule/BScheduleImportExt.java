// Stand-in for the host framework's schedule import extension: reads a device schedule into its parent schedule on execute.
package javax.baja.driver.schedule;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BScheduleImportExt extends BComponent
{
  public static final Action execute = newAction(0, null);

  public void execute() { invoke(execute, null, null); }

  public abstract void doExecute() throws Exception;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleImportExt.class);
}

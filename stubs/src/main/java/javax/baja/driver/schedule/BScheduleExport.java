// Stand-in for the host framework's schedule export descriptor: sends the supervisor schedule to the device on execute.
package javax.baja.driver.schedule;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * In this stub execute runs doExecute through invoke; a failure stamps lastFailure, stores the
 * exception message (the text "null" when there is none) and rethrows, and state is not changed
 * here.
 */
public abstract class BScheduleExport extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public static final Property supervisorOrd = newProperty(0, BOrd.NULL, null);
  public static final Property executionTime = newProperty(0, new BTimeTrigger(), null);
  public static final Property state = newProperty(0, BDescriptorState.idle, null);
  public static final Property lastSuccess = newProperty(0, BAbsTime.DEFAULT, null);
  public static final Property lastFailure = newProperty(0, BAbsTime.DEFAULT, null);
  public static final Property faultCause = newProperty(0, "", null);

  public static final Action execute = newAction(0, null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public BOrd getSupervisorOrd() { return (BOrd)get(supervisorOrd); }
  public void setSupervisorOrd(BOrd v) { set(supervisorOrd, v, null); }
  public BTimeTrigger getExecutionTime() { return (BTimeTrigger)get(executionTime); }
  public BDescriptorState getState() { return (BDescriptorState)get(state); }
  public void setState(BDescriptorState v) { set(state, v, null); }
  public String getFaultCause() { return getString(faultCause); }

  public void execute() { invoke(execute, null, null); }

  /** Sends the supervisor schedule; success and failure are recorded with their time. */
  public void doExecute() throws Exception
  {
    try
    {
      doExport();
      set(lastSuccess, BAbsTime.now(), null);
      setString(faultCause, "", null);
    }
    catch (Exception e)
    {
      set(lastFailure, BAbsTime.now(), null);
      setString(faultCause, String.valueOf(e.getMessage()), null);
      throw e;
    }
  }

  /** Sends the supervisor schedule to the device. */
  protected abstract void doExport() throws Exception;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleExport.class);
}

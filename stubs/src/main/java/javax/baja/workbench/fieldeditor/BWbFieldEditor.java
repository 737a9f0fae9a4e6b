// Stand-in for the host framework's BWbFieldEditor: a field editor: loads a value, tells when modified, saves the edited value
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.workbench.*;

public class BWbFieldEditor extends BWbPlugin
{
  public BWbFieldEditor() {}
  /** Action a child editor's modified event is linked to: marks this editor modified. */
  public static final Action setModified = newAction(Flags.HIDDEN, null);
  public void doSetModified() { setModified(); }
  /** Fired when the user commits the edit (enter). */
  public static final Topic actionPerformed = newTopic(0, null);
  /** The widget the editor shows. */
  public void setContent(BWidget content) { setCenter(content); }
  /** The field editor for a value: the first one registered on its type, else one by its kind (at last a string editor). */
  public static BWbFieldEditor makeFor(BObject value) { return makeFor(value, null); }
  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    BWbFieldEditor fe;
    javax.baja.agent.AgentInfo[] agents = value.getAgents(cx).filter(javax.baja.agent.AgentFilter.is(TYPE)).list();
    if (agents.length > 0) fe = (BWbFieldEditor) agents[0].getInstance();
    else if (value instanceof BBoolean) fe = new com.tridium.workbench.fieldeditors.BBooleanFE();
    else if (value instanceof BFrozenEnum) fe = new com.tridium.workbench.fieldeditors.BFrozenEnumFE();
    else if (value instanceof BDynamicEnum) fe = new com.tridium.workbench.fieldeditors.BDynamicEnumFE();
    else if (value instanceof javax.baja.bacnet.datatypes.BBacnetTimeStamp) fe = new com.tridium.bacnet.ui.fe.BBacnetTimeStampFE();
    else if (value instanceof javax.baja.alarm.BAlarmTransitionBits) fe = new com.tridium.alarm.ui.BAlarmTransitionBitsFE();
    else if (value instanceof javax.baja.alarm.ext.BLimitEnable) fe = new com.tridium.alarm.ui.BLimitEnableFE();
    else fe = new com.tridium.workbench.fieldeditors.BStringFE();
    fe.startTree(); // started as the host starts a widget it shows, before it loads the value
    try { fe.loadValue(value, cx); } catch (Exception e) { throw new RuntimeException(e); }
    return fe;
  }
  public void loadValue(BObject value) { loadValue(value, null); }
  public void loadValue(BObject value, Context cx)
  {
    this.value = value;
    lockModifiedState();
    try { doLoadValue(value, cx); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new RuntimeException(e); }
    finally { unlockModifiedState(); }
    clearModified();
  }
  protected void doLoadValue(BObject value, Context cx) throws Exception {}
  public BObject saveValue() throws CannotSaveException, Exception { return saveValue(null); }
  public BObject saveValue(Context cx) throws CannotSaveException, Exception
  {
    BObject v = doSaveValue(value, cx);
    value = v;
    clearModified();
    return v;
  }
  protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception { return value; }
  public BObject getCurrentValue() { return value; }
  public javax.baja.space.BSpace getCurrentValueSpace() { return null; }
  private BObject value;
  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);
  public Type getType() { return TYPE; }
}

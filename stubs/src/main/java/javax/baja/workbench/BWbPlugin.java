// Stand-in for the host framework's BWbPlugin: a workbench plug-in: a widget that can be modified and saved
package javax.baja.workbench;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.ui.pane.*;

public class BWbPlugin extends BEdgePane
{
  public static final Topic pluginModified = newTopic(0, null);
  public BWbPlugin() {}
  public BWbShell getWbShell()
  {
    BWidgetShell s = getShell();
    if (s instanceof BWbShell) return (BWbShell)s;
    return BWbShell.current();
  }
  /** The widget the plug-in shows. */
  public void setContent(javax.baja.ui.BWidget content) { setCenter(content); }
  public javax.baja.ui.BWidget getContent() { return getCenter(); }
  /** Loads and saves a value, for plug-ins that edit one. */
  protected void doLoadValue(BObject value, javax.baja.sys.Context cx) throws Exception {}
  protected BObject doSaveValue(BObject value, javax.baja.sys.Context cx) throws Exception { return value; }
  public boolean isModified() { return modified; }
  public void setModified() { if (lockCount > 0) return; modified = true; fire(pluginModified, new javax.baja.ui.event.BWidgetEvent(javax.baja.ui.event.BWidgetEvent.MODIFIED, this), null); }
  public void clearModified() { modified = false; }
  /** The lock is a flag, not a count: an unlock (such as the one ending a load) clears it. */
  public void lockModifiedState() { lockCount = 1; }
  public void unlockModifiedState() { lockCount = 0; }
  public boolean isReadonly() { return readonly; }
  public void setReadonly(boolean b) { readonly = b; doSetReadonly(b); }
  protected void doSetReadonly(boolean b) {}
  public void activated() {}
  public void deactivated() {}
  public Command[] getCommands() { return new Command[0]; }
  private boolean modified, readonly;
  private int lockCount;
  public boolean isModifiedStateLocked() { return lockCount > 0; }
  public static final Type TYPE = Sys.loadType(BWbPlugin.class);
  public Type getType() { return TYPE; }
}

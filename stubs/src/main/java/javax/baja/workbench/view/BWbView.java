// Stand-in for the host framework's BWbView: a workbench view: loads the value the shell hyperlinks to and saves it back
package javax.baja.workbench.view;

import javax.baja.naming.*;
import javax.baja.sys.*;
import javax.baja.workbench.*;

public class BWbView extends BWbPlugin
{
  public BWbView() {}
  /** Action a child plug-in's modified event is linked to: marks this view modified. */
  public static final javax.baja.sys.Action setModified = newAction(javax.baja.sys.Flags.HIDDEN, null);
  public void doSetModified() { setModified(); }
  /** Loads a value as the shell does when it opens this view on it. */
  public void loadValue(BObject value, Context cx) throws Exception { this.value = value; this.cx = cx; doLoadValue(value, cx); clearModified(); }
  public void loadValue(BObject value) throws Exception { loadValue(value, null); }
  protected void doLoadValue(BObject value, Context cx) throws Exception {}
  public void save() throws Exception { doSave(); clearModified(); }
  public void save(Context cx) throws Exception { save(); }
  /** Saves the loaded value through doSaveValue. */
  protected void doSave() throws Exception { doSaveValue(getCurrentValue(), null); }
  public BObject getCurrentValue() { return value; }
  public BOrd getOrd() { return value instanceof BComponent ? ((BComponent)value).getNavOrd() : null; }
  public void doLoad() {}
  /** The view shows the given widget. */
  public void setContent(javax.baja.ui.BWidget w) { setCenter(w); }
  private BObject value;
  private Context cx;
  /** The context the view was loaded with. */
  public Context getCurrentContext() { return cx; }
  public javax.baja.naming.BISession getCurrentValueSession() { return null; }
  public static final Type TYPE = Sys.loadType(BWbView.class);
  public Type getType() { return TYPE; }
}

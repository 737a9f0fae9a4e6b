// Stand-in for the host framework's BWbFieldEditorBinding: binding that puts a field editor into a graphic
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BWbFieldEditorBinding extends BValueBinding
{
  public BWbFieldEditorBinding() {}
  /** The field editor this binding is on. */
  public BWbFieldEditor getFieldEditor() { javax.baja.ui.BWidget w = getWidget(); return w instanceof BWbFieldEditor ? (BWbFieldEditor)w : null; }
  /** The target changed: the editor loads its value. */
  public void targetChanged()
  {
    BWbFieldEditor fe = getFieldEditor();
    javax.baja.sys.BObject v = get();
    if (fe != null && v != null) fe.loadValue(v, null);
  }
  /** Saves the editor's value into the target's slot. */
  public void save(javax.baja.sys.Context cx) throws Exception
  {
    BWbFieldEditor fe = getFieldEditor();
    javax.baja.naming.OrdTarget t = getTarget();
    if (fe == null || t == null) return;
    javax.baja.sys.BObject v = fe.saveValue(cx);
    if (t.getParent() != null && t.getSlotInComponent() instanceof javax.baja.sys.Property && v instanceof javax.baja.sys.BValue)
      t.getParent().set((javax.baja.sys.Property)t.getSlotInComponent(), (javax.baja.sys.BValue)v, cx);
  }
  public static final Type TYPE = Sys.loadType(BWbFieldEditorBinding.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BHxFieldEditor: a field editor written as HTML
package javax.baja.hx;

import javax.baja.sys.*;

public class BHxFieldEditor extends BHxView
{
  protected BHxFieldEditor() {}
  public static final Type TYPE = Sys.loadType(BHxFieldEditor.class);
  public Type getType() { return TYPE; }
}

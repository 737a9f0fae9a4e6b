// Stand-in for the host framework's BHxBooleanFE: writes a boolean field editor as HTML: a check box
package com.tridium.hx.fieldeditors;

import javax.baja.hx.*;
import javax.baja.sys.*;

public class BHxBooleanFE extends BHxFieldEditor
{
  protected BHxBooleanFE() {}
  public void write(HxOp op) throws Exception
  {
    boolean v = op.get() instanceof BBoolean && ((BBoolean)op.get()).getBoolean();
    op.getHtmlWriter().w("<input type='checkbox'").attr("name", op.scope("")).w(v ? " checked='checked'" : "").w("/>");
  }
  public BObject save(HxOp op) throws Exception { return BBoolean.make(op.getFormValue("") != null); }
  public static final Type TYPE = Sys.loadType(BHxBooleanFE.class);
  public Type getType() { return TYPE; }
}

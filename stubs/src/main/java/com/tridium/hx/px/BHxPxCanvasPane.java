// Stand-in for the host framework's BHxPxCanvasPane: writes a canvas pane as HTML
package com.tridium.hx.px;

import javax.baja.hx.*;
import javax.baja.hx.px.*;
import javax.baja.sys.*;

public class BHxPxCanvasPane extends BHxPxWidget
{
  protected BHxPxCanvasPane() {}
  public void write(HxOp op) throws Exception { op.getHtmlWriter().w("<div").attr("id", op.scope("")).w("></div>"); }
  public static final BHxPxCanvasPane INSTANCE = new BHxPxCanvasPane();
  public static final Type TYPE = Sys.loadType(BHxPxCanvasPane.class);
  public Type getType() { return TYPE; }
}

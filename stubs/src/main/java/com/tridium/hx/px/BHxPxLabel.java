// Stand-in for the host framework's BHxPxLabel: writes a label as HTML
package com.tridium.hx.px;

import javax.baja.hx.*;
import javax.baja.hx.px.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

/**
 * Writes the label's text through HtmlWriter.safe into a span carrying the scoped id.
 */
public class BHxPxLabel extends BHxPxWidget
{
  protected BHxPxLabel() {}
  public void write(HxOp op) throws Exception
  {
    BLabel l = (BLabel)op.get();
    op.getHtmlWriter().w("<span").attr("id", op.scope("")).w(">").w(javax.baja.io.HtmlWriter.safe(l.getText())).w("</span>");
  }
  public static final BHxPxLabel INSTANCE = new BHxPxLabel();
  public static final Type TYPE = Sys.loadType(BHxPxLabel.class);
  public Type getType() { return TYPE; }
}

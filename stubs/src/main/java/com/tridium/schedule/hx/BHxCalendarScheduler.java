// Stand-in for the host framework's Hx calendar view: writes the calendar's events as a list.
package com.tridium.schedule.hx;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxCalendarScheduler extends BHxView
{
  protected BHxCalendarScheduler() {}
  public void write(HxOp op) throws Exception
  {
    op.getHtmlWriter().w("<ul>");
    if (op.get() instanceof BComponent)
      for (BComponent e : ((BComponent)op.get()).getChildComponents()) op.getHtmlWriter().w("<li>").w(e.getName()).w("</li>");
    op.getHtmlWriter().w("</ul>");
  }
  public static final Type TYPE = Sys.loadType(BHxCalendarScheduler.class);
  public Type getType() { return TYPE; }
}

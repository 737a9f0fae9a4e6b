// Stand-in for the host framework's Hx special events view: writes the schedule's special events as a list.
package com.tridium.schedule.hx;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxSpecialEventsView extends BHxView
{
  protected BHxSpecialEventsView() {}
  public void write(HxOp op) throws Exception
  {
    op.getHtmlWriter().w("<ul>");
    if (op.get() instanceof BWeeklySchedule)
      for (BDailySchedule e : ((BWeeklySchedule)op.get()).getSpecialEventsChildren()) op.getHtmlWriter().w("<li>").w(e.getName()).w("</li>");
    op.getHtmlWriter().w("</ul>");
  }
  public static final Type TYPE = Sys.loadType(BHxSpecialEventsView.class);
  public Type getType() { return TYPE; }
}

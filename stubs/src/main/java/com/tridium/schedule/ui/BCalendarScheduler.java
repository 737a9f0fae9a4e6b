// Stand-in for the host framework's calendar editor view: bound to its calendar; nothing is drawn.
package com.tridium.schedule.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

public class BCalendarScheduler extends BWbView
{
  public BCalendarScheduler() {}
  public static final Type TYPE = Sys.loadType(BCalendarScheduler.class);
  public Type getType() { return TYPE; }
}

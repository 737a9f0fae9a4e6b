// Stand-in for the host framework's Hx schedule view: a tabbed view of a weekly schedule.
package com.tridium.schedule.hx;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.smartTableHx.tab.BHxTabbedView;

public class BHxScheduler extends BHxTabbedView
{
  protected BHxScheduler() {}
  public static final Type TYPE = Sys.loadType(BHxScheduler.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's weekly schedule editor view: bound to its schedule; nothing is drawn.
package com.tridium.schedule.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

public class BScheduler extends BWbView
{
  public BScheduler() {}
  /** Fired when the user edits the schedule. */
  public static final Topic scheduleModified = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BScheduler.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's Hx weekly schedule view: its page commands, and the save of the days' form values
// ("start,finish,null,value|" per time event) into the schedule's week.
package com.tridium.schedule.hx;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.smartTableHx.SmartCommand;

public class BHxWeeklyScheduler extends BHxView
{
  protected BHxWeeklyScheduler() {}

  protected SmartCommand save = new Save(this, this);
  protected SmartCommand delete = new SmartCommand(this, "Delete");
  protected SmartCommand allDay = new SmartCommand(this, "All Day");
  protected SmartCommand applyMF = new SmartCommand(this, "Apply M-F");
  protected SmartCommand clearDay = new SmartCommand(this, "Clear Day");
  protected SmartCommand clearWeek = new SmartCommand(this, "Clear Week");
  protected SmartCommand copyDay = new SmartCommand(this, "Copy Day");
  protected SmartCommand pasteDay = new SmartCommand(this, "Paste Day");

  /** Registers a command the view's page can post. */
  public void registerEvent(SmartCommand c) {}

  public void write(HxOp op) throws Exception { op.getHtmlWriter().w("<div class='weekly'>"); update(op); op.getHtmlWriter().w("</div>"); }

  /** The Save command of the weekly view. */
  public static class Save extends SmartCommand
  {
    public Save(BHxView view, BHxView owner) { super(view, "Save"); }
    public void handle(HxOp op) throws Exception { getView().save(op); }
  }

  public BObject save(HxOp op) throws Exception { return op.get(); }

  public static final Type TYPE = Sys.loadType(BHxWeeklyScheduler.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's tabbed Hx view: writes, updates and saves each of its tabs' views through the tab's op.
package com.tridium.smartTableHx.tab;

import java.util.ArrayList;
import java.util.List;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.smartTableHx.SmartCommand;

public class BHxTabbedView extends BHxView
{
  protected BHxTabbedView() {}

  /** The tabs of the view; none in the base. */
  public Tab[] getTabs(HxOp op) throws Exception { return new Tab[0]; }

  /** Registers a command the view's page can post. */
  public void registerEvent(SmartCommand c) { events.add(c); }
  public SmartCommand[] getEvents() { return events.toArray(new SmartCommand[0]); }

  public void write(HxOp op) throws Exception
  {
    for (Tab t : getTabs(op))
    {
      op.getHtmlWriter().w("<div class='tab' title='").w(t.getLabel()).w("'>");
      t.getView().write(t.getOp());
      op.getHtmlWriter().w("</div>");
    }
  }

  public void update(HxOp op) throws Exception { for (Tab t : getTabs(op)) t.getView().update(t.getOp()); }

  /** Saves each tab; the value of the view's op is the result. */
  public BObject save(HxOp op) throws Exception
  {
    for (Tab t : getTabs(op)) t.getView().save(t.getOp());
    return op.get();
  }

  /** The Save command of a tabbed view: saves the view. */
  public static class Save extends SmartCommand
  {
    public Save(BHxView view, BHxView owner) { super(view, "Save"); }
    public void handle(HxOp op) throws Exception { getView().save(op); }
  }

  private final List<SmartCommand> events = new ArrayList<>();
  public static final Type TYPE = Sys.loadType(BHxTabbedView.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BWebWidget: a widget that would show a web page; holds its agent info and ord
package com.tridium.workbench.web.browser;

import javax.baja.agent.*;
import javax.baja.naming.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class BWebWidget extends BWidget
{
  public BWebWidget() {}
  public BWebWidget(AgentInfo agent) { this.agent = agent; }
  public AgentInfo getAgentInfo() { return agent; }
  public void setOrd(BOrd o) { ord = o; }
  public BOrd getOrd() { return ord; }
  private AgentInfo agent;
  private BOrd ord;
  /** The ord of the widget's JavaScript view; kept in the px file. */
  public static final Property js = newProperty(0, BOrd.NULL, null);
  public void setJs(BOrd o) { set(js, o, null); }
  public BOrd getJs() { return (BOrd) get(js); }
  public void loadValue(BObject v) { value = v; }
  public BObject getValue() { return value; }
  private BObject value;
  public static final Type TYPE = Sys.loadType(BWebWidget.class);
  public Type getType() { return TYPE; }
}

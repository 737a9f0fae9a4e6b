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
  public void setJs(BOrd o) { js = o; }
  public BOrd getJs() { return js; }
  public void loadValue(BObject v) { value = v; }
  public BObject getValue() { return value; }
  private BOrd js;
  private BObject value;
  public static final Type TYPE = Sys.loadType(BWebWidget.class);
  public Type getType() { return TYPE; }
}

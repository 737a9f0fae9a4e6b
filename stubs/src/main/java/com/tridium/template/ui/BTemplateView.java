// Stand-in for the host framework's BTemplateView: the workbench view of a template file
package com.tridium.template.ui;

import javax.baja.sys.*;
import javax.baja.workbench.view.*;

public class BTemplateView extends BWbView
{
  public BTemplateView() {}
  public static final Type TYPE = Sys.loadType(BTemplateView.class);
  public Type getType() { return TYPE; }
}

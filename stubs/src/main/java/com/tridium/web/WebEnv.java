// Stand-in for the host framework's web environment: the agent types the browser can show (px and hx views).
package com.tridium.web;

import javax.baja.agent.BPxView;
import javax.baja.hx.BHxView;
import javax.baja.registry.TypeInfo;

public final class WebEnv
{
  private WebEnv() {}

  public static final TypeInfo pxView = BPxView.TYPE.getTypeInfo();

  public static final TypeInfo hxView = BHxView.TYPE.getTypeInfo();
}

// Stand-in for the host framework's BNiagaraWbFrame: the workbench frame of the desktop client
package com.tridium.workbench.shell;

import javax.baja.sys.*;

public class BNiagaraWbFrame extends BNiagaraWbShell
{
  public BNiagaraWbFrame() {}
  public static final Type TYPE = Sys.loadType(BNiagaraWbFrame.class);
  public Type getType() { return TYPE; }
}

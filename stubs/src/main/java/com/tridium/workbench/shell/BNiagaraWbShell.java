// Stand-in for the host framework's BNiagaraWbShell: the workbench shell of the desktop client
package com.tridium.workbench.shell;

import javax.baja.sys.*;
import javax.baja.workbench.*;

public class BNiagaraWbShell extends BWbShell
{
  public BNiagaraWbShell() {}
  public final Commands commands = new Commands();
  public class Commands
  {
    public final javax.baja.ui.ToggleCommand showSideBar = new javax.baja.ui.ToggleCommand(BNiagaraWbShell.this, "Side Bar");
  }
  public static final Type TYPE = Sys.loadType(BNiagaraWbShell.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BNiagaraWbShell: the workbench shell of the desktop client, its commands and its side bar pane.
package com.tridium.workbench.shell;

import java.util.*;
import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.workbench.*;
import javax.baja.workbench.sidebar.*;

public class BNiagaraWbShell<F> extends BWbShell
{
  public BNiagaraWbShell() {}
  public final Commands commands = new Commands();
  public final ShellPane pane = new ShellPane();
  public class Commands
  {
    public final ToggleCommand showSideBar = new ToggleCommand(BNiagaraWbShell.this, "Side Bar");
  }
  public static class ShellPane
  {
    public SideBars getSideBar() { return sideBars; }
    private final SideBars sideBars = new SideBars();
  }
  /** The side bars open in the shell. */
  public static class SideBars
  {
    public BIWbSideBar[] list() { return bars.toArray(new BIWbSideBar[0]); }
    public void add(BIWbSideBar b) { bars.add(b); }
    private final List<BIWbSideBar> bars = new ArrayList<>();
  }
  public static final Type TYPE = Sys.loadType(BNiagaraWbShell.class);
  public Type getType() { return TYPE; }
}

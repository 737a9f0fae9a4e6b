// Stand-in for the host framework's WbMain: the desktop client's main: exit and kiosk rules
package com.tridium.workbench.shell;

import javax.baja.naming.*;

public class WbMain
{
  public static void exit(BNiagaraWbFrame frame) { exited = true; }
  public static boolean isKioskAccessible(BOrd ord) { return true; }
  private static boolean exited;
}

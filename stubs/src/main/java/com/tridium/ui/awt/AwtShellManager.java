// Stand-in for the host framework's AwtShellManager: the AWT window behind a shell; there is none here.
package com.tridium.ui.awt;

public class AwtShellManager
{
  public java.awt.Window getWindow() { return null; }
}

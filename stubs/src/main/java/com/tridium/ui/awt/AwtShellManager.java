// Stand-in for the host framework's AwtShellManager: the AWT shells of the desktop: none here
package com.tridium.ui.awt;

public class AwtShellManager
{
  public static java.awt.Frame getFrame(Object shell) { return null; }
}

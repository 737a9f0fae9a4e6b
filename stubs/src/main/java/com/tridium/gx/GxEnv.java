// Stand-in for the host framework's GxEnv: the graphics environment of the process (the AWT one here); nothing is on screen, so repaintAll does nothing.
package com.tridium.gx;

public abstract class GxEnv
{
  public static GxEnv get() { return com.tridium.gx.awt.AwtEnv.INSTANCE; }

  public void repaintAll() {}
}

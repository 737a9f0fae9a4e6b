// Stand-in for the host framework's UiEnv: the desktop environment: no screen, mouse or keyboard; bubble help is held, not shown
package com.tridium.ui;

import javax.baja.gx.*;
import javax.baja.ui.*;

public class UiEnv
{
  public static UiEnv get() { return INSTANCE; }
  private static final UiEnv INSTANCE = new UiEnv();
  public Insets getWindowInsets(BWidget w) { return new Insets(0, 0, 0, 0); }
  public boolean hasMouse() { return false; }
  public boolean hasKeyboard() { return false; }
  public void input(BWidget editor, Object layout) {}
  public void openBubbleHelp(BWidget owner, double x, double y, String text) { bubble = text; }
  public void closeBubbleHelp() { bubble = null; }
  private String bubble;
}

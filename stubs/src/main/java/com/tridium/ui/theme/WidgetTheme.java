// Stand-in for the host framework's WidgetTheme: widget colours
package com.tridium.ui.theme;

import javax.baja.gx.*;

/**
 * Fixed here; the host's theme follows the installed theme.
 */
public class WidgetTheme
{
  public BBrush getWindowBackground() { return BColor.white.toBrush(); }
  public BBrush getWindowForeground() { return BColor.black.toBrush(); }
  public BBrush getSelectionBackground() { return BColor.make("#316ac5").toBrush(); }
  public BBrush getSelectionForeground() { return BColor.white.toBrush(); }
  public BFont getFont() { return BFont.DEFAULT; }
  public BFont getTextFont() { return BFont.DEFAULT; }
}

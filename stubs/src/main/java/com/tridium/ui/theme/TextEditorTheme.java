// Stand-in for the host framework's TextEditorTheme: text editor fonts
package com.tridium.ui.theme;

import javax.baja.gx.*;

public class TextEditorTheme
{
  public BFont getFixedWidthFont() { return BFont.make("Monospaced", 12); }
  public BFont getTextFont() { return BFont.DEFAULT; }
}

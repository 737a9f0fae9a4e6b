// Stand-in for the host framework's Theme: the look of the desktop widgets: fonts and brushes
package com.tridium.ui.theme;

public class Theme
{
  public static WidgetTheme widget() { return WIDGET; }
  public static TextEditorTheme textEditor() { return TEXT; }
  public static TableTheme table() { return TABLE; }
  private static final WidgetTheme WIDGET = new WidgetTheme();
  private static final TextEditorTheme TEXT = new TextEditorTheme();
  private static final TableTheme TABLE = new TableTheme();
}

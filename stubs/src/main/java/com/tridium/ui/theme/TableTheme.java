// Stand-in for the host framework's TableTheme: table header font; painting is accepted and ignored
package com.tridium.ui.theme;

import javax.baja.gx.*;
import javax.baja.ui.table.*;

public class TableTheme
{
  public BFont getHeaderFont() { return BFont.DEFAULT; }
  public void paintHeaderBackground(Graphics g, TableHeaderRenderer.Header header, BBrush bg) {}
  public void paintSortIcon(Graphics g, TableHeaderRenderer.Header header, boolean ascending) {}
}

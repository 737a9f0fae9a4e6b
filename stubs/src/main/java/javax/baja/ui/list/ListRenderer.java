// Stand-in for the host framework's ListRenderer: how a list would paint its items; nothing is painted here.
package javax.baja.ui.list;

import javax.baja.gx.*;

public class ListRenderer
{
  public ListRenderer() {}
  public double getItemHeight() { return 18; }
  public BFont getFont() { return BFont.DEFAULT; }
}

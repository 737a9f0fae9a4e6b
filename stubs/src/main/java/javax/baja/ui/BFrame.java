// Stand-in for the host framework's BFrame: top-level window; nothing is shown on screen
package javax.baja.ui;

import javax.baja.sys.*;

public class BFrame extends BWindow
{
  public BFrame() {}
  public BFrame(String title) { setTitle(title); }
  public BFrame(String title, BWidget content) { setTitle(title); setContent(content); }
  public static final Type TYPE = Sys.loadType(BFrame.class);
  public Type getType() { return TYPE; }
}

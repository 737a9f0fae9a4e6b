// Stand-in for the host framework's BWindow: a window is a shell holding its content; nothing is shown on screen.
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.event.*;

public class BWindow extends BWidgetShell
{
  public static final Property title = newProperty(0, "", null);

  public BWindow() {}
  public BWindow(BWidget owner) { this.owner = owner; }
  public BWindow(BWidget owner, BWidget content) { this.owner = owner; setContent(content); }

  public String getTitle() { return getString(title); }
  public void setTitle(String s) { setString(title, s == null ? "" : s, null); }
  public BWidget getOwner() { return owner; }
  /**
   * Only records the window as open; nothing appears on screen, unlike the framework's window.
   */
  public void open() { opened = true; lastOpened = this; }
  /** The window opened last. */
  public static BWindow lastOpened() { return lastOpened; }
  private static volatile BWindow lastOpened;
  public void close() { opened = false; }
  public boolean isOpen() { return opened; }
  public boolean isShowing() { return opened; }
  public void pack() { computePreferredSize(); }
  public void setBoundsCenteredOnOwner() {}
  public void setBoundsCenteredOnScreen() {}
  public void setScreenSizeToPreferredSize() {}
  public void setScreenBounds(double x, double y, double w, double h) { setBounds(x, y, w, h); }
  public IRectGeom getScreenBounds() { return getBounds(); }
  public void setIcon(BImage i) {}
  public void setResizable(boolean b) {}
  public void windowClosing(BWindowEvent e) { close(); }

  private BWidget owner;
  private volatile boolean opened;
  public static final Type TYPE = Sys.loadType(BWindow.class);
  public Type getType() { return TYPE; }
}

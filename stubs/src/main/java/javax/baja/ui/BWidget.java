// Stand-in for the host framework's BWidget: a component of the widget tree that holds its state (enabled, visible, bounds, layout) and draws nothing
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.event.*;

public class BWidget extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public static final Property visible = newProperty(0, true, null);
  public static final Property layout = newProperty(0, BLayout.DEFAULT, null);
  public static final Topic mouseEvent = newTopic(Flags.HIDDEN, null);
  public static final Topic keyEvent = newTopic(Flags.HIDDEN, null);

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public boolean isEnabled() { return getEnabled(); }
  public boolean getVisible() { return getBoolean(visible); }
  public void setVisible(boolean v) { setBoolean(visible, v, null); }
  public boolean isVisible() { return getVisible(); }
  public BLayout getLayout() { return (BLayout)get(layout); }
  public void setLayout(BLayout v) { set(layout, v, null); }

  public BWidget getParentWidget()
  {
    BComplex p = getParent();
    return p instanceof BWidget ? (BWidget)p : null;
  }
  public BWidget[] getChildWidgets() { return getChildren(BWidget.class); }
  public BWidgetShell getShell()
  {
    for (BComplex p = this; p != null; p = p.getParent())
    {
      if (p instanceof BWidgetShell) return (BWidgetShell)p;
      if (p instanceof BWidget && ((BWidget)p).shell != null) return ((BWidget)p).shell;
    }
    return null;
  }
  public void setShell(BWidgetShell s) { shell = s; }
  public static BWidgetApplication getApplication() { return BWidgetApplication.getApplication(); }
  /**
   * Runs r at once on the calling thread and returns only after it finishes, unlike the framework,
   * which queues r to run later on the UI thread.
   */
  public static void invokeLater(Runnable r) { r.run(); }

  /**
   * Layout and painting do nothing in this stub. Bounds change only through the setters below,
   * unlike the framework, which lays out and draws the widget tree.
   */
  public void relayout() {}
  public void repaint() {}
  public void repaint(double x, double y, double w, double h) {}
  public void paint(Graphics g) {}
  public void requestFocus() {}
  public void doLayout(BWidget[] kids) {}
  public void computePreferredSize()
  {
    double w = 0, h = 0;
    for (BWidget k : getChildWidgets()) { k.computePreferredSize(); w = Math.max(w, k.getPreferredWidth()); h += k.getPreferredHeight(); }
    setPreferredSize(w, h);
  }
  public void setPreferredSize(double w, double h) { prefW = w; prefH = h; }
  public double getPreferredWidth() { return prefW; }
  public double getPreferredHeight() { return prefH; }

  public double getX() { return x; }
  public double getY() { return y; }
  public double getWidth() { return w; }
  public double getHeight() { return h; }
  public Size getSize() { return new Size(w, h); }
  public IRectGeom getBounds() { return new RectGeom(x, y, w, h); }
  public void setBounds(double x, double y, double w, double h) { this.x = x; this.y = y; this.w = w; this.h = h; }
  public void setSize(double w, double h) { this.w = w; this.h = h; }
  public void setLocation(double x, double y) { this.x = x; this.y = y; }
  public void setX(double x) { this.x = x; }
  public void setY(double y) { this.y = y; }
  public void setWidth(double w) { this.w = w; }
  public void setHeight(double h) { this.h = h; }

  public BWidget getToolTip(BMouseEvent e) { return null; }
  public MouseCursor setMouseCursor(MouseCursor c) { MouseCursor old = cursor; cursor = c; return old; }
  /** Busy while work runs: the count of enterBusy calls not yet ended by exitBusy. */
  public void enterBusy() { busy++; }
  public void exitBusy() { if (busy > 0) busy--; }
  public boolean isBusy() { return busy > 0; }
  private int busy;

  public void mouseEvent(BMouseEvent e) {}
  public void mousePressed(BMouseEvent e) {}
  public void mouseReleased(BMouseEvent e) {}
  public void mouseEntered(BMouseEvent e) {}
  public void mouseExited(BMouseEvent e) {}
  public void mouseMoved(BMouseEvent e) {}
  public void mouseDragged(BMouseEvent e) {}
  public void keyPressed(BKeyEvent e) {}

  private BWidgetShell shell;
  private double x, y, w, h, prefW, prefH;
  private MouseCursor cursor = MouseCursor.normal;

  public javax.baja.ui.BBinding[] getBindings() { return getChildren(javax.baja.ui.BBinding.class); }
  /** The windowing support of the widget's shell (its AwtShellManager); null outside a shell. */
  public Object widgetSupport(Object o) { BWidgetShell s = getShell(); return s == null ? null : s.shellManager; }
  /** The ord of the px document this widget is the root of, when it was decoded from one. */
  public javax.baja.naming.BOrd getDocumentOrd() { return documentOrd; }
  public void setDocumentOrd(javax.baja.naming.BOrd o) { documentOrd = o; }
  private javax.baja.naming.BOrd documentOrd;
  /** One animation tick of the widget. */
  public void animate() {}
  public static final Type TYPE = Sys.loadType(BWidget.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BWbShell: the workbench shell: the active ord and view, status and busy state; nothing is shown
package javax.baja.workbench;

import javax.baja.naming.*;
import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.workbench.view.*;

public class BWbShell extends BWidgetShell implements BIHyperlinkShell
{
  public BWbShell() { current = this; }
  /** The shell a widget sits in, or the last shell made. */
  public static BWbShell getWbShell(BWidget w)
  {
    BWidgetShell s = w == null ? null : w.getShell();
    if (s != null && !(s instanceof BWbShell)) return null;
    return s instanceof BWbShell ? (BWbShell)s : current;
  }
  public static BWbShell current() { return current; }
  private static BWbShell current;

  /**
   * In this stub, hyperlink only makes the ord active and appends it to the history; nothing is
   * resolved or shown, whereas the workbench shell opens a view on the ord.
   */
  public void hyperlink(BOrd ord) { activeOrd = ord; history.add(ord); }
  public OrdTarget getActiveOrdTarget() { return activeOrd == null ? null : activeOrd.resolve(); }
  public BOrd getActiveOrd() { return activeOrd; }
  public BWbView getActiveView() { return activeView; }
  public void setActiveView(BWbView v) { activeView = v; v.setShell(this); }
  public BWbProfile getProfile() { return profile; }
  public void setProfile(BWbProfile p) { profile = p; }
  public void showStatus(String s) { status = s; }
  public String getStatus() { return status; }
  public void enterBusy() { busy++; }
  public void exitBusy() { if (busy > 0) busy--; }
  public boolean isBusy() { return busy > 0; }
  public Command getRefreshCommand() { return new Command(this, "Refresh"); }
  public Command getSaveCommand() { return new Command(this, "Save"); }
  public java.util.List<BOrd> getHistory() { return history; }
  public javax.baja.workbench.sidebar.BIWbSideBar getSideBar(Type t) { return null; }

  private BOrd activeOrd;
  private BWbView activeView;
  private BWbProfile profile = new BWbProfile();
  private String status;
  private int busy;
  private final java.util.List<BOrd> history = new java.util.ArrayList<>();
  public void setStatus(String s) { status = s; }
  public static final Type TYPE = Sys.loadType(BWbShell.class);
  public Type getType() { return TYPE; }
}

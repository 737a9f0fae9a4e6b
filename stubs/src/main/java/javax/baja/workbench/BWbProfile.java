// Stand-in for the host framework's BWbProfile: the workbench profile: home ord and the views it offers
package javax.baja.workbench;

import javax.baja.naming.*;
import javax.baja.sys.*;

public class BWbProfile extends BComponent
{
  public BWbProfile() {}
  public BWbProfile(BWbShell shell) { this.shell = shell; }
  public BWbShell getShell() { return shell; }
  private BWbShell shell;
  public BOrd getHomeOrd() { return BOrd.make("station:|slot:/"); }
  /** The shell's tool bar: a home button the profile may re-command. */
  public javax.baja.ui.toolbar.BIToolBar makeToolBar()
  {
    javax.baja.ui.toolbar.BToolBar bar = new javax.baja.ui.toolbar.BToolBar();
    bar.addButton("home", new javax.baja.ui.Command(shell, "Home"));
    return bar;
  }
  /** The shell's menu bar: a help menu with an about item. */
  public javax.baja.ui.menu.BIMenuBar makeMenuBar()
  {
    javax.baja.ui.menu.BMenuBar bar = new javax.baja.ui.menu.BMenuBar();
    javax.baja.ui.BMenu help = new javax.baja.ui.BMenu("Help");
    help.add("about", new javax.baja.ui.Command(shell, "About"));
    bar.add("help", help);
    return bar;
  }
  public static final Type TYPE = Sys.loadType(BWbProfile.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BMenu: menu holding its commands
package javax.baja.ui;

import java.util.*;
import javax.baja.sys.*;

public class BMenu extends BWidget implements javax.baja.ui.menu.BIMenu
{
  public BMenu() {}
  public BMenu(String text) { this.text = text; }
  public String getText() { return text; }
  public void setText(String s) { text = s; }
  public void add(Command c) { commands.add(c); }
  public void add(String name, Command c) { commands.add(c); add(name, new BActionMenuItem(c)); }
  public Command[] getCommands() { return commands.toArray(new Command[0]); }
  public BWidget getItem(String name) { BValue v = get(name); return v instanceof BWidget ? (BWidget)v : null; }
  /**
   * Does nothing in this stub, unlike the framework, which pops the menu up at x, y.
   */
  public void open(BWidget owner, double x, double y) {}
  private String text = "";
  private final List<Command> commands = new ArrayList<>();
  public static final Type TYPE = Sys.loadType(BMenu.class);
  public Type getType() { return TYPE; }
}

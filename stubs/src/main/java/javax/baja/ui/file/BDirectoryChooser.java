// Stand-in for the host framework's BDirectoryChooser: directory chooser; nothing is shown: show returns the directory chosen through BFileChooser.choose
package javax.baja.ui.file;

import javax.baja.naming.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class BDirectoryChooser extends BFileChooser
{
  public static BDirectoryChooser make(BWidget owner) { return new BDirectoryChooser(owner); }
  public BDirectoryChooser() {}
  protected BDirectoryChooser(BWidget owner) { super(owner, false); }
  public static final Type TYPE = Sys.loadType(BDirectoryChooser.class);
  public Type getType() { return TYPE; }
}

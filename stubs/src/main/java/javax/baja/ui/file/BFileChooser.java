// Stand-in for the host framework's BFileChooser: file chooser; nothing is shown: show returns the file chosen through choose (or null when none was chosen)
package javax.baja.ui.file;

import java.util.*;
import javax.baja.naming.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class BFileChooser extends BDialog
{
  public static BFileChooser makeOpen(BWidget owner) { return new BFileChooser(owner, false); }
  public static BFileChooser makeSave(BWidget owner) { return new BFileChooser(owner, true); }
  public BFileChooser() {}
  protected BFileChooser(BWidget owner, boolean save) { super(owner, "", true); this.save = save; }

  /** Makes the user's next answer in a file or directory chooser: the ords given. */
  public static void choose(BOrd... ords) { choices.add(ords); }
  static BOrd[] next() { return choices.isEmpty() ? null : choices.poll(); }
  private static final Deque<BOrd[]> choices = new ArrayDeque<>();

  public BOrd show() { BOrd[] r = show(false); return r == null || r.length == 0 ? null : r[0]; }
  /**
   * The multiple flag is ignored here, so whatever ords were queued through choose come back as
   * given, even several for a single-file request; the framework's chooser instead shows a dialog
   * and waits for the user's pick.
   */
  public BOrd[] show(boolean multiple)
  {
    BOrd[] r = next();
    if (r != null && r.length > 0) lastOrd = r[0];
    return r;
  }
  public void addFilter(ExtFileFilter f) { filters.add(f); }
  public void setFilter(ExtFileFilter f) { filters.clear(); filters.add(f); }
  public ExtFileFilter[] getFilters() { return filters.toArray(new ExtFileFilter[0]); }
  public void setCurrentDirectory(BOrd dir) { currentDirectory = dir; }
  public BOrd getCurrentDirectory() { return lastOrd != null ? lastOrd : currentDirectory; }
  public void setSelectedFile(String name) { selectedFile = name; }
  public void setConfirmOverwrite(boolean b) {}
  public void setCreateFileOnSave(boolean b) {}
  public void setSpaces(Object[] spaces) {}
  public void setBoundsCenteredOnScreen() {}
  public boolean isSave() { return save; }

  private boolean save;
  private BOrd currentDirectory, lastOrd;
  private String selectedFile;
  private final List<ExtFileFilter> filters = new ArrayList<>();
  public static final Type TYPE = Sys.loadType(BFileChooser.class);
  public Type getType() { return TYPE; }
}

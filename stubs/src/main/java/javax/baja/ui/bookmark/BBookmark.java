// Stand-in for the host framework's BBookmark: a named ord kept as a bookmark
package javax.baja.ui.bookmark;

import javax.baja.naming.*;
import javax.baja.sys.*;

public class BBookmark extends BComponent
{
  public static final Property ord = newProperty(0, BOrd.NULL, null);
  public BBookmark() {}
  public BBookmark(String name, BOrd o) { this.name = name; setOrd(o); }
  public BOrd getOrd() { return (BOrd)get(ord); }
  public void setOrd(BOrd v) { set(ord, v, null); }
  private String name;
  public BOrd getBookmarkOrd() { return getOrd(); }
  public static final Type TYPE = Sys.loadType(BBookmark.class);
  public Type getType() { return TYPE; }
}

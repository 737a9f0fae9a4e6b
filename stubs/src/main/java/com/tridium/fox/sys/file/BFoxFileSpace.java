// Stand-in for the host framework's BFoxFileSpace: the file space of a station reached through a session; here the station's own file space.
package com.tridium.fox.sys.file;

import javax.baja.file.*;
import javax.baja.sys.*;

public abstract class BFoxFileSpace extends BFileSpace
{
  protected BFoxFileSpace(String name) { super(name); }
  public static final Type TYPE = Sys.loadType(BFoxFileSpace.class);
  public Type getType() { return TYPE; }
}

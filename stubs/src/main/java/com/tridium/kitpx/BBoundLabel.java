// Stand-in for the host framework's BBoundLabel: label whose text a binding sets
package com.tridium.kitpx;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BBoundLabel extends BLabel
{
  public BBoundLabel() {}
  public static final Type TYPE = Sys.loadType(BBoundLabel.class);
  public Type getType() { return TYPE; }
}

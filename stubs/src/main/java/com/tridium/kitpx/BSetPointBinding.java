// Stand-in for the host framework's BSetPointBinding: value binding that writes a set point back to its target
package com.tridium.kitpx;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BSetPointBinding extends BValueBinding
{
  public BSetPointBinding() {}
  public static final Type TYPE = Sys.loadType(BSetPointBinding.class);
  public Type getType() { return TYPE; }
}

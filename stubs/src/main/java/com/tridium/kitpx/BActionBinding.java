// Stand-in for the host framework's BActionBinding: binding whose click invokes an action of its target
package com.tridium.kitpx;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BActionBinding extends BBinding
{
  public BActionBinding() {}
  public static final Type TYPE = Sys.loadType(BActionBinding.class);
  public Type getType() { return TYPE; }
}

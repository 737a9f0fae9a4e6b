// Stand-in for the host framework's BBoundLabelBinding: value binding that writes its target's value into a bound label
package com.tridium.kitpx;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BBoundLabelBinding extends BValueBinding
{
  public BBoundLabelBinding() {}
  public static final Type TYPE = Sys.loadType(BBoundLabelBinding.class);
  public Type getType() { return TYPE; }
}

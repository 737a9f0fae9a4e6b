// Stand-in for the host framework's BTimeoutMeter: a progress meter that counts down a timeout
package com.tridium.workbench.util;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BTimeoutMeter extends BWidget
{
  public BTimeoutMeter() {}
  public BTimeoutMeter(BRelTime timeout) { this.timeout = timeout; }
  public BTimeoutMeter(long millis) { this.timeout = BRelTime.make(millis); }
  public BRelTime getTimeout() { return timeout; }
  private BRelTime timeout;
  public static final Type TYPE = Sys.loadType(BTimeoutMeter.class);
  public Type getType() { return TYPE; }
}

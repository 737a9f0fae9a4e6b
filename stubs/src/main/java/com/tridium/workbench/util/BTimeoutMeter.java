// Stand-in for the host framework's BTimeoutMeter: a meter that counts a timeout down; it holds the time left.
package com.tridium.workbench.util;

import javax.baja.sys.*;
import javax.baja.ui.*;

public class BTimeoutMeter extends BWidget
{
  public BTimeoutMeter() {}
  public BTimeoutMeter(double max) { this.max = max; this.current = max; }
  public double getMax() { return max; }
  public double getCurrent() { return current; }
  public void setCurrent(int c) { current = c; }
  private double max, current;
  public static final Type TYPE = Sys.loadType(BTimeoutMeter.class);
  public Type getType() { return TYPE; }
}

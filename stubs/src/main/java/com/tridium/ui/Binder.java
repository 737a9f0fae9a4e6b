// Stand-in for the host framework's Binder: the binder of a graphic: the base its bindings resolve against
package com.tridium.ui;

import javax.baja.sys.*;

public class Binder
{
  public Binder(BObject base) { this.base = base; }
  public BObject getBase() { return base; }
  private final BObject base;
}

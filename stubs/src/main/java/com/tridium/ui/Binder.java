// Stand-in for the host framework's Binder: the binder of a graphic: the base its bindings resolve against
package com.tridium.ui;

import javax.baja.sys.*;

public class Binder
{
  public Binder(BObject base) { this.base = base; }
  /** The base the bindings resolve against, as a target. */
  public javax.baja.naming.OrdTarget getBase() { return base == null ? null : new javax.baja.naming.OrdTarget(null, base); }
  private final BObject base;
}

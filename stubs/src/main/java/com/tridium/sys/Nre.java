// Stand-in for the host framework's runtime globals: the station's auditor.
package com.tridium.sys;

import javax.baja.security.Auditor;

public final class Nre
{
  private Nre() {}

  public static final Auditor auditor = new Auditor();
}

// Stand-in for the host framework's alarm: ord scheme: resolves to the alarm database of the station's alarm service.
package com.tridium.alarm;

import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;

public final class BAlarmScheme
  extends BOrdScheme
{
  public BAlarmScheme() { super("alarm"); }

  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    return new OrdTarget(base, ((BAlarmService) Sys.getService(BAlarmService.TYPE)).getAlarmDb());
  }
}

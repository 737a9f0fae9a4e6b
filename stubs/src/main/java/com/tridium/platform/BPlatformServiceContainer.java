// Stand-in for the host framework's platform services folder: holds the system platform service; restartStation stops and starts the station in place.
package com.tridium.platform;

import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformServiceContainer
  extends BAbstractService
{
  public static final Action restartStation = newAction(0, null);

  public void restartStation() { invoke(restartStation, null, null); }

  public static final Type TYPE = Sys.loadType(BPlatformServiceContainer.class);

  public Type getType() { return TYPE; }

  public void doRestartStation()
  {
    BStation station = Sys.getStation();
    Sys.stopStation();
    Sys.startStation(station);
  }
}

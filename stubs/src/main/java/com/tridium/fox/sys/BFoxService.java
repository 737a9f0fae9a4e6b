// Stand-in for the host framework's fox service: keeps the station's desktop-client connections, one BFoxServerConnection child of serverConnections per connected client.
package com.tridium.fox.sys;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BFoxService extends BComponent implements BIService
{
  public static final Property serverConnections = newProperty(Flags.READONLY | Flags.TRANSIENT, new BComponent(), null);

  public BComponent getServerConnections() { return (BComponent) get(serverConnections); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxService.class);
}

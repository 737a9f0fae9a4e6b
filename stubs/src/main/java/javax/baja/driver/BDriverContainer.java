// Stand-in for the host framework's driver container: the station's Drivers component (a service) that holds the device networks.
package javax.baja.driver;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BDriverContainer extends BComponent implements javax.baja.sys.BIService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDriverContainer.class);
}

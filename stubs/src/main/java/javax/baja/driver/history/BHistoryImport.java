// Stand-in for the host framework's history import descriptor: imports a remote log into a local history.
package javax.baja.driver.history;

import javax.baja.driver.BDevice;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryImport extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public static final Property configOverrides = newProperty(0, new BComponent(), null);

  public boolean getEnabled() { return getBoolean(enabled); }

  public BDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDevice) return (BDevice)p;
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryImport.class);
}

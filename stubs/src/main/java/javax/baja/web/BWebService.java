// Stand-in for the host framework's web service: marks the station as served on the web (the launcher's web host does the serving).
package javax.baja.web;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWebService
  extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BWebService.class);

  public Type getType() { return TYPE; }
}

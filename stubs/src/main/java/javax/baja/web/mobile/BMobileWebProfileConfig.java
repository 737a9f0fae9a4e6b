// Stand-in for the host framework's mobile web profile of a user.
package javax.baja.web.mobile;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebProfileConfig;

@NiagaraType
public class BMobileWebProfileConfig extends BWebProfileConfig
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMobileWebProfileConfig.class);
}

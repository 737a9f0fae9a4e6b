// Stand-in for the host framework's limit enable flags: which of the low and high limits an out-of-range algorithm checks.
package javax.baja.alarm.ext;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "lowLimitEnable", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "highLimitEnable", type = "boolean", defaultValue = "false")
})
public class BLimitEnable extends BStruct
{
  public static final Property lowLimitEnable = newProperty(0, false, null);
  public boolean getLowLimitEnable() { return getBoolean(lowLimitEnable); }
  public void setLowLimitEnable(boolean v) { setBoolean(lowLimitEnable, v, null); }

  public static final Property highLimitEnable = newProperty(0, false, null);
  public boolean getHighLimitEnable() { return getBoolean(highLimitEnable); }
  public void setHighLimitEnable(boolean v) { setBoolean(highLimitEnable, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLimitEnable.class);
}

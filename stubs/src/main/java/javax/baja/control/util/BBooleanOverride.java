// Stand-in for the host framework's BBooleanOverride: the argument of a writable point's override action, a boolean value for a duration.
package javax.baja.control.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBooleanOverride extends BOverride
{
  public static final Property value = newProperty(0, false, null);

  public boolean getValue() { return getBoolean(value); }
  public void setValue(boolean v) { setBoolean(value, v, null); }

  public BBooleanOverride() { }

  public BBooleanOverride(BRelTime duration, boolean v)
  {
    super(duration);
    setValue(v);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanOverride.class);
}

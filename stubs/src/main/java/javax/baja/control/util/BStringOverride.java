// Stand-in for the host framework's BStringOverride: the argument of a writable point's override action, a string value for a duration.
package javax.baja.control.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BStringOverride extends BOverride
{
  public static final Property value = newProperty(0, "", null);

  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }

  public BStringOverride() { }

  public BStringOverride(BRelTime duration, String v)
  {
    super(duration);
    setValue(v);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringOverride.class);
}

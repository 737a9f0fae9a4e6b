// Stand-in for the host framework's BNumericOverride: the argument of a writable point's override action, a numeric value for a duration.
package javax.baja.control.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNumericOverride extends BOverride
{
  public static final Property value = newProperty(0, 0.0, null);

  public double getValue() { return getDouble(value); }
  public void setValue(double v) { setDouble(value, v, null); }

  public BNumericOverride() { }

  public BNumericOverride(double v)
  {
    setValue(v);
  }

  public BNumericOverride(BRelTime duration, double v)
  {
    super(duration);
    setValue(v);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericOverride.class);
}

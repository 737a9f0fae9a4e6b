// Stand-in for the host framework's BStatusNumeric: a numeric value with its status.
package javax.baja.status;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BStatusNumeric extends BStatusValue
{
  public static final Property value = newProperty(0, 0.0, null);

  public double getValue() { return getDouble(value); }
  public double getNumeric() { return getValue(); }
  public void setValue(double v) { setDouble(value, v, null); }

  public BStatusNumeric() { }

  public BStatusNumeric(double v)
  {
    setValue(v);
  }

  public BStatusNumeric(double v, BStatus s)
  {
    setValue(v);
    setStatus(s);
  }

  @Override
  public Property getValueProperty() { return value; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
}

// Stand-in for the host framework's BStatusBoolean: a boolean value with its status.
package javax.baja.status;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BStatusBoolean extends BStatusValue
{
  public static final Property value = newProperty(0, false, null);

  public boolean getValue() { return getBoolean(value); }
  public boolean getBoolean() { return getValue(); }
  public void setValue(boolean v) { setBoolean(value, v, null); }

  public BStatusBoolean() { }

  public BStatusBoolean(boolean v)
  {
    setValue(v);
  }

  public BStatusBoolean(boolean v, BStatus s)
  {
    setValue(v);
    setStatus(s);
  }

  @Override
  public Property getValueProperty() { return value; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);
}

// Stand-in for the host framework's BStatusEnum: an enum value with its status.
package javax.baja.status;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BStatusEnum extends BStatusValue
{
  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);

  public BDynamicEnum getValue() { return (BDynamicEnum) get(value); }
  public void setValue(BDynamicEnum v) { set(value, v, null); }

  public BStatusEnum() { }

  public BStatusEnum(javax.baja.sys.BEnum v) { this(v instanceof BDynamicEnum ? (BDynamicEnum)v : BDynamicEnum.make(v.getOrdinal(), v.getRange())); }

  public BStatusEnum(BDynamicEnum v)
  {
    setValue(v);
  }

  public BStatusEnum(BDynamicEnum v, BStatus s)
  {
    setValue(v);
    setStatus(s);
  }

  @Override
  public Property getValueProperty() { return value; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusEnum.class);
}

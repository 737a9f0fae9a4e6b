// Stand-in for the host framework's BStatusValue: a struct of a value and its status, as held by control points and schedules.
package javax.baja.status;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BStatusValue extends BStruct implements BIStatusValue
{
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus) get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /** The value slot of the concrete status value. */
  public abstract Property getValueProperty();

  public BValue getValueValue() { return get(getValueProperty()); }
  public void setValueValue(BValue v) { set(getValueProperty(), v, null); }

  public BStatusValue getStatusValue() { return this; }
  public BFacets getStatusValueFacets() { return BFacets.NULL; }

  /** Makes the status value that holds the given plain value. */
  public static BStatusValue make(BValue value)
  {
    if (value instanceof BStatusValue) return (BStatusValue) value.newCopy();
    if (value instanceof BBoolean) return new BStatusBoolean(((BBoolean) value).getBoolean());
    if (value instanceof BNumber) return new BStatusNumeric(((BNumber) value).getDouble());
    if (value instanceof BEnum) return new BStatusEnum(BDynamicEnum.make((BEnum) value));
    return new BStatusString(String.valueOf(value));
  }

  @Override
  public String toString(Context cx)
  {
    BStatus s = getStatus();
    BValue v = getValueValue();
    String text = v == null ? "null" : v.toString(cx);
    return s.isOk() ? text : text + " " + s.toString(cx);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusValue.class);
}

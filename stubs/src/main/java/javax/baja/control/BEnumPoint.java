// Stand-in for the host framework's BEnumPoint: a control point whose out is a BStatusEnum, set by its driver or logic.
package javax.baja.control;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BEnumPoint extends BControlPoint implements javax.baja.sys.BIEnum
{
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusEnum(), null);

  public BStatusEnum getOut() { return (BStatusEnum) get(out); }
  public void setOut(BStatusEnum v) { set(out, v, null); }
  public javax.baja.sys.BEnum getEnum() { return getOut().getValue(); }
  public boolean isActive() { return getEnum().isActive(); }

  @Override
  public Property getOutProperty() { return out; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumPoint.class);
}

// Stand-in for the host framework's BBooleanPoint: a control point whose out is a BStatusBoolean, set by its driver or logic.
package javax.baja.control;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBooleanPoint extends BControlPoint implements javax.baja.sys.BIBoolean
{
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(), null);

  public BStatusBoolean getOut() { return (BStatusBoolean) get(out); }
  public void setOut(BStatusBoolean v) { set(out, v, null); }
  public boolean getBoolean() { return getOut().getValue(); }

  @Override
  public Property getOutProperty() { return out; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
}

// Stand-in for the host framework's BNumericPoint: a control point whose out is a BStatusNumeric, set by its driver or logic.
package javax.baja.control;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BNumericPoint extends BControlPoint implements javax.baja.sys.BINumeric
{
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(), null);

  public BStatusNumeric getOut() { return (BStatusNumeric) get(out); }
  public void setOut(BStatusNumeric v) { set(out, v, null); }
  public double getNumeric() { return getOut().getValue(); }

  @Override
  public Property getOutProperty() { return out; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumericPoint.class);
}

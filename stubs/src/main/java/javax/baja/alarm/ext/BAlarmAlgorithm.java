// Stand-in for the host framework's alarm algorithm base: a child of an alarm source extension that judges the parent point's value.
package javax.baja.alarm.ext;

import javax.baja.control.BControlPoint;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BAlarmAlgorithm extends BComponent
{
  /** The control point above the owning extension, or null. */
  public BControlPoint getParentPoint()
  {
    BComplex ext = getParent();
    BComplex point = ext == null ? null : ext.getParent();
    return point instanceof BControlPoint ? (BControlPoint)point : null;
  }

  /** An algorithm starts without checked failures. */
  @Override
  public void started()
  {
  }

  /** Whether the extension holding this algorithm may sit on the given point. */
  public boolean isGrandparentLegal(BComponent grandparent)
  {
    return grandparent instanceof BControlPoint;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmAlgorithm.class);
}

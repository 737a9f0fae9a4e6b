// Stand-in for the host framework's point manager model: lists the control points under the manager's folder.
package javax.baja.driver.ui.point;

import javax.baja.control.BControlPoint;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;

public class PointModel extends MgrModel
{
  public PointModel(BAbstractManager manager) { super(manager); }
  public Type[] getIncludeTypes() { return new Type[] { BControlPoint.TYPE }; }
}

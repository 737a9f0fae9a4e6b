// Stand-in for the host framework's BControlSchedule: a schedule component with facets whose status value `out` drives control logic.
package javax.baja.schedule;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BControlSchedule extends BAbstractSchedule
{
  public static final Property facets = newProperty(0, BFacets.NULL, null);

  public BFacets getFacets() { return (BFacets) get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  /** The `out` slot of the concrete schedule. */
  public abstract Property getOutProperty();

  public BStatusValue getOutStatusValue() { return (BStatusValue) get(getOutProperty()); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControlSchedule.class);
}

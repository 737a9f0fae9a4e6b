// Stand-in for the host framework's per-device list of extensible (proprietary) enumeration values.
package javax.baja.bacnet.enums;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BExtensibleEnumList extends BComponent
{
  /** Facets for object type values; the stand-in device names only the standard types. */
  public BFacets getObjectTypeFacets() { return BFacets.NULL; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExtensibleEnumList.class);
}

// Stand-in for the host framework's BRelation: a relation slot of a component: its id (such as n:parent) and the ord of the other end.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BRelation extends BStruct
{
  public static final Property relationId = newProperty(0, "", null);
  public static final Property endpointOrd = newProperty(0, BOrd.NULL, null);
  public BRelation() {}
  public BRelation(String id, BOrd endpoint) { setString(relationId, id, null); set(endpointOrd, endpoint, null); }
  public String getRelationId() { return getString(relationId); }
  public BOrd getEndpointOrd() { return (BOrd)get(endpointOrd); }
  public static final Type TYPE = Sys.loadType(BRelation.class);
  public Type getType() { return TYPE; }
}

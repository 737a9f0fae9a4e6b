// Stand-in for the host framework's BRelationInfo: a relation a deployed template makes: inbound or not, its id, and the NEQL that finds its endpoints
package com.tridium.template;

import javax.baja.sys.*;

public final class BRelationInfo extends BStruct
{
  public static final Property inbound = newProperty(0, true, null);
  public static final Property relationId = newProperty(0, "", null);
  public static final Property query = newProperty(0, "", null);
  public static final Property tags = newProperty(0, "", null);
  public static final Property description = newProperty(0, "", null);
  public static BRelationInfo make(boolean inbound, String relationId, String query, String tags, String description)
  {
    BRelationInfo r = new BRelationInfo();
    r.setBoolean(BRelationInfo.inbound, inbound, null);
    r.setString(BRelationInfo.relationId, relationId, null);
    r.setString(BRelationInfo.query, query, null);
    r.setString(BRelationInfo.tags, tags, null);
    r.setString(BRelationInfo.description, description, null);
    return r;
  }
  public BRelationInfo() {}
  public boolean getInbound() { return getBoolean(inbound); }
  public String getRelationId() { return getString(relationId); }
  public String getQuery() { return getString(query); }
  public static final Type TYPE = Sys.loadType(BRelationInfo.class);
  public Type getType() { return TYPE; }
}

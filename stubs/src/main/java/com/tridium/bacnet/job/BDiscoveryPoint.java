// Stand-in for the host framework's discovered BACnet point row: object, property and what the device reported.
package com.tridium.bacnet.job;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A row of typed slots. getPropertyIdentifier and getPropertyId read the same slot;
 * getPropertyArrayIndex gives the raw index, while getIndex gives it as text, empty below zero.
 */
public class BDiscoveryPoint extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property objectName = newProperty(0, "", null);
  public static final Property description = newProperty(0, "", null);
  public static final Property propertyIdentifier = newProperty(0, 85, null);
  public static final Property index = newProperty(0, -1, null);
  public static final Property value = newProperty(0, "", null);
  public static final Property facets = newProperty(0, BFacets.NULL, null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public String getObjectName() { return getString(objectName); }
  public String getDescription() { return getString(description); }
  public int getPropertyIdentifier() { return getInt(propertyIdentifier); }
  public int getPropertyArrayIndex() { return getInt(index); }
  public int getPropertyId() { return getInt(propertyIdentifier); }
  /** The array index as text, empty for no index. */
  public String getIndex() { return getInt(index) < 0 ? "" : String.valueOf(getInt(index)); }
  public BValue getValue() { return get(value); }
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscoveryPoint.class);
}

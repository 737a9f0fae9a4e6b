// Stand-in for the host framework's BACnet property description: name, id, ASN type and its value type.
package javax.baja.bacnet.util;

import javax.baja.bacnet.BacnetConst;

public class PropertyInfo implements BacnetConst
{
  public PropertyInfo(String name, int id, int asnType) { this(name, id, asnType, null, false, false); }

  public PropertyInfo(String name, int id, int asnType, String type, boolean array, boolean enumerated)
  {
    this.name = name;
    this.id = id;
    this.asnType = asnType;
    this.type = type;
    this.array = array;
    this.enumerated = enumerated;
  }

  public String getName() { return name; }
  public int getId() { return id; }
  public int getAsnType() { return asnType; }
  /** Type spec of the value (or of an array's elements), e.g. "bacnet:BacnetUnsigned". */
  public String getType() { return type; }
  /** The data type as the point manager shows it: the type spec, else the ASN type's name. */
  public String getDataType() { return type != null ? type : com.tridium.bacnet.asn.AsnUtil.getAsnTypeName(asnType); }
  public boolean isArray() { return array; }
  public boolean isEnum() { return enumerated || asnType == ASN_ENUMERATED; }
  public boolean isExtensible() { return false; }
  /** Facets of the value; the stand-in's descriptions carry none. */
  public String getFacetControl() { return null; }

  private final String name;
  private final int id, asnType;
  private final String type;
  private final boolean array, enumerated;
}

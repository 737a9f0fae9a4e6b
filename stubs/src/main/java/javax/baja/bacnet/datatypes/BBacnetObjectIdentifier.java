// Stand-in for the host framework's BACnet object identifier: an object type and an instance number.
package javax.baja.bacnet.datatypes;

import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetObjectIdentifier extends BSimple implements BIBacnetDataType
{
  public static final int UNCONFIGURED_INSTANCE = 4194303;

  public static BBacnetObjectIdentifier make(int objectType, int instance)
  {
    return new BBacnetObjectIdentifier(objectType, instance);
  }

  public static BBacnetObjectIdentifier make(int objectType)
  {
    return new BBacnetObjectIdentifier(objectType, UNCONFIGURED_INSTANCE);
  }

  private BBacnetObjectIdentifier(int objectType, int instance)
  {
    this.objectType = objectType;
    this.instance = instance;
  }

  public int getObjectType() { return objectType; }
  public int getInstanceNumber() { return instance; }
  public boolean isValue() { return !equals(DEFAULT); }
  /** Whether the type and instance lie in their ranges and the instance is configured. */
  public boolean isValid() { return objectType >= 0 && objectType < 1024 && instance >= 0 && instance < UNCONFIGURED_INSTANCE; }

  public boolean equals(Object o)
  {
    if (!(o instanceof BBacnetObjectIdentifier)) return false;
    BBacnetObjectIdentifier x = (BBacnetObjectIdentifier)o;
    return x.objectType == objectType && x.instance == instance;
  }

  public int hashCode() { return (objectType << 22) ^ instance; }

  public String encodeToString() { return BBacnetObjectType.tag(objectType) + ":" + instance; }

  public BObject decodeFromString(String s)
  {
    int c = s.lastIndexOf(':');
    if (c < 0) throw new IllegalArgumentException("objectId " + s);
    String t = s.substring(0, c).trim();
    int type;
    try { type = Integer.parseInt(t); }
    catch (NumberFormatException e) { type = BBacnetObjectType.make(t).getOrdinal(); }
    return make(type, Integer.parseInt(s.substring(c + 1).trim()));
  }

  /** The type tag and the instance without separator, for names. */
  public String toShortString() { return BBacnetObjectType.tag(objectType) + instance; }
  public String toString(Context cx) { return encodeToString(); }

  private final int objectType;
  private final int instance;

  public static final BBacnetObjectIdentifier DEFAULT = new BBacnetObjectIdentifier(1023, UNCONFIGURED_INSTANCE);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectIdentifier.class);
}

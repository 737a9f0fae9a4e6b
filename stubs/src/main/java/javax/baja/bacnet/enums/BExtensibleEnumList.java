// Stand-in for the host framework's per-device list of extensible enumerations: the standard ranges plus the
// proprietary values (property ids and others) learned from the device.
package javax.baja.bacnet.enums;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class BExtensibleEnumList extends BComponent
{
  /** Facets for object type values; the stand-in device names only the standard types. */
  public BFacets getObjectTypeFacets() { return BFacets.make(BFacets.RANGE, BBacnetObjectType.DEFAULT.getRange()); }

  /** The property identifiers: the standard ones plus those added from the device. */
  public synchronized BEnumRange getPropertyIdRange()
  {
    Map<Integer, String> all = new LinkedHashMap<>();
    BEnumRange std = BBacnetPropertyIdentifier.DEFAULT.getRange();
    for (int o : std.getOrdinals()) all.put(o, std.getTag(o));
    all.putAll(propertyIds);
    int[] ords = new int[all.size()];
    String[] tags = new String[all.size()];
    int i = 0;
    for (Map.Entry<Integer, String> e : all.entrySet()) { ords[i] = e.getKey(); tags[i++] = e.getValue(); }
    return BEnumRange.make(ords, tags);
  }

  public synchronized void addNewPropertyId(String name, int id) { propertyIds.put(id, name); }

  /** The range of an enumeration type (given by type spec), extended with what the device added. */
  public BEnumRange getEnumRange(String typeSpec)
  {
    if (BBacnetPropertyIdentifier.TYPE.getTypeSpec().toString().equals(typeSpec)) return getPropertyIdRange();
    try { return ((BEnum)BTypeSpec.make(typeSpec).getInstance()).getRange(); }
    catch (Exception e) { return BEnumRange.make(new String[0]); }
  }

  private final Map<Integer, String> propertyIds = new LinkedHashMap<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExtensibleEnumList.class);
}

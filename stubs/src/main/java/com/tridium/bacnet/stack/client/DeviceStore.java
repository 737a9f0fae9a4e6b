// Stand-in for a field device: the objects and properties of one BACnet device, held in memory and seeded
// from the station's device component (its proxy points and configuration objects) on first contact.
package com.tridium.bacnet.stack.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetObject;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetEventState;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BControlPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/**
 * Holds each object as an ordered map from property id to value. object() creates an entry with
 * its identifier, type and a four-bit bit string. The constructor fills in the device object, then
 * walks the device's components, seeding proxy points, schedule exports and BBacnetObjects without
 * descending into nested devices. read returns copies and handles array indexes, while write sends
 * a commandable present value through a sixteen-slot priority array. Every public access is
 * synchronized on the store.
 */
public class DeviceStore
{
  public static final int OBJECT = 1, PROPERTY = 2, SERVICES = 5;
  public static final int UNKNOWN_OBJECT = 31, UNKNOWN_PROPERTY = 32, INVALID_INDEX = 42, WRITE_ACCESS_DENIED = 40;

  DeviceStore(BBacnetDevice device)
  {
    deviceId = device.getObjectId();
    Map<Integer, BValue> d = object(deviceId);
    d.put(77, BString.make(device.getName()));
    d.put(120, BBacnetUnsigned.make(device.getVendorId()));
    d.put(70, BString.make(device.getModelName()));
    d.put(62, BBacnetUnsigned.make(1476));
    d.put(112, BBacnetEventState.normal);
    d.put(203, new BBacnetTimeStamp(BAbsTime.now()));
    seed(device);
  }

  private void seed(BComponent c)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BBacnetProxyExt) seedPoint((BBacnetProxyExt)k);
      else if (k instanceof com.tridium.bacnet.schedule.BBacnetScheduleExport) seedSchedule((com.tridium.bacnet.schedule.BBacnetScheduleExport)k);
      else if (k instanceof BBacnetObject) seedObject((BBacnetObject)k);
      if (!(k instanceof BBacnetDevice)) seed(k);
    }
  }

  private void seedPoint(BBacnetProxyExt ext)
  {
    BBacnetObjectIdentifier id = ext.getObjectId();
    if (!id.isValue()) return;
    Map<Integer, BValue> o = object(id);
    {
      if (ext.getParent() instanceof BControlPoint && !o.containsKey(77))
        o.put(77, BString.make(((BControlPoint)ext.getParent()).getName()));
    }
    BValue v = null;
    if (ext.getParent() instanceof BControlPoint)
    {
      BStatusValue sv = ((BControlPoint)ext.getParent()).getOutStatusValue();
      v = sv == null ? null : sv.getValueValue();
    }
    // an analog object's present value and relinquish default are BACnet REALs
    int t = id.getObjectType();
    if ((t == 0 || t == 1 || t == 2) && v instanceof javax.baja.sys.BDouble) v = javax.baja.sys.BFloat.make((float)((javax.baja.sys.BDouble)v).getDouble());
    int pid = ext.getPropertyId().getOrdinal();
    if (v != null && !o.containsKey(pid)) o.put(pid, v.newCopy());
    if (pid == 85 && isCommandable(id.getObjectType()) && v != null && !o.containsKey(87))
    {
      o.put(87, nullArray());
      o.put(104, v.newCopy());
    }
  }

  private void seedSchedule(com.tridium.bacnet.schedule.BBacnetScheduleExport e)
  {
    if (e.getObjectId().isValue()) object(e.getObjectId()).put(77, BString.make(e.getName()));
  }

  private void seedObject(BBacnetObject obj)
  {
    BBacnetObjectIdentifier id = obj.getObjectId();
    if (!id.isValue()) return;
    Map<Integer, BValue> o = object(id);
    o.put(77, BString.make(obj.getName()));
    for (Property p : obj.getPropertiesArray())
    {
      int pid = propertyId(p.getName());
      if (pid < 0 || pid == 75 || pid == 79) continue;
      o.put(pid, obj.get(p).newCopy());
    }
  }

  static int propertyId(String tag)
  {
    try { return BBacnetPropertyIdentifier.make(tag).getOrdinal(); }
    catch (Exception e) { return -1; }
  }

  static boolean isCommandable(int objectType)
  {
    return objectType == 1 || objectType == 2 || objectType == 4 || objectType == 5
      || objectType == 14 || objectType == 19 || objectType == 40 || objectType == 45;
  }

  static BBacnetArray nullArray()
  {
    BBacnetArray a = new BBacnetArray();
    List<BValue> l = new ArrayList<>();
    for (int i = 0; i < 16; i++) l.add(BBacnetNull.DEFAULT);
    a.setElements(l);
    return a;
  }

  /** The object's properties, created with its identifier and type when new. */
  public synchronized Map<Integer, BValue> object(BBacnetObjectIdentifier id)
  {
    Map<Integer, BValue> o = objects.get(id);
    if (o == null)
    {
      o = new LinkedHashMap<>();
      o.put(75, id);
      o.put(79, BBacnetObjectType.make(id.getObjectType()));
      o.put(111, BBacnetBitString.make(new boolean[4]));
      objects.put(id, o);
    }
    return o;
  }


  public synchronized List<BBacnetObjectIdentifier> getObjectIds() { return new ArrayList<>(objects.keySet()); }

  /** Reads a property; index -1 is the whole value, 0 an array's size, n its n-th element. */
  public synchronized BValue read(BBacnetObjectIdentifier id, int pid, int index) throws ErrorException
  {
    Map<Integer, BValue> o = objects.get(id);
    if (o == null) throw new ErrorException(OBJECT, UNKNOWN_OBJECT, "unknown object " + id);
    BValue v;
    if (pid == 76 && id.equals(deviceId)) v = objectList();
    else v = o.get(pid);
    if (v == null) throw new ErrorException(PROPERTY, UNKNOWN_PROPERTY, "unknown property " + BBacnetPropertyIdentifier.tag(pid));
    if (index < 0) return v.newCopy();
    if (!(v instanceof BBacnetArray)) throw new ErrorException(PROPERTY, INVALID_INDEX, "not an array");
    BBacnetArray a = (BBacnetArray)v;
    if (index == 0) return BBacnetUnsigned.make(a.getSize());
    if (index > a.getSize()) throw new ErrorException(PROPERTY, INVALID_INDEX, "index " + index);
    return a.getElement(index).newCopy();
  }

  private BBacnetArray objectList()
  {
    BBacnetArray a = new BBacnetArray();
    a.setElements(new ArrayList<BValue>(objects.keySet()));
    return a;
  }

  /** The property ids the object holds. */
  public synchronized List<Integer> propertyIds(BBacnetObjectIdentifier id) throws ErrorException
  {
    Map<Integer, BValue> o = objects.get(id);
    if (o == null) throw new ErrorException(OBJECT, UNKNOWN_OBJECT, "unknown object " + id);
    return new ArrayList<>(o.keySet());
  }

  /**
   * Writes a property. The present value of a commandable object is written into its priority
   * array at the priority (16 when none is given), NULL relinquishes it, and the present value
   * becomes the highest priority value set, or the relinquish default.
   */
  public synchronized void write(BBacnetObjectIdentifier id, int pid, int index, BValue v, int priority) throws ErrorException
  {
    Map<Integer, BValue> o = objects.get(id);
    if (o == null) throw new ErrorException(OBJECT, UNKNOWN_OBJECT, "unknown object " + id);
    if (pid == 75 || pid == 79) throw new ErrorException(PROPERTY, WRITE_ACCESS_DENIED, "read only");
    if (pid == 85 && o.get(87) instanceof BBacnetArray)
    {
      int prio = priority < 1 || priority > 16 ? 16 : priority;
      BBacnetArray pa = (BBacnetArray)o.get(87);
      List<BValue> l = pa.getElements();
      // For example, priority 8 sets list index 7. The present value then becomes the first
      // non-null slot, so a later write at priority 16 leaves it unchanged.
      l.set(prio - 1, v);
      pa.setElements(l);
      BValue pv = o.get(104);
      for (BValue e : l) if (!(e instanceof BBacnetNull)) { pv = e; break; }
      if (pv != null) o.put(85, pv.newCopy());
      return;
    }
    if (index > 0)
    {
      BValue cur = o.get(pid);
      if (!(cur instanceof BBacnetArray)) throw new ErrorException(PROPERTY, INVALID_INDEX, "not an array");
      List<BValue> l = ((BBacnetArray)cur).getElements();
      if (index > l.size()) throw new ErrorException(PROPERTY, INVALID_INDEX, "index " + index);
      l.set(index - 1, v);
      ((BBacnetArray)cur).setElements(l);
      return;
    }
    // A whole-value write stores v itself, not a copy. It accepts any property id, even one the
    // object lacked, whereas a BACnet device answers an unknown-property error.
    o.put(pid, v);
  }

  /** The priority the present value comes from, 0 when it is the relinquish default. */
  public synchronized int activePriority(BBacnetObjectIdentifier id)
  {
    Map<Integer, BValue> o = objects.get(id);
    if (o == null || !(o.get(87) instanceof BBacnetArray)) return 0;
    List<BValue> l = ((BBacnetArray)o.get(87)).getElements();
    for (int i = 0; i < l.size(); i++) if (!(l.get(i) instanceof BBacnetNull)) return i + 1;
    return 0;
  }

  final BBacnetObjectIdentifier deviceId;
  private final Map<BBacnetObjectIdentifier, Map<Integer, BValue>> objects = new LinkedHashMap<>();
}

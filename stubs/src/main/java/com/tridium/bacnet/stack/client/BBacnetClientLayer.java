// Stand-in for the host framework's BACnet client layer: the confirmed services, answered by the in-memory
// device stores (one per device address) instead of a network.
package com.tridium.bacnet.stack.client;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.asn.NEventSummary;
import com.tridium.bacnet.asn.NReadAccessResult;
import com.tridium.bacnet.asn.NReadAccessSpec;
import com.tridium.bacnet.asn.NReadPropertyResult;
import com.tridium.bacnet.asn.NWriteAccessSpec;
import com.tridium.bacnet.stack.BBacnetStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetListOf;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetObjectPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetEventState;
import javax.baja.bacnet.enums.BBacnetNotifyType;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.bacnet.io.PropertyReference;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BValue;

/**
 * Answers the client services from one DeviceStore per address rather than over a network. Stores
 * are cached by the address's string form and built on first use from the device with that
 * address, found under the parent network or the default network; a missing device throws a
 * TransactionException. Values cross as ASN bytes through AsnUtil, and per-property errors in
 * multi-reads become error results instead of exceptions.
 */
public class BBacnetClientLayer
{
  public BBacnetClientLayer(BBacnetStack stack) { this.stack = stack; }

//////////////////////////////////////////////////////////////// devices

  /** The store of the device at that address, seeded from the station's device the first time. */
  public DeviceStore getDeviceStore(BBacnetAddress address) throws BacnetException
  {
    String key = String.valueOf(address);
    synchronized (stores)
    {
      DeviceStore s = stores.get(key);
      if (s != null) return s;
      BBacnetDevice d = findDevice(address);
      if (d == null) throw new com.tridium.bacnet.stack.transport.TransactionException("timeout: no device at " + address);
      s = new DeviceStore(d);
      stores.put(key, s);
      return s;
    }
  }

  private BBacnetDevice findDevice(BBacnetAddress address)
  {
    BBacnetNetwork n = stack.getParent() instanceof BBacnetNetwork ? (BBacnetNetwork)stack.getParent() : BBacnetNetwork.bacnet();
    return n == null ? null : find(n, address);
  }

  private static BBacnetDevice find(BComponent c, BBacnetAddress address)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BBacnetDevice && ((BBacnetDevice)k).getAddress().equals(address)) return (BBacnetDevice)k;
      BBacnetDevice d = find(k, address);
      if (d != null) return d;
    }
    return null;
  }

//////////////////////////////////////////////////////////////// read / write

  public byte[] readProperty(BBacnetAddress a, BBacnetObjectIdentifier o, int p) throws BacnetException
  {
    return readProperty(a, o, p, -1);
  }

  public byte[] readProperty(BBacnetAddress a, BBacnetObjectIdentifier o, int p, int index) throws BacnetException
  {
    return encode(getDeviceStore(a).read(o, p, index));
  }

  public void writeProperty(BBacnetAddress a, BBacnetObjectIdentifier o, int p, int index, byte[] value, int priority)
    throws BacnetException
  {
    getDeviceStore(a).write(o, p, index, AsnUtil.asnToValue(value), priority);
  }

  public void writeProperty(BBacnetAddress a, BBacnetObjectIdentifier o, int p, int index, byte[] value)
    throws BacnetException
  {
    writeProperty(a, o, p, index, value, -1);
  }

  private static byte[] encode(BValue v)
  {
    return AsnUtil.toAsn(v);
  }

  /** ReadPropertyMultiple over several objects: one NReadAccessResult per NReadAccessSpec. */
  public Vector readPropertyMultiple(BBacnetAddress a, Vector specs) throws BacnetException
  {
    DeviceStore s = getDeviceStore(a);
    Vector out = new Vector();
    for (Object x : specs)
    {
      NReadAccessSpec spec = (NReadAccessSpec)x;
      NReadAccessResult r = new NReadAccessResult(spec.getObjectId());
      for (PropertyReference ref : spec.getListOfPropertyReferences())
      {
        int pid = ref.getPropertyId();
        if (pid == 8 || pid == 80 || pid == 105)
        {
          for (int id : s.propertyIds(spec.getObjectId()))
            r.add(new NReadPropertyResult(id, -1, encode(s.read(spec.getObjectId(), id, -1))));
          continue;
        }
        try { r.add(new NReadPropertyResult(pid, ref.getPropertyArrayIndex(), encode(s.read(spec.getObjectId(), pid, ref.getPropertyArrayIndex())))); }
        catch (ErrorException e) { r.add(new NReadPropertyResult(pid, ref.getPropertyArrayIndex(), e)); }
      }
      out.add(r);
    }
    return out;
  }

  /** ReadPropertyMultiple of one object: one NReadPropertyResult per property reference. */
  public Vector readPropertyMultiple(BBacnetAddress a, BBacnetObjectIdentifier o, Vector refs) throws BacnetException
  {
    DeviceStore s = getDeviceStore(a);
    Vector out = new Vector();
    for (Object x : refs)
    {
      PropertyReference ref = (PropertyReference)x;
      try { out.add(new NReadPropertyResult(ref.getPropertyId(), ref.getPropertyArrayIndex(), encode(s.read(o, ref.getPropertyId(), ref.getPropertyArrayIndex())))); }
      catch (ErrorException e) { out.add(new NReadPropertyResult(ref.getPropertyId(), ref.getPropertyArrayIndex(), e)); }
    }
    return out;
  }

  /** WritePropertyMultiple: writes in order and stops at the first failure, naming the property. */
  public void writePropertyMultiple(BBacnetAddress a, Vector specs) throws BacnetException
  {
    DeviceStore s = getDeviceStore(a);
    for (Object x : specs)
    {
      NWriteAccessSpec spec = (NWriteAccessSpec)x;
      for (Object[] pv : spec.getListOfPropertyValues())
      {
        int pid = (Integer)pv[0];
        try { s.write(spec.getObjectId(), pid, (Integer)pv[1], AsnUtil.asnToValue((byte[])pv[2]), (Integer)pv[3]); }
        catch (ErrorException e)
        {
          // Rethrows the store's error with the failing object and property attached, and the
          // writes made earlier in the same request stay applied.
          throw new ErrorException(e.getErrorType().getErrorClass(), e.getErrorType().getErrorCode(), e.getMessage(),
            new BValue[] {new BBacnetObjectPropertyReference(spec.getObjectId(), pid, (Integer)pv[1])});
        }
      }
    }
  }

  public void addListElement(BBacnetAddress a, BBacnetObjectIdentifier o, int p, int index, byte[] elements) throws BacnetException
  {
    listChange(a, o, p, elements, true);
  }

  public void removeListElement(BBacnetAddress a, BBacnetObjectIdentifier o, int p, int index, byte[] elements) throws BacnetException
  {
    listChange(a, o, p, elements, false);
  }

  /**
   * The array index given to addListElement and removeListElement never reaches this method, so
   * the whole property value is always read and rewritten.
   */
  private void listChange(BBacnetAddress a, BBacnetObjectIdentifier o, int p, byte[] elements, boolean add) throws BacnetException
  {
    DeviceStore s = getDeviceStore(a);
    BValue cur;
    try { cur = s.read(o, p, -1); }
    catch (ErrorException e) { if (!add) throw e; cur = new BBacnetListOf(); }
    if (!(cur instanceof BBacnetListOf)) throw new ErrorException(DeviceStore.SERVICES, 0, "not a list");
    List<BValue> l = ((BBacnetListOf)cur).getElements();
    for (BValue e : AsnUtil.asnToValues(elements))
    {
      boolean found = false;
      for (int i = 0; i < l.size(); i++)
        if (l.get(i).equivalent(e)) { found = true; if (!add) { l.remove(i); break; } }
      if (add && !found) l.add(e);
    }
    ((BBacnetListOf)cur).setElements(l);
    s.write(o, p, -1, cur, -1);
  }

//////////////////////////////////////////////////////////////// alarms

  /** GetEventInformation: a summary of each object whose event state is not normal or that has unacked transitions. */
  public Vector getEventInformation(BBacnetAddress a, BBacnetObjectIdentifier last) throws BacnetException
  {
    // The last argument is ignored: every matching object comes back in one response, with no
    // paging after it.
    DeviceStore s = getDeviceStore(a);
    Vector out = new Vector();
    for (BBacnetObjectIdentifier id : s.getObjectIds())
    {
      int state = ordinal(s, id, 36);
      BBacnetBitString acked = bits(s, id, 0, new boolean[] {true, true, true});
      boolean allAcked = acked.getBit(0) && acked.getBit(1) && acked.getBit(2);
      if (state <= 0 && allAcked) continue;
      BBacnetTimeStamp[] ts = new BBacnetTimeStamp[] {new BBacnetTimeStamp(), new BBacnetTimeStamp(), new BBacnetTimeStamp()};
      try
      {
        BValue v = s.read(id, 130, -1);
        if (v instanceof BBacnetArray)
          for (int i = 0; i < 3 && i < ((BBacnetArray)v).getSize(); i++) ts[i] = (BBacnetTimeStamp)((BBacnetArray)v).getElement(i + 1);
      }
      catch (ErrorException e) { }
      // Event priorities are fixed at 255 here instead of being taken from the object's
      // notification class.
      int[] prios = {255, 255, 255};
      out.add(new NEventSummary(id, BBacnetEventState.make(Math.max(0, state)), acked, ts,
        BBacnetNotifyType.make(Math.max(0, ordinal(s, id, 72))), bits(s, id, 35, new boolean[] {true, true, true}), prios));
    }
    return out;
  }

  /** AcknowledgeAlarm: sets the acked bit of the transition (0 offnormal, 1 fault, 2 normal). */
  public void acknowledgeAlarm(BBacnetAddress a, BBacnetObjectIdentifier o, int transition) throws BacnetException
  {
    DeviceStore s = getDeviceStore(a);
    boolean[] b = bits(s, o, 0, new boolean[] {true, true, true}).getBits();
    if (transition >= 0 && transition < b.length) b[transition] = true;
    s.write(o, 0, -1, BBacnetBitString.make(b), -1);
  }

  private static int ordinal(DeviceStore s, BBacnetObjectIdentifier id, int pid)
  {
    try
    {
      BValue v = s.read(id, pid, -1);
      if (v instanceof BEnum) return ((BEnum)v).getOrdinal();
      if (v instanceof BBacnetUnsigned) return ((BBacnetUnsigned)v).getInt();
    }
    catch (ErrorException e) { }
    return -1;
  }

  private static BBacnetBitString bits(DeviceStore s, BBacnetObjectIdentifier id, int pid, boolean[] def)
  {
    try
    {
      BValue v = s.read(id, pid, -1);
      if (v instanceof BBacnetBitString) return (BBacnetBitString)v;
    }
    catch (ErrorException e) { }
    return BBacnetBitString.make(def);
  }

  private final BBacnetStack stack;
  private final Map<String, DeviceStore> stores = new HashMap<>();
}

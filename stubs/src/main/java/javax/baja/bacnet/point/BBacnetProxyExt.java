// Stand-in for the host framework's BACnet proxy extension: the object and property of a device that a point
// stands for; polled from the device through the stack and read again on forceRead.
package javax.baja.bacnet.point;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetPoll;
import com.tridium.bacnet.stack.BBacnetStack;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.util.BIBacnetPollable;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetProxyExt extends BProxyExt implements BIBacnetPollable
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property propertyId = newProperty(0, BDynamicEnum.make(85), null);
  public static final Property propertyArrayIndex = newProperty(0, -1, null);
  public static final Property dataType = newProperty(0, "", null);
  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);
  public static final Property readStatus = newProperty(javax.baja.sys.Flags.READONLY, "unsubscribed", null);
  public static final Property writeStatus = newProperty(javax.baja.sys.Flags.READONLY, "readonly", null);
  public static final Property conversion = newProperty(0, "default", null);

  public static final Action forceRead = newAction(0, null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public BDynamicEnum getPropertyId() { return (BDynamicEnum)get(propertyId); }
  public void setPropertyId(BDynamicEnum v) { set(propertyId, v, null); }
  public int getPropertyArrayIndex() { return getInt(propertyArrayIndex); }
  public void setPropertyArrayIndex(int v) { setInt(propertyArrayIndex, v, null); }
  public String getDataType() { return getString(dataType); }
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }

  public void forceRead() { invoke(forceRead, null, null); }

  /** The policy named by tuningPolicyName in the network's map, or its default. */
  public BTuningPolicy getTuningPolicy()
  {
    BBacnetNetwork n = getNetwork() instanceof BBacnetNetwork ? (BBacnetNetwork)getNetwork() : null;
    return n == null ? new BBacnetTuningPolicy() : n.getTuningPolicies().getPolicy(getTuningPolicyName());
  }

  /** Reads the value from the device now. */
  public void doForceRead()
  {
    BBacnetPoll poll = pollService();
    if (poll != null) poll.poll(this);
  }

  private BBacnetPoll pollService()
  {
    BBacnetDevice d = device();
    if (d == null || !(d.getNetwork() instanceof BBacnetNetwork)) return null;
    BBacnetNetwork n = (BBacnetNetwork)d.getNetwork();
    return ((BBacnetStack)n.getBacnetComm()).getNetwork().getIpPort().getPollService();
  }

  public void started() throws Exception
  {
    super.started();
    BBacnetPoll poll = pollService();
    // This stub subscribes to the poll service as soon as the extension starts enabled with a
    // valid object id, whether or not anything watches the point; the framework's proxy extensions
    // are polled only while their point is subscribed, through the readSubscribed and
    // readUnsubscribed callbacks.
    if (poll != null && getEnabled() && getObjectId().isValue()) poll.subscribe(this);
  }

  public void stopped() throws Exception
  {
    BBacnetPoll poll = pollService();
    if (poll != null) poll.unsubscribe(this);
    super.stopped();
  }

////////////////////////////////////////////////////////////////
// BIBacnetPollable
////////////////////////////////////////////////////////////////

  public int getPollableType() { return 1; }

  public BPollFrequency getPollFrequency()
  {
    BTuningPolicy p = getTuningPolicy();
    return p instanceof BBacnetTuningPolicy ? ((BBacnetTuningPolicy)p).getPollFrequency() : BPollFrequency.normal;
  }

  public BBacnetDevice device() { return getDevice() instanceof BBacnetDevice ? (BBacnetDevice)getDevice() : null; }

  public PollListEntry[] getPollListEntries()
  {
    return new PollListEntry[] {new PollListEntry(getObjectId(), getPropertyId().getOrdinal(), getPropertyArrayIndex(), device(), this)};
  }

  public void fromEncodedValue(byte[] encodedValue, BStatus status, Context cx)
  {
    try { readOk(toPointValue(AsnUtil.asnToValue(encodedValue))); }
    catch (Exception e) { readFail(e.toString()); }
  }

  /** The device's value in the form of the parent point's value. */
  protected abstract BValue toPointValue(BValue deviceValue);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetProxyExt.class);
}

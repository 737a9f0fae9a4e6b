// Stand-in for the host framework's BACnet object of a device's configuration: its properties are slots named
// by their BACnet tags, uploaded from and downloaded to the device through the stack, and polled when listed.
package javax.baja.bacnet;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import java.util.ArrayList;
import java.util.logging.Logger;
import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.util.BIBacnetPollable;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BBacnetObject extends BComponent implements BIBacnetPollable
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, pid(75, 12));
  public static final Property objectName = newProperty(0, "", pid(77, 7));
  public static final Property objectType = newProperty(0, BBacnetObjectType.device, pid(79, 9));
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  public static final Property status = newProperty(javax.baja.sys.Flags.READONLY | javax.baja.sys.Flags.TRANSIENT, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Action upload = newAction(0, new BUploadParameters(), null);
  public static final Action download = newAction(0, new BDownloadParameters(), null);

  /** Slot facets naming the BACnet property id (pId) and ASN type (asn) of a property slot. */
  protected static BFacets pid(int propertyId, int asnType)
  {
    return BFacets.make(new String[] {"pId", "asn"}, new javax.baja.sys.BObject[] {javax.baja.sys.BInteger.make(propertyId), javax.baja.sys.BInteger.make(asnType)});
  }

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public String getObjectName() { return getString(objectName); }
  public BBacnetObjectType getObjectType() { return (BBacnetObjectType)get(objectType); }
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  public void upload(BUploadParameters p) { invoke(upload, p, null); }
  public void download(BDownloadParameters p) { invoke(download, p, null); }

  /** The configuration extension this object lives in. */
  public BComponent config()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BBacnetConfigDeviceExt) return (BComponent)p;
    return null;
  }

  public BBacnetDevice device()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BBacnetDevice) return (BBacnetDevice)p;
    return null;
  }

  public BBacnetDevice getDevice() { return device(); }

  /** The slot holding a BACnet property, found by its tag. */
  protected Property lookupBacnetProperty(int propertyId)
  {
    return getProperty(BBacnetPropertyIdentifier.tag(propertyId));
  }

  /** Reads every slot named by a BACnet tag from the device. */
  public void doUpload(BUploadParameters p, Context cx) throws Exception
  {
    for (Property prop : getPropertiesArray())
      if (propertyId(prop) >= 0) { try { readProperty(prop); } catch (BacnetException e) { log.fine("upload " + prop.getName() + ": " + e); } }
  }

  /** Writes every writable slot named by a BACnet tag to the device. */
  public void doDownload(BDownloadParameters p, Context cx) throws Exception
  {
    for (Property prop : getPropertiesArray())
    {
      int id = propertyId(prop);
      if (id < 0 || id == 75 || id == 79) continue;
      client().writeProperty(device().getAddress(), getObjectId(), id, -1, AsnUtil.toAsn(get(prop)), -1);
    }
  }

  /** Reads one property slot from the device. */
  public void readProperty(Property prop) throws BacnetException
  {
    int id = propertyId(prop);
    if (id < 0) return;
    byte[] v = client().readProperty(device().getAddress(), getObjectId(), id);
    set(prop, AsnUtil.fromAsn(v, get(prop)), noWrite);
  }

  private com.tridium.bacnet.stack.client.BBacnetClientLayer client()
  {
    return ((BBacnetStack)((BBacnetNetwork)device().getNetwork()).getBacnetComm()).getClient();
  }

  private static int propertyId(Property p)
  {
    if (p == objectId || p == objectType) return -1;
    int pid = p.getFacets().geti("pId", -1);
    if (pid >= 0) return pid;
    try { return BBacnetPropertyIdentifier.make(p.getName()).getOrdinal(); }
    catch (Exception e) { return -1; }
  }

  /** Slot facets for a property value of the described kind. */
  public BFacets makeFacets(PropertyInfo info, BValue value)
  {
    return BFacets.NULL;
  }

////////////////////////////////////////////////////////////////
// BIBacnetPollable
////////////////////////////////////////////////////////////////

  public int getPollableType() { return 2; }

  public PollListEntry[] getPollListEntries()
  {
    ArrayList l = polledProperties;
    if (l == null) return new PollListEntry[0];
    return (PollListEntry[])l.toArray(new PollListEntry[0]);
  }

  /** A polled value: it goes into the slot of that property. */
  public void readPolled(PollListEntry e, byte[] encodedValue)
  {
    Property p = lookupBacnetProperty(e.getPropertyId());
    if (p == null) return;
    try { set(p, AsnUtil.fromAsn(encodedValue, get(p)), noWrite); }
    catch (Exception ex) { readFail(ex.toString()); }
  }

  public void fromEncodedValue(byte[] encodedValue, BStatus status, Context cx) {}

  public void readFail(String failureMsg) { log.fine(this + " read failed: " + failureMsg); }

  protected ArrayList polledProperties;

  /** Context of changes that come from the device and must not be written back. */
  public static final Context noWrite = BacnetConst.noWrite;
  protected static final Lexicon lex = Lexicon.make("bacnet");
  protected static final Logger log = Logger.getLogger("bacnet.config");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObject.class);
}

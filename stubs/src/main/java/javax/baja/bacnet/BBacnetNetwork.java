// Stand-in for the host framework's BACnet network: the local device, the stack (over in-memory devices),
// the tuning policies and the worker; bacnet() gives the station's running network.
package javax.baja.bacnet;

import com.tridium.bacnet.stack.BBacnetStack;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.export.BLocalBacnetDevice;
import javax.baja.bacnet.io.BBacnetComm;
import javax.baja.bacnet.point.BBacnetTuningPolicyMap;
import javax.baja.bacnet.util.BBacnetWorker;
import javax.baja.bacnet.util.BIBacnetPollable;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetNetwork extends BDeviceNetwork
{
  public static final Property localDevice = newProperty(0, new BLocalBacnetDevice(), null);
  public static final Property bacnetComm = newProperty(0, new BBacnetStack(), null);
  public static final Property tuningPolicies = newProperty(0, new BBacnetTuningPolicyMap(), null);
  public static final Property worker = newProperty(0, new BBacnetWorker(), null);

  /** The station's BACnet network (the first started one still running). */
  public static BBacnetNetwork bacnet() { return running.isEmpty() ? null : running.get(0); }

  /** The local device of the station's BACnet network. */
  public static BLocalBacnetDevice localDevice() { return bacnet() == null ? new BLocalBacnetDevice() : bacnet().getLocalDevice(); }

  public BLocalBacnetDevice getLocalDevice() { return (BLocalBacnetDevice)get(localDevice); }
  public BBacnetComm getBacnetComm() { return (BBacnetComm)get(bacnetComm); }
  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }
  public BBacnetWorker getWorker() { return (BBacnetWorker)get(worker); }

  public void started() throws Exception
  {
    super.started();
    running.add(this);
  }

  public void stopped() throws Exception
  {
    running.remove(this);
    super.stopped();
  }

  /** The BACnet devices of this network. */
  public BBacnetDevice[] getDeviceList() { return getChildren(BBacnetDevice.class); }

  /** Runs network work on the network's worker. */
  public void postAsync(Runnable r) { getWorker().post(r); }

  /** Runs a write on the network's worker. */
  public void postWrite(Runnable r) { getWorker().post(r); }

  public com.tridium.bacnet.stack.BBacnetPoll getPollService(BIBacnetPollable p)
  {
    return ((BBacnetStack)getBacnetComm()).getNetwork().getIpPort().getPollService();
  }

  /** Address of the device with that identifier, or null. */
  public BBacnetAddress findDeviceAddress(BBacnetObjectIdentifier id)
  {
    BBacnetDevice d = findDevice(this, id);
    return d == null ? null : d.getAddress();
  }

  private static BBacnetDevice findDevice(BComponent c, BBacnetObjectIdentifier id)
  {
    for (BComponent k : c.getChildComponents())
    {
      if (k instanceof BBacnetDevice && ((BBacnetDevice)k).getObjectId().equals(id)) return (BBacnetDevice)k;
      BBacnetDevice d = findDevice(k, id);
      if (d != null) return d;
    }
    return null;
  }

  private static final java.util.List<BBacnetNetwork> running = new java.util.concurrent.CopyOnWriteArrayList<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetNetwork.class);
}

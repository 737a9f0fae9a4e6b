// Stand-in for the host framework's driver device: status, enabled, health, ping and upload/download actions.
package javax.baja.driver;

import javax.baja.driver.loadable.BDownloadParameters;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.driver.ping.BPingHealth;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDevice extends BComponent
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(0, "", null);
  public static final Property health = newProperty(0, new BPingHealth(), null);

  public static final Action ping = newAction(0, null);
  public static final Action upload = newAction(0, new BUploadParameters(), null);
  public static final Action download = newAction(0, new BDownloadParameters(), null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public BPingHealth getHealth() { return (BPingHealth)get(health); }

  public void ping() { invoke(ping, null, null); }
  public void upload(BUploadParameters p) { invoke(upload, p, null); }
  public void download(BDownloadParameters p) { invoke(download, p, null); }

  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  public BPingMonitor getMonitor()
  {
    BDeviceNetwork n = getNetwork();
    return n == null ? new BPingMonitor() : n.getMonitor();
  }

  public boolean isDown() { return getHealth().getDown(); }
  /** A fatal fault (e.g. a missing licence) stops all communication; the stand-in devices have none. */
  public boolean isFatalFault() { return false; }
  public boolean isDisabled() { return !getEnabled(); }
  public boolean isFault() { return getStatus().isFault(); }

  /** Pings the device; the stand-in counts a device as reachable when it is enabled. */
  public void doPing() throws Exception
  {
    if (getEnabled()) pingOk(); else pingFail("disabled");
  }

  public void pingOk()
  {
    set(health, getHealth().ok(), null);
    updateStatus();
  }

  public void pingFail(String reason)
  {
    set(health, getHealth().fail(reason), null);
    updateStatus();
  }

  /** Disabling or enabling the device updates its status at once, without waiting for a ping. */
  public void changed(Property p, Context cx)
  {
    if (p == enabled && isRunning()) updateStatus();
  }

  public void updateStatus()
  {
    int bits = 0;
    if (!getEnabled()) bits |= BStatus.DISABLED;
    if (getHealth().getDown()) bits |= BStatus.DOWN;
    set(status, BStatus.make(bits), null);
  }

  /** Uploads the device's configuration into its children; the base device has none of its own. */
  public void doUpload(BUploadParameters p, Context cx) throws Exception {}

  /** Downloads the children's configuration to the device; the base device has none of its own. */
  public void doDownload(BDownloadParameters p, Context cx) throws Exception {}

  public void descendantsStarted()
  {
    try { super.descendantsStarted(); }
    catch (Exception e) { throw new RuntimeException(e); }
  }

  /** Called once the station has started: the stand-in station calls it on reaching steady state. */
  public void stationStarted() throws Exception {}

  public void atSteadyState() throws Exception
  {
    super.atSteadyState();
    stationStarted();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDevice.class);
}

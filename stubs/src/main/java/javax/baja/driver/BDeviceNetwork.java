// Stand-in for the host framework's driver network: enabled flag, status, health and the ping monitor.
package javax.baja.driver;

import javax.baja.driver.ping.BPingHealth;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceNetwork extends BComponent
{
  /**
   * The framework's network status is read-only and transient, but this stub declares it with no
   * flags, so here it can be set and is saved with the component.
   */
  public static final Property status = newProperty(0, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property health = newProperty(0, new BPingHealth(), null);
  public static final Property monitor = newProperty(0, new BPingMonitor(), null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public BPingHealth getHealth() { return (BPingHealth)get(health); }
  public BPingMonitor getMonitor() { return (BPingMonitor)get(monitor); }
  public boolean isDisabled() { return !getEnabled(); }

  public Type getType() { return TYPE; }
  public static final javax.baja.sys.Property faultCause = newProperty(javax.baja.sys.Flags.READONLY, "", null);
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
  public String getFaultCause() { return getString(faultCause); }

  /** The licence feature of the network's driver module (vendor tridium); the licence manager decides. */
  public javax.baja.license.Feature getLicenseFeature()
  {
    return Sys.getLicenseManager().getFeature("tridium", getType().getModule().getModuleName());
  }
}

// Stand-in for the host framework's driver proxy extension: the point's value as read from and written to a device.
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyExt extends BAbstractProxyExt
{
  public static final Property status = newProperty(0, BStatus.ok, null);
  public static final Property faultCause = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);
  /** The last value read from and written to the device, as text. */
  public static final Property readValue = newProperty(javax.baja.sys.Flags.READONLY | javax.baja.sys.Flags.TRANSIENT, "", null);
  public static final Property writeValue = newProperty(javax.baja.sys.Flags.READONLY | javax.baja.sys.Flags.TRANSIENT, "", null);
  /** The facets of the value in the device; a driver's proxy keeps them. */
  public void setDeviceFacets(javax.baja.sys.BFacets v) {}

  public BStatus getStatus() { return (BStatus)get(status); }
  public String getFaultCause() { return getString(faultCause); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }

  public BDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDevice) return (BDevice)p;
    return null;
  }

  public BDeviceNetwork getNetwork()
  {
    BDevice d = getDevice();
    return d == null ? null : d.getNetwork();
  }

  /** A value read from the device: it becomes the parent point's out value. */
  public void readOk(BValue value)
  {
    setString(faultCause, "", null);
    set(status, BStatus.ok, null);
    BControlPoint p = getParentPoint();
    if (p == null || value == null) return;
    BStatusValue out = (BStatusValue)p.getOutStatusValue().newCopy();
    try { out.setValueValue(value); } catch (Exception e) { return; }
    out.setStatus(BStatus.ok);
    p.set(p.getOutProperty(), out, null);
  }

  public void readFail(String cause)
  {
    setString(faultCause, cause == null ? "" : cause, null);
    set(status, BStatus.fault, null);
  }

  /** A value written to the device: the write succeeded. */
  public void writeOk(BStatusValue written)
  {
    setString(faultCause, "", null);
    set(status, BStatus.ok, null);
  }

  /** Marks the value stale (or fresh) until the next read. */
  public void setStale(boolean v, javax.baja.sys.Context cx) { set(status, BStatus.make(getStatus(), BStatus.STALE, v), cx); }

  public void writeFail(String cause)
  {
    setString(faultCause, cause == null ? "" : cause, null);
    set(status, BStatus.fault, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyExt.class);
}

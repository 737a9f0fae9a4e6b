// Stand-in for the host framework's ping health: down flag, last ok/fail times and last fail cause.
package javax.baja.driver.ping;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPingHealth extends BStruct
{
  public static final Property down = newProperty(0, false, null);
  public static final Property lastOkTime = newProperty(0, BAbsTime.DEFAULT, null);
  public static final Property lastFailTime = newProperty(0, BAbsTime.DEFAULT, null);
  public static final Property lastFailCause = newProperty(0, "", null);

  public BPingHealth() {}

  public boolean getDown() { return getBoolean(down); }
  public boolean isDown() { return getDown(); }
  public boolean inFailure() { return getDown(); }
  public String getLastFailCause() { return getString(lastFailCause); }

  public BPingHealth ok()
  {
    BPingHealth h = (BPingHealth)newCopy();
    h.setBoolean(down, false, null);
    h.set(lastOkTime, BAbsTime.now(), null);
    return h;
  }

  public BPingHealth fail(String cause)
  {
    BPingHealth h = (BPingHealth)newCopy();
    h.setBoolean(down, true, null);
    h.set(lastFailTime, BAbsTime.now(), null);
    h.setString(lastFailCause, cause == null ? "" : cause, null);
    return h;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPingHealth.class);
}

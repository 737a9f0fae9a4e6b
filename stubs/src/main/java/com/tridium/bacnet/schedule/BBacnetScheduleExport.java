// Stand-in for the host framework's BACnet schedule export: writes the supervisor schedule (or calendar) to the
// device's schedule object through the stack on execute.
package com.tridium.bacnet.schedule;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetScheduleExport extends BScheduleExport
{
  /** Schedule object properties: weekly schedule, exception schedule, schedule default, date list. */
  public static final int WEEKLY_SCHEDULE = 123, EXCEPTION_SCHEDULE = 38, SCHEDULE_DEFAULT = 174, DATE_LIST = 23;

  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property dataType = newProperty(0, "", null);
  public static final Property writeEnumAs = newProperty(0, BDynamicEnum.make(0, BEnumRange.make(new String[] {
    AsnUtil.getAsnTypeName(2), AsnUtil.getAsnTypeName(9), AsnUtil.getAsnTypeName(3)})), null);
  public static final Property priorityForWriting = newProperty(0, 16, null);
  public static final Property outOfService = newProperty(0, false, null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public String getDataType() { return getString(dataType); }
  public void setDataType(String v) { setString(dataType, v == null ? "" : v, null); }
  public BDynamicEnum getWriteEnumAs() { return (BDynamicEnum)get(writeEnumAs); }
  public void setWriteEnumAs(javax.baja.sys.BEnum v) { set(writeEnumAs, v instanceof BDynamicEnum ? v : BDynamicEnum.make(v.getOrdinal()), null); }
  public int getPriorityForWriting() { return getInt(priorityForWriting); }

  public BBacnetDevice getBacnetDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BBacnetDevice) return (BBacnetDevice)p;
    return null;
  }

  protected BBacnetClientLayer client()
  {
    return ((BBacnetStack)((BBacnetNetwork)getBacnetDevice().getNetwork()).getBacnetComm()).getClient();
  }

  /** The id of the supervisor schedule: its ord as text, empty when none is set. */
  public String getSupervisorId() { BOrd o = getSupervisorOrd(); return o == null || o.isNull() ? "" : o.toString(); }

  /** The schedule this export writes, if the supervisor is one. */
  public javax.baja.schedule.BAbstractSchedule getExportableSchedule()
  {
    try { BComponent s = getSupervisor(); return s instanceof javax.baja.schedule.BAbstractSchedule ? (javax.baja.schedule.BAbstractSchedule)s : null; }
    catch (Exception e) { return null; }
  }

  /** The schedule component the supervisor ord names. */
  public BComponent getSupervisor()
  {
    BOrd ord = getSupervisorOrd();
    if (ord == null || ord.isNull()) return null;
    return (BComponent)ord.get(this);
  }

  /** Writes each schedule slot of the supervisor to the device object's matching property. */
  protected void doExport() throws Exception
  {
    BComponent s = getSupervisor();
    if (s == null) throw new IllegalStateException("no supervisor schedule");
    BBacnetDevice d = getBacnetDevice();
    for (int i = 0; i < SLOTS.length; i++)
    {
      BValue v = s.get(SLOTS[i]);
      if (v == null) continue;
      if (v instanceof javax.baja.status.BStatusValue) v = ((javax.baja.status.BStatusValue)v).getValueValue();
      client().getDeviceStore(d.getAddress()).write(getObjectId(), IDS[i], -1, v.newCopy(), getPriorityForWriting());
    }
  }

  /** Supervisor slots and the schedule object properties they go to. */
  protected static final String[] SLOTS = {"schedule", "defaultOutput", "dateList"};
  protected static final int[] IDS = {WEEKLY_SCHEDULE, SCHEDULE_DEFAULT, DATE_LIST};

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleExport.class);
}

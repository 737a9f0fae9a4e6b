// Stand-in for the host framework's BACnet schedule codec helper: decodes schedule values from an ASN stream.
package com.tridium.bacnet.schedule;

import com.tridium.bacnet.asn.AsnInputStream;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.schedule.BDateSchedule;
import javax.baja.sys.BValue;

public class ScheduleSupport4
{
  public ScheduleSupport4() {}

  /** Reads one date from the stream. */
  public BDateSchedule decodeDate(AsnInput in) throws AsnException
  {
    BValue v = ((AsnInputStream)in).next();
    if (v instanceof BDateSchedule) return (BDateSchedule)v;
    throw new AsnException("not a date: " + v);
  }

  protected BBacnetScheduleDeviceExt devext;
}

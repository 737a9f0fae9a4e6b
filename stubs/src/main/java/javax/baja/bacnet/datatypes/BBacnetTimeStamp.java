// Stand-in for the host framework's BACnet time stamp (choice 0 time, 1 sequence number, 2 date-time).
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTimeStamp extends BStruct implements BIBacnetDataType
{
  public static final int TIME = 0;
  public static final int SEQUENCE_NUMBER = 1;
  public static final int DATE_TIME = 2;

  public static final Property choice = newProperty(0, DATE_TIME, null);
  public static final Property time = newProperty(0, BBacnetTime.DEFAULT, null);
  public static final Property sequenceNumber = newProperty(0, BBacnetUnsigned.make(0L), null);
  public static final Property dateTime = newProperty(0, new BBacnetDateTime(), null);

  public BBacnetTimeStamp() {}
  public BBacnetTimeStamp(BBacnetDateTime dt) { setDateTime(dt); }
  public BBacnetTimeStamp(BAbsTime t) { setDateTime(new BBacnetDateTime(t)); }

  public int getChoice() { return getInt(choice); }
  public void setChoice(int v) { setInt(choice, v, null); }
  public BBacnetTime getTime() { return (BBacnetTime)get(time); }
  public BBacnetUnsigned getSequenceNumber() { return (BBacnetUnsigned)get(sequenceNumber); }
  public BBacnetDateTime getDateTime() { return (BBacnetDateTime)get(dateTime); }
  public void setDateTime(BBacnetDateTime v) { setChoice(DATE_TIME); set(dateTime, v, null); }

  public BAbsTime toBAbsTime()
  {
    if (getChoice() == DATE_TIME) return getDateTime().toBAbsTime();
    if (getChoice() == TIME && !getTime().isAnyUnspecified())
    {
      BAbsTime now = BAbsTime.now();
      return BAbsTime.make(now.getMillis() - now.getTimeOfDayMillis() + getTime().getMillis());
    }
    return BAbsTime.DEFAULT;
  }

  public String toString(Context cx)
  {
    if (getChoice() == SEQUENCE_NUMBER) return getSequenceNumber().toString(cx);
    if (getChoice() == TIME) return getTime().toString(cx);
    return getDateTime().toString(cx);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTimeStamp.class);
}

// Stand-in for the host framework's alarm record: one alarm of a source, its states, class and data facets.
package javax.baja.alarm;

import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

public class BAlarmRecord
  extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public static final Property uuid = newProperty(0, BUuid.DEFAULT, null);
  public static final Property sourceState = newProperty(0, BSourceState.normal, null);
  public static final Property ackState = newProperty(0, BAckState.acked, null);
  public static final Property ackRequired = newProperty(0, false, null);
  public static final Property source = newProperty(0, BOrdList.NULL, null);
  public static final Property alarmClass = newProperty(0, "", null);
  public static final Property priority = newProperty(0, 255, null);
  public static final Property normalTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property lastUpdate = newProperty(0, BAbsTime.NULL, null);
  public static final Property alarmData = newProperty(0, BFacets.NULL, null);

  public BAbsTime getTimestamp() { return (BAbsTime) get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }
  public BUuid getUuid() { return (BUuid) get(uuid); }
  public void setUuid(BUuid v) { set(uuid, v, null); }
  public BSourceState getSourceState() { return (BSourceState) get(sourceState); }
  public void setSourceState(BSourceState v) { set(sourceState, v, null); }
  public BAckState getAckState() { return (BAckState) get(ackState); }
  public void setAckState(BAckState v) { set(ackState, v, null); }
  public boolean getAckRequired() { return getBoolean(ackRequired); }
  public void setAckRequired(boolean v) { setBoolean(ackRequired, v, null); }
  public BOrdList getSource() { return (BOrdList) get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }
  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }
  public BAbsTime getNormalTime() { return (BAbsTime) get(normalTime); }
  public void setNormalTime(BAbsTime v) { set(normalTime, v, null); }
  public BAbsTime getLastUpdate() { return (BAbsTime) get(lastUpdate); }
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }
  public BFacets getAlarmData() { return (BFacets) get(alarmData); }
  public void setAlarmData(BFacets v) { set(alarmData, v, null); }

  public static final Property ackTime = newProperty(0, BAbsTime.NULL, null);
  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);

  public Type getType() { return TYPE; }

  public BAlarmRecord() {}

  /** A new record of a source with a fresh uuid, stamped now. */
  public BAlarmRecord(BOrdList source, String alarmClass, BFacets alarmData)
  {
    setSource(source);
    setAlarmClass(alarmClass);
    setAlarmData(alarmData == null ? BFacets.NULL : alarmData);
    setUuid(BUuid.make());
    setTimestamp(BAbsTime.now());
  }

  /** A new record whose source is the component, stamped now; a null uuid gets a fresh one. */
  public BAlarmRecord(javax.baja.sys.BComponent source, String alarmClass, BFacets alarmData, BUuid id)
  {
    this(source == null ? BOrdList.NULL : BOrdList.make(source.getSlotPathOrd()), alarmClass, alarmData);
    if (id != null && !id.isNull()) setUuid(id);
  }

  public BAbsTime getAckTime() { return (BAbsTime) get(ackTime); }

  /** Marks the record acknowledged now. */
  public void ackAlarm()
  {
    setAckState(BAckState.acked);
    set(ackTime, BAbsTime.now(), null);
  }

  /** The transition that made this record: the one into its source state. */
  public BSourceState getAlarmTransition() { return getSourceState(); }

  public BObject getAlarmFacet(String name) { return getAlarmData().get(name); }

  /** The value that raised the alarm, kept in the alarm data under "alarmValue" (null when absent). */
  public BObject getAlarmValue() { return getAlarmFacet("alarmValue"); }

  public boolean isNormal() { return getSourceState() == BSourceState.normal; }

  public boolean isAcknowledged() { return getAckState() == BAckState.acked; }

  public void addAlarmFacet(String name, BObject value) { setAlarmData(BFacets.make(getAlarmData(), name, value)); }

  /** The alarm data value under key as text, with each %otherKey% in it replaced by that key's value. */
  public String getFormattedAlarmDataValue(String key, Context cx)
  {
    BObject value = getAlarmData().get(key);
    if (value == null) return "";
    String text = value.toString(cx);
    for (String other : getAlarmData().list())
    {
      if (!other.equals(key) && text.contains("%" + other + "%"))
        text = text.replace("%" + other + "%", getAlarmData().get(other).toString(cx));
    }
    return text;
  }
}

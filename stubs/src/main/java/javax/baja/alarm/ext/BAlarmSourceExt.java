// Stand-in for the host framework's alarm source extension: on each execution of its parent point it asks its fault and offnormal algorithms for the state and, on a change, routes an alarm record of its alarm class through the alarm service (unless alarms are inhibited), unacked when the class requires an ack of that transition; a return to normal closes the source's open record and routes it again.
package javax.baja.alarm.ext;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.control.BPointExtension;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "alarmState", type = "BAlarmState", defaultValue = "BAlarmState.normal", flags = Flags.READONLY),
  @NiagaraProperty(name = "alarmInhibit", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false)"),
  @NiagaraProperty(name = "alarmClass", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "sourceName", type = "BFormat", defaultValue = "BFormat.make(\"%parent.displayName%\")"),
  @NiagaraProperty(name = "toOffnormalText", type = "BFormat", defaultValue = "BFormat.make(\"\")"),
  @NiagaraProperty(name = "toFaultText", type = "BFormat", defaultValue = "BFormat.make(\"\")"),
  @NiagaraProperty(name = "toNormalText", type = "BFormat", defaultValue = "BFormat.make(\"\")"),
  @NiagaraProperty(name = "offnormalAlgorithm", type = "BOffnormalAlgorithm", defaultValue = "new BOffnormalAlgorithm()"),
  @NiagaraProperty(name = "faultAlgorithm", type = "BFaultAlgorithm", defaultValue = "new BFaultAlgorithm()")
})
public class BAlarmSourceExt extends BPointExtension implements BIAlarmMessages
{
  public static final Property alarmState = newProperty(Flags.READONLY, BAlarmState.normal, null);
  public BAlarmState getAlarmState() { return (BAlarmState)get(alarmState); }
  public void setAlarmState(BAlarmState v) { set(alarmState, v, null); }

  public static final Property alarmInhibit = newProperty(0, new BStatusBoolean(false), null);
  public BStatusBoolean getAlarmInhibit() { return (BStatusBoolean)get(alarmInhibit); }
  public void setAlarmInhibit(BStatusBoolean v) { set(alarmInhibit, v, null); }

  public static final Property alarmClass = newProperty(0, "", null);
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  public static final Property sourceName = newProperty(0, BFormat.make("%parent.displayName%"), null);
  public BFormat getSourceName() { return (BFormat)get(sourceName); }
  public void setSourceName(BFormat v) { set(sourceName, v, null); }

  public static final Property toOffnormalText = newProperty(0, BFormat.make(""), null);
  public BFormat getToOffnormalText() { return (BFormat)get(toOffnormalText); }
  public void setToOffnormalText(BFormat v) { set(toOffnormalText, v, null); }

  public static final Property toFaultText = newProperty(0, BFormat.make(""), null);
  public BFormat getToFaultText() { return (BFormat)get(toFaultText); }
  public void setToFaultText(BFormat v) { set(toFaultText, v, null); }

  public static final Property toNormalText = newProperty(0, BFormat.make(""), null);
  public BFormat getToNormalText() { return (BFormat)get(toNormalText); }
  public void setToNormalText(BFormat v) { set(toNormalText, v, null); }

  public static final Property offnormalAlgorithm = newProperty(0, new BOffnormalAlgorithm(), null);
  public BOffnormalAlgorithm getOffnormalAlgorithm() { return (BOffnormalAlgorithm)get(offnormalAlgorithm); }
  public void setOffnormalAlgorithm(BOffnormalAlgorithm v) { set(offnormalAlgorithm, v, null); }

  public static final Property faultAlgorithm = newProperty(0, new BFaultAlgorithm(), null);
  public BFaultAlgorithm getFaultAlgorithm() { return (BFaultAlgorithm)get(faultAlgorithm); }
  public void setFaultAlgorithm(BFaultAlgorithm v) { set(faultAlgorithm, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceExt.class);

  private static final Logger LOG = Logger.getLogger("alarm");

  @Override
  public void onExecute(BStatusValue out, Context cx)
  {
    if (getAlarmInhibit().getValue()) return;
    BAlarmState current = getAlarmState();
    BAlarmState next = getFaultAlgorithm().checkFault(out)
        ? BAlarmState.fault
        : getOffnormalAlgorithm().checkAlarms(out, current);
    // Here the state changes and the alarm is routed on the first execution whose algorithms give
    // a new state, unlike Niagara's alarm source extension, whose time delay and time delay to
    // normal properties hold a transition back until the condition has lasted that long.
    if (next == current) return;
    setAlarmState(next);
    routeAlarm(out, next);
  }

  private void routeAlarm(BStatusValue out, BAlarmState state)
  {
    Map<String, BObject> data = new LinkedHashMap<>();
    data.put("sourceName", BString.make(getSourceName().format(this, null)));
    BFormat text = getOffnormalAlgorithm().getAlarmText(state);
    if (text == null)
      text = state.isOffnormal() ? getToOffnormalText() : state == BAlarmState.fault ? getToFaultText() : getToNormalText();
    data.put("msgText", BString.make(text.getFormat()));
    getOffnormalAlgorithm().writeAlarmData(out, data);

    BAlarmRecord record = new BAlarmRecord();
    record.setSource(BOrdList.make(BOrd.make("station:|" + getSlotPath())));
    record.setAlarmClass(getAlarmClass());
    record.setSourceState(state.isOffnormal() ? BSourceState.offnormal
        : state == BAlarmState.fault ? BSourceState.fault : BSourceState.normal);
    record.setAlarmData(BFacets.make(data.keySet().toArray(new String[0]), data.values().toArray(new BObject[0])));

    record.setTimestamp(BAbsTime.now());

    try
    {
      BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
      BAlarmRecord open = null;
      if (state == BAlarmState.normal)
        for (Cursor<BAlarmRecord> c = service.getAlarmDb().getDbConnection(null).getAlarmsForSource(record.getSource()); c.next(); )
          if (!c.get().isNormal()) open = c.get();
      if (open != null)
      {
        open.setSourceState(BSourceState.normal);
        open.setNormalTime(record.getTimestamp());
        record = open;
      }
      BAlarmClass alarmClass = service.lookupAlarmClass(getAlarmClass());
      if (alarmClass != null && (state == BAlarmState.fault ? alarmClass.getAckRequired().isToFault()
          : state.isOffnormal() && alarmClass.getAckRequired().isToOffnormal()))
      {
        record.setAckRequired(true);
        record.setAckState(BAckState.unacked);
      }
      service.routeAlarm(record);
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "cannot route alarm of " + getSlotPath(), e);
    }
  }
}

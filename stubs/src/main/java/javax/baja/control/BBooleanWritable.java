// Stand-in for the host framework's BBooleanWritable: out follows the highest-priority non-null input (in1 to in16), else the fallback; the override actions write in1 and in8.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.util.BOverride;
import javax.baja.sys.BBoolean;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Stub of a writable boolean point, whose out follows the highest-priority non-null input among
 * in1 to in16, or the fallback when none is set. The emergency actions write in1, active and
 * inactive write in8 and hand the override's duration to the PriorityArray for a later auto (a
 * null override passes a null duration), auto cancels that and clears in8, and set writes the
 * fallback. A change to the fallback or to any input reruns execute, and the point's extensions
 * run only when the PriorityArray's execute returns true.
 */
@NiagaraType
public class BBooleanWritable extends BBooleanPoint implements BIWritablePoint
{
  public static final Property in1 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in2 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in3 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in4 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in5 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in6 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in7 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in8 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in9 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in10 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in11 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in12 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in13 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in14 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in15 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in16 = newProperty(Flags.SUMMARY, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusBoolean(), null);

  public void setIn1(BStatusBoolean v) { set(in1, v, null); }
  public BStatusBoolean getIn8() { return (BStatusBoolean) get(in8); }
  public void setIn8(BStatusBoolean v) { set(in8, v, null); }
  public void setFallback(BStatusBoolean v) { set(fallback, v, null); }

  public static final Action emergencyActive = newAction(Flags.OPERATOR, null);
  public static final Action emergencyInactive = newAction(Flags.OPERATOR, null);
  public static final Action emergencyAuto = newAction(Flags.OPERATOR, null);
  public static final Action active = newAction(Flags.OPERATOR, new BOverride(), null);
  public static final Action inactive = newAction(Flags.OPERATOR, new BOverride(), null);
  public static final Action auto = newAction(Flags.OPERATOR, null);
  public static final Action set = newAction(Flags.OPERATOR, BBoolean.FALSE, null);

  public void active(BOverride v) { invoke(active, v, null); }
  public void inactive(BOverride v) { invoke(inactive, v, null); }
  public void auto() { invoke(auto, null, null); }
  public void set(BBoolean v) { invoke(set, v, null); }

  public void doEmergencyActive() { setIn1(new BStatusBoolean(true)); }
  public void doEmergencyInactive() { setIn1(new BStatusBoolean(false)); }
  public void doEmergencyAuto() { setIn1(new BStatusBoolean(false, BStatus.nullStatus)); }
  public void doActive(BOverride v) { setIn8(new BStatusBoolean(true)); priorities().scheduleAuto(v == null ? null : v.getDuration()); }
  public void doInactive(BOverride v) { setIn8(new BStatusBoolean(false)); priorities().scheduleAuto(v == null ? null : v.getDuration()); }
  public void doAuto() { priorities().cancelAuto(); setIn8(new BStatusBoolean(false, BStatus.nullStatus)); }
  public void doSet(BBoolean v) { setFallback(new BStatusBoolean(v.getBoolean())); }

  public BPriorityLevel getActiveLevel() { return priorities().getActiveLevel(); }

  @Override
  public void started() throws Exception { super.started(); execute(); }

  @Override
  public void changed(Property p, Context cx) { super.changed(p, cx); if (p == fallback || PriorityArray.isInput(p)) execute(); }

  /** Copies the highest-priority non-null input, or the fallback, to out. */
  public void execute() { if (priorities().execute()) super.execute(); }

  private PriorityArray priorities() { return priorities != null ? priorities : (priorities = new PriorityArray(this, auto)); }
  private PriorityArray priorities;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);
}

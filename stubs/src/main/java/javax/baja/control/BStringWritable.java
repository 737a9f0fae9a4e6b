// Stand-in for the host framework's BStringWritable: out follows the highest-priority non-null input (in1 to in16), else the fallback; the override actions write in1 and in8.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.util.BStringOverride;
import javax.baja.sys.BString;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Stub of a writable string point, whose out follows the highest-priority non-null input among in1
 * to in16, or the fallback when none is set. Emergency override and emergency auto write in1,
 * override writes in8 and schedules an auto after the given duration, auto cancels that and clears
 * in8, and set writes the fallback. A change to the fallback or to any input reruns execute, and
 * extensions run only when the PriorityArray's execute returns true.
 */
@NiagaraType
public class BStringWritable extends BStringPoint implements BIWritablePoint
{
  public static final Property in1 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in2 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in3 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in4 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in5 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in6 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in7 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in8 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in9 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in10 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in11 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in12 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in13 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in14 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in15 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in16 = newProperty(Flags.SUMMARY, new BStatusString("", BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusString(), null);

  public void setIn1(BStatusString v) { set(in1, v, null); }
  public BStatusString getIn8() { return (BStatusString) get(in8); }
  public void setIn8(BStatusString v) { set(in8, v, null); }
  public void setFallback(BStatusString v) { set(fallback, v, null); }

  public static final Action emergencyOverride = newAction(Flags.OPERATOR, BString.DEFAULT, null);
  public static final Action emergencyAuto = newAction(Flags.OPERATOR, null);
  public static final Action override = newAction(Flags.OPERATOR, new BStringOverride(), null);
  public static final Action auto = newAction(Flags.OPERATOR, null);
  public static final Action set = newAction(Flags.OPERATOR, BString.DEFAULT, null);

  public void override(BStringOverride v) { invoke(override, v, null); }
  public void auto() { invoke(auto, null, null); }
  public void set(BString v) { invoke(set, v, null); }

  public void doEmergencyOverride(BString v) { setIn1(new BStatusString(v.getString())); }
  public void doEmergencyAuto() { setIn1(new BStatusString("", BStatus.nullStatus)); }
  public void doOverride(BStringOverride v) { setIn8(new BStatusString(v.getValue())); priorities().scheduleAuto(v.getDuration()); }
  public void doAuto() { priorities().cancelAuto(); setIn8(new BStatusString("", BStatus.nullStatus)); }
  public void doSet(BString v) { setFallback(new BStatusString(v.getString())); }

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
  public static final Type TYPE = Sys.loadType(BStringWritable.class);
}

// Stand-in for the host framework's BNumericWritable: out follows the highest-priority non-null input (in1 to in16), else the fallback; the override actions write in1 and in8.
package javax.baja.control;

import javax.baja.control.enums.BPriorityLevel;
import javax.baja.control.util.BNumericOverride;
import javax.baja.sys.BDouble;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Stub of a writable numeric point, whose out follows the highest-priority non-null input among
 * in1 to in16, or the fallback when none is set. Emergency override and emergency auto write in1,
 * override writes in8 and schedules an auto after the given duration, auto cancels that, clears
 * in8 and calls execute itself, and set writes the fallback. A change to the fallback or to any
 * input reruns execute, and the point's extensions run only when the PriorityArray's execute
 * returns true.
 */
@NiagaraType
public class BNumericWritable extends BNumericPoint implements BIWritablePoint
{
  public static final Property in1 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in2 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in3 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in4 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in5 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in6 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in7 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in8 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in9 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in10 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in11 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in12 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in13 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in14 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in15 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in16 = newProperty(Flags.SUMMARY, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusNumeric(), null);
  public static final Property overrideExpiration = newProperty(Flags.READONLY, javax.baja.sys.BAbsTime.NULL, null);

  public void setIn1(BStatusNumeric v) { set(in1, v, null); }
  public BStatusNumeric getIn8() { return (BStatusNumeric) get(in8); }
  public void setIn8(BStatusNumeric v) { set(in8, v, null); }
  public void setFallback(BStatusNumeric v) { set(fallback, v, null); }

  public static final Action emergencyOverride = newAction(Flags.OPERATOR, BDouble.DEFAULT, null);
  public static final Action emergencyAuto = newAction(Flags.OPERATOR, null);
  public static final Action override = newAction(Flags.OPERATOR, new BNumericOverride(), null);
  public static final Action auto = newAction(Flags.OPERATOR, null);
  public static final Action set = newAction(Flags.OPERATOR, BDouble.DEFAULT, null);

  public void override(BNumericOverride v) { invoke(override, v, null); }
  public void auto() { invoke(auto, null, null); }
  public void set(BDouble v) { invoke(set, v, null); }

  public void doEmergencyOverride(BDouble v) { setIn1(new BStatusNumeric(v.getDouble())); }
  public void doEmergencyAuto() { setIn1(new BStatusNumeric(0, BStatus.nullStatus)); }
  public void doOverride(BNumericOverride v) { setIn8(new BStatusNumeric(v.getValue())); priorities().scheduleAuto(v.getDuration()); }
  public void doAuto() { priorities().cancelAuto(); setIn8(new BStatusNumeric(0, BStatus.nullStatus)); execute(); }
  public void doSet(BDouble v) { setFallback(new BStatusNumeric(v.getDouble())); }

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
  public static final Type TYPE = Sys.loadType(BNumericWritable.class);
}

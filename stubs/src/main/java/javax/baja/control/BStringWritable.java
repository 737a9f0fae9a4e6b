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

  public BStatusString getIn1() { return (BStatusString) get(in1); }
  public void setIn1(BStatusString v) { set(in1, v, null); }
  public BStatusString getIn2() { return (BStatusString) get(in2); }
  public void setIn2(BStatusString v) { set(in2, v, null); }
  public BStatusString getIn3() { return (BStatusString) get(in3); }
  public void setIn3(BStatusString v) { set(in3, v, null); }
  public BStatusString getIn4() { return (BStatusString) get(in4); }
  public void setIn4(BStatusString v) { set(in4, v, null); }
  public BStatusString getIn5() { return (BStatusString) get(in5); }
  public void setIn5(BStatusString v) { set(in5, v, null); }
  public BStatusString getIn6() { return (BStatusString) get(in6); }
  public void setIn6(BStatusString v) { set(in6, v, null); }
  public BStatusString getIn7() { return (BStatusString) get(in7); }
  public void setIn7(BStatusString v) { set(in7, v, null); }
  public BStatusString getIn8() { return (BStatusString) get(in8); }
  public void setIn8(BStatusString v) { set(in8, v, null); }
  public BStatusString getIn9() { return (BStatusString) get(in9); }
  public void setIn9(BStatusString v) { set(in9, v, null); }
  public BStatusString getIn10() { return (BStatusString) get(in10); }
  public void setIn10(BStatusString v) { set(in10, v, null); }
  public BStatusString getIn11() { return (BStatusString) get(in11); }
  public void setIn11(BStatusString v) { set(in11, v, null); }
  public BStatusString getIn12() { return (BStatusString) get(in12); }
  public void setIn12(BStatusString v) { set(in12, v, null); }
  public BStatusString getIn13() { return (BStatusString) get(in13); }
  public void setIn13(BStatusString v) { set(in13, v, null); }
  public BStatusString getIn14() { return (BStatusString) get(in14); }
  public void setIn14(BStatusString v) { set(in14, v, null); }
  public BStatusString getIn15() { return (BStatusString) get(in15); }
  public void setIn15(BStatusString v) { set(in15, v, null); }
  public BStatusString getIn16() { return (BStatusString) get(in16); }
  public void setIn16(BStatusString v) { set(in16, v, null); }
  public BStatusString getFallback() { return (BStatusString) get(fallback); }
  public void setFallback(BStatusString v) { set(fallback, v, null); }

  public static final Action emergencyOverride = newAction(Flags.OPERATOR, BString.DEFAULT, null);
  public static final Action emergencyAuto = newAction(Flags.OPERATOR, null);
  public static final Action override = newAction(Flags.OPERATOR, new BStringOverride(), null);
  public static final Action auto = newAction(Flags.OPERATOR, null);
  public static final Action set = newAction(Flags.OPERATOR, BString.DEFAULT, null);

  public void emergencyOverride(BString v) { invoke(emergencyOverride, v, null); }
  public void emergencyAuto() { invoke(emergencyAuto, null, null); }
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
  public void started() throws Exception
  {
    super.started();
    execute();
  }

  @Override
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if (p == fallback || PriorityArray.isInput(p)) execute();
  }

  /** Copies the highest-priority non-null input, or the fallback, to out. */
  public void execute()
  {
    if (priorities().execute()) super.execute();
  }

  private PriorityArray priorities()
  {
    if (priorities == null) priorities = new PriorityArray(this, auto);
    return priorities;
  }

  private PriorityArray priorities;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringWritable.class);
}

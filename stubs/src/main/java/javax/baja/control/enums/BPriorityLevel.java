// Stand-in for the host framework's BPriorityLevel: the priority level (1 to 16, or fallback) that drives a writable point's out.
package javax.baja.control.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range = {
    @Range("none"),
    @Range("level_1"),
    @Range("level_2"),
    @Range("level_3"),
    @Range("level_4"),
    @Range("level_5"),
    @Range("level_6"),
    @Range("level_7"),
    @Range("level_8"),
    @Range("level_9"),
    @Range("level_10"),
    @Range("level_11"),
    @Range("level_12"),
    @Range("level_13"),
    @Range("level_14"),
    @Range("level_15"),
    @Range("level_16"),
    @Range("fallback")
  },
  defaultValue = "none"
)
public final class BPriorityLevel extends BFrozenEnum
{
  public static final int NONE = 0;
  public static final int LEVEL_1 = 1;
  public static final int LEVEL_2 = 2;
  public static final int LEVEL_3 = 3;
  public static final int LEVEL_4 = 4;
  public static final int LEVEL_5 = 5;
  public static final int LEVEL_6 = 6;
  public static final int LEVEL_7 = 7;
  public static final int LEVEL_8 = 8;
  public static final int LEVEL_9 = 9;
  public static final int LEVEL_10 = 10;
  public static final int LEVEL_11 = 11;
  public static final int LEVEL_12 = 12;
  public static final int LEVEL_13 = 13;
  public static final int LEVEL_14 = 14;
  public static final int LEVEL_15 = 15;
  public static final int LEVEL_16 = 16;
  public static final int FALLBACK = 17;

  public static final BPriorityLevel none = new BPriorityLevel(NONE);
  public static final BPriorityLevel level_1 = new BPriorityLevel(LEVEL_1);
  public static final BPriorityLevel level_2 = new BPriorityLevel(LEVEL_2);
  public static final BPriorityLevel level_3 = new BPriorityLevel(LEVEL_3);
  public static final BPriorityLevel level_4 = new BPriorityLevel(LEVEL_4);
  public static final BPriorityLevel level_5 = new BPriorityLevel(LEVEL_5);
  public static final BPriorityLevel level_6 = new BPriorityLevel(LEVEL_6);
  public static final BPriorityLevel level_7 = new BPriorityLevel(LEVEL_7);
  public static final BPriorityLevel level_8 = new BPriorityLevel(LEVEL_8);
  public static final BPriorityLevel level_9 = new BPriorityLevel(LEVEL_9);
  public static final BPriorityLevel level_10 = new BPriorityLevel(LEVEL_10);
  public static final BPriorityLevel level_11 = new BPriorityLevel(LEVEL_11);
  public static final BPriorityLevel level_12 = new BPriorityLevel(LEVEL_12);
  public static final BPriorityLevel level_13 = new BPriorityLevel(LEVEL_13);
  public static final BPriorityLevel level_14 = new BPriorityLevel(LEVEL_14);
  public static final BPriorityLevel level_15 = new BPriorityLevel(LEVEL_15);
  public static final BPriorityLevel level_16 = new BPriorityLevel(LEVEL_16);
  public static final BPriorityLevel fallback = new BPriorityLevel(FALLBACK);

  public static BPriorityLevel make(int ordinal)
  {
    return (BPriorityLevel) none.getRange().get(ordinal, false);
  }

  public static BPriorityLevel make(String tag)
  {
    return (BPriorityLevel) none.getRange().get(tag);
  }

  private BPriorityLevel(int ordinal)
  {
    super(ordinal);
  }

  public static final BPriorityLevel DEFAULT = none;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPriorityLevel.class);
}

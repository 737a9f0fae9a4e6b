/*
 * Defines a frozen Niagara enum of sixteen priority choices, Priority1 through Priority16 plus
 * RelinquishDefault, with Priority7 as the default. The int constants, the singleton instances and
 * the annotation range all share the same ordinals, so they must stay in step when a choice is
 * added or moved. Callers get instances through the constants or the two make methods, which look
 * them up in the enum's range rather than creating new objects.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("Priority1"),
                @Range("Priority2"),
                @Range("Priority3"),
                @Range("Priority4"),
                @Range("Priority5"),
                @Range("Priority7"),
                @Range("Priority8"),
                @Range("Priority9"),
                @Range("Priority10"),
                @Range("Priority11"),
                @Range("Priority12"),
                @Range("Priority13"),
                @Range("Priority14"),
                @Range("Priority15"),
                @Range("Priority16"),
                @Range("RelinquishDefault"),
        },
        defaultValue = "Priority7"
)
public final class BHonTuningPolicyPriorityArray
        extends BFrozenEnum
{

    // Ordinals are positions in the range list, not priority numbers: PRIORITY_5 is 4 but
    // PRIORITY_7 is 5, and RELINQUISH_DEFAULT is 15, so an ordinal can never be computed from a
    // priority number.
    public static final int PRIORITY_1 = 0;
	public static final int PRIORITY_2 = 1;	
	public static final int PRIORITY_3 = 2;	
	public static final int PRIORITY_4 = 3;	
	public static final int PRIORITY_5 = 4;	
	public static final int PRIORITY_7 = 5;	
	public static final int PRIORITY_8 = 6;	
	public static final int PRIORITY_9 = 7;	
	public static final int PRIORITY_10 = 8;	
	public static final int PRIORITY_11 = 9;	
	public static final int PRIORITY_12 = 10;	
	public static final int PRIORITY_13 = 11;	
	public static final int PRIORITY_14 = 12;	
	public static final int PRIORITY_15 = 13;	
	public static final int PRIORITY_16 = 14;
	public static final int RELINQUISH_DEFAULT = 15;	

    // Each instance's ordinal must equal its int constant above; for example, Priority7 uses 5 to
    // match PRIORITY_7.
    public static final BHonTuningPolicyPriorityArray Priority1 = new BHonTuningPolicyPriorityArray(0);
    public static final BHonTuningPolicyPriorityArray Priority2 = new BHonTuningPolicyPriorityArray(1);
    public static final BHonTuningPolicyPriorityArray Priority3 = new BHonTuningPolicyPriorityArray(2);
    public static final BHonTuningPolicyPriorityArray Priority4 = new BHonTuningPolicyPriorityArray(3);
    public static final BHonTuningPolicyPriorityArray Priority5 = new BHonTuningPolicyPriorityArray(4);
    public static final BHonTuningPolicyPriorityArray Priority7 = new BHonTuningPolicyPriorityArray(5);
    public static final BHonTuningPolicyPriorityArray Priority8 = new BHonTuningPolicyPriorityArray(6);
    public static final BHonTuningPolicyPriorityArray Priority9 = new BHonTuningPolicyPriorityArray(7);
    public static final BHonTuningPolicyPriorityArray Priority10 = new BHonTuningPolicyPriorityArray(8);
    public static final BHonTuningPolicyPriorityArray Priority11 = new BHonTuningPolicyPriorityArray(9);
    public static final BHonTuningPolicyPriorityArray Priority12 = new BHonTuningPolicyPriorityArray(10);
    public static final BHonTuningPolicyPriorityArray Priority13 = new BHonTuningPolicyPriorityArray(11);
    public static final BHonTuningPolicyPriorityArray Priority14 = new BHonTuningPolicyPriorityArray(12);
    public static final BHonTuningPolicyPriorityArray Priority15 = new BHonTuningPolicyPriorityArray(13);
    public static final BHonTuningPolicyPriorityArray Priority16 = new BHonTuningPolicyPriorityArray(14);
    public static final BHonTuningPolicyPriorityArray RelinquishDefault = new BHonTuningPolicyPriorityArray(15);

    // Looks up the shared instance for an ordinal through the range, which every member shares;
    // Priority1 serves only as a handle to that range, so make(5) returns Priority7.
    public static BHonTuningPolicyPriorityArray make(int ordinal)
    {
        return (BHonTuningPolicyPriorityArray)Priority1.getRange().get(ordinal, false);
    }

    // Resolves a tag such as "Priority7" to its instance through the same range; tags are the
    // annotation names, not the int constant names.
    public static BHonTuningPolicyPriorityArray make(String tag) {
        return (BHonTuningPolicyPriorityArray)Priority1.getRange().get(tag);
    }


  // Private so that the sixteen constants are the only instances.
  private BHonTuningPolicyPriorityArray(int ordinal) { super(ordinal); } 



  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonTuningPolicyPriorityArray.class);




  // Matches the annotation's defaultValue; both must name Priority7 to agree.
  public static final BHonTuningPolicyPriorityArray DEFAULT = BHonTuningPolicyPriorityArray.Priority7;
}

/*
 * A frozen Niagara enum of fourteen clock-day values, two for each weekday: the "On" values take
 * ordinals 0 to 6, Monday through Sunday, and each "Off" value is its "On" ordinal plus 7, giving
 * 7 to 13. The int constants, the singleton instances and the @Range annotation must all agree on
 * these ordinals. Both make methods resolve values through the range built from that annotation,
 * so they always return one of the fourteen shared singletons.
 */
package com.honeywell.sbc.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Enum for SBC Device clock days
 *
 */

@NiagaraType
@NiagaraEnum (

  range = { @Range(value = "MondayOn", ordinal = 0), @Range(value = "MondayOff", ordinal = 7),
            @Range(value = "TuesdayOn", ordinal = 1) , @Range(value = "TuesdayOff", ordinal = 8) , 
            @Range(value = "WednesdayOn", ordinal = 2) , @Range(value = "WednesdayOff", ordinal = 9) ,
            @Range(value = "ThursdayOn", ordinal = 3) , @Range(value = "ThursdayOff", ordinal = 10),
            @Range(value = "FridayOn", ordinal = 4) , @Range(value = "FridayOff", ordinal = 11) ,
            @Range(value = "SaturdayOn", ordinal = 5) , @Range(value = "SaturdayOff", ordinal = 12) ,
            @Range(value = "SundayOn", ordinal = 6) , @Range(value = "SundayOff", ordinal = 13)  },
 defaultValue = "MondayOn"
)
public final class BSbcClockDaysEnum extends BFrozenEnum {

  public static final int MONDAY_ON            = 0;
  // Every Off ordinal is its On ordinal plus 7, for example MONDAY_OFF 7 = MONDAY_ON 0 + 7 and
  // SUNDAY_OFF 13 = SUNDAY_ON 6 + 7. The range is defined by ordinal, not by the interleaved order
  // in which these constants are declared.
  public static final int MONDAY_OFF           = 7;
  public static final int TUESDAY_ON           = 1;
  public static final int TUESDAY_OFF          = 8;
  public static final int WEDNESDAY_ON         = 2;
  public static final int WEDNESDAY_OFF        = 9;
  public static final int THURSDAY_ON          = 3;
  public static final int THURSDAY_OFF         = 10;
  public static final int FRIDAY_ON            = 4;
  public static final int FRIDAY_OFF           = 11;
  public static final int SATURDAY_ON          = 5;
  public static final int SATURDAY_OFF         = 12;
  public static final int SUNDAY_ON            = 6;
  public static final int SUNDAY_OFF           = 13;

  // Each singleton must be built with the same ordinal that its @Range entry declares, so the
  // instances returned by the range lookups are these objects.
  public static final BSbcClockDaysEnum MondayOn       = new BSbcClockDaysEnum(MONDAY_ON);
  public static final BSbcClockDaysEnum MondayOff      = new BSbcClockDaysEnum(MONDAY_OFF);
  public static final BSbcClockDaysEnum TuesdayOn      = new BSbcClockDaysEnum(TUESDAY_ON);
  public static final BSbcClockDaysEnum TuesdayOff     = new BSbcClockDaysEnum(TUESDAY_OFF);
  public static final BSbcClockDaysEnum WednesdayOn    = new BSbcClockDaysEnum(WEDNESDAY_ON);
  public static final BSbcClockDaysEnum WednesdayOff   = new BSbcClockDaysEnum(WEDNESDAY_OFF);
  public static final BSbcClockDaysEnum ThursdayOn     = new BSbcClockDaysEnum(THURSDAY_ON);
  public static final BSbcClockDaysEnum ThursdayOff    = new BSbcClockDaysEnum(THURSDAY_OFF);
  public static final BSbcClockDaysEnum FridayOn       = new BSbcClockDaysEnum(FRIDAY_ON);
  public static final BSbcClockDaysEnum FridayOff      = new BSbcClockDaysEnum(FRIDAY_OFF);
  public static final BSbcClockDaysEnum SaturdayOn     = new BSbcClockDaysEnum(SATURDAY_ON);
  public static final BSbcClockDaysEnum SaturdayOff    = new BSbcClockDaysEnum(SATURDAY_OFF);
  public static final BSbcClockDaysEnum SundayOn       = new BSbcClockDaysEnum(SUNDAY_ON);
  public static final BSbcClockDaysEnum SundayOff      = new BSbcClockDaysEnum(SUNDAY_OFF); 

  /**
   * Get the clock day from its ordinal value.
   */   
  public static BSbcClockDaysEnum make(int ordinal)
  {
    // The lookup goes through MondayOn only because every instance shares one range. The result is
    // cast to this class, so make(4) yields FridayOn.
    return (BSbcClockDaysEnum)MondayOn.getRange().get(ordinal, false);
  }
  
  public static BSbcClockDaysEnum make(String tag)
  {
    // This looks a value up by its tag name. The tag must match the @Range value exactly, so
    // "FridayOff" yields the singleton with ordinal 11.
    return (BSbcClockDaysEnum)MondayOn.getRange().get(tag);
  }
  
  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  private BSbcClockDaysEnum(int ordinal)
  {
    // The constructor is private, so the fourteen constants above are the only instances that can
    // exist.
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BSbcClockDaysEnum.class);

// This matches the annotation's defaultValue, "MondayOn", whose ordinal is 0.
public static final BSbcClockDaysEnum DEFAULT = MondayOn;
  
}

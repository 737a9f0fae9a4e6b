/*
 * Frozen enum with four fixed choices, ordinals 0 to 3. The int constants, the singleton instances
 * and the order of the @Range entries all use the same ordinals, so callers can switch on
 * getOrdinal() against the int constants. Both make overloads look up instances through the range
 * shared by all values.
 */
package com.honeywell.hon.wb.helper;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * HonImportElementsEnum specifies which objects a user wants
 * to be imported from a remote BACnet device.
 */
//@formatter:off
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("importDataPoints"),
    @Range("importNotificationClasses"),
    @Range("importSchedules"),
    @Range("importCalendars")
  }
)
/*+ ------------ END NIAGARA DEFINITION ------------ +*/
//@formatter:on

public final class BHonImportElementsEnum extends BFrozenEnum
{
  // Each int constant must equal the ordinal passed to the matching instance below and the
  // position of its @Range entry, or switches on getOrdinal() pick the wrong case.
  public static final int IMPORT_DATA_POINTS           = 0;
  public static final int IMPORT_NOTIFICATION_CLASSES  = 1;
  public static final int IMPORT_SCHEDULES             = 2;
  public static final int IMPORT_CALENDARS             = 3;

  public static final BHonImportElementsEnum importDataPoints           = new BHonImportElementsEnum(0);
  public static final BHonImportElementsEnum importNotificationClasses  = new BHonImportElementsEnum(1);
  public static final BHonImportElementsEnum importSchedules            = new BHonImportElementsEnum(2);
  public static final BHonImportElementsEnum importCalendars            = new BHonImportElementsEnum(3);
  
  public static BHonImportElementsEnum make(int ordinal)
  {
    // importDataPoints is used only as a handle to the shared range, so make(2) returns
    // importSchedules.
    return (BHonImportElementsEnum)importDataPoints.getRange().get(ordinal, false);
  }

  public static BHonImportElementsEnum make(String tag)
  {
    // The tag must be one of the @Range names: make("importCalendars") returns importCalendars.
    return (BHonImportElementsEnum)importDataPoints.getRange().get(tag);
  }

  // Private, so the four constants are the only instances and identity comparison between them
  // works.
  private BHonImportElementsEnum(int ordinal)
  {
    super(ordinal);
  }

  // Ordinal 0, the same instance as importDataPoints.
  public static final BHonImportElementsEnum DEFAULT = importDataPoints;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonImportElementsEnum.class);

}

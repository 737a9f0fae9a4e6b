// Stand-in for the host framework's BWeekday: the seven weekdays (ordinal 0 = Sunday).
package javax.baja.sys;

public final class BWeekday
  extends BFrozenEnum
{
  public static final int SUNDAY = 0, MONDAY = 1, TUESDAY = 2, WEDNESDAY = 3, THURSDAY = 4, FRIDAY = 5, SATURDAY = 6;

  public static final BWeekday sunday = new BWeekday(SUNDAY);
  public static final BWeekday monday = new BWeekday(MONDAY);
  public static final BWeekday tuesday = new BWeekday(TUESDAY);
  public static final BWeekday wednesday = new BWeekday(WEDNESDAY);
  public static final BWeekday thursday = new BWeekday(THURSDAY);
  public static final BWeekday friday = new BWeekday(FRIDAY);
  public static final BWeekday saturday = new BWeekday(SATURDAY);

  public static final BWeekday DEFAULT = sunday;

  private static final BWeekday[] ALL = { sunday, monday, tuesday, wednesday, thursday, friday, saturday };

  public static BWeekday make(int ordinal) { return ALL[ordinal]; }

  public static BWeekday make(String tag) { return (BWeekday) sunday.getRange().get(tag); }

  /** The weekday after this one (Saturday is followed by Sunday). */
  public BWeekday next() { return ALL[(getOrdinal() + 1) % 7]; }

  /** The first day of the week in the context's language. */
  public static BWeekday getFirstDayOfWeek(Context cx)
  {
    String lang = cx == null ? Sys.getLanguage() : cx.getLanguage();
    java.util.Locale locale = lang == null ? java.util.Locale.getDefault() : new java.util.Locale(lang);
    return make(java.util.Calendar.getInstance(locale).getFirstDayOfWeek() - 1);
  }

  private BWeekday(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BWeekday.class);
}

// Stand-in for the host framework's BMonth: the twelve months (ordinal 0 = January).
package javax.baja.sys;

public final class BMonth
  extends BFrozenEnum
{
  public static final int JANUARY = 0, FEBRUARY = 1, MARCH = 2, APRIL = 3, MAY = 4, JUNE = 5,
    JULY = 6, AUGUST = 7, SEPTEMBER = 8, OCTOBER = 9, NOVEMBER = 10, DECEMBER = 11;

  public static final BMonth january = new BMonth(JANUARY);
  public static final BMonth february = new BMonth(FEBRUARY);
  public static final BMonth march = new BMonth(MARCH);
  public static final BMonth april = new BMonth(APRIL);
  public static final BMonth may = new BMonth(MAY);
  public static final BMonth june = new BMonth(JUNE);
  public static final BMonth july = new BMonth(JULY);
  public static final BMonth august = new BMonth(AUGUST);
  public static final BMonth september = new BMonth(SEPTEMBER);
  public static final BMonth october = new BMonth(OCTOBER);
  public static final BMonth november = new BMonth(NOVEMBER);
  public static final BMonth december = new BMonth(DECEMBER);

  public static final BMonth DEFAULT = january;

  private static final BMonth[] ALL = { january, february, march, april, may, june, july, august, september, october, november, december };

  public static BMonth make(int ordinal) { return ALL[ordinal]; }

  public static BMonth make(String tag) { return (BMonth) january.getRange().get(tag); }

  private BMonth(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BMonth.class);
}

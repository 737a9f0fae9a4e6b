/*
 * Frozen Niagara enum listing four small-cover options with ordinals 0 to 3, mirroring the
 * large-cover enum with underscore tags. EuropeOne_SmallCover is the default in both the
 * annotation and DEFAULT, and the make methods map an ordinal or a tag to a constant.
 */
package com.honeywell.printout.util;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
  range =
  {
    @Range(value = "US_SmallCover", ordinal = 0),
    @Range(value = "EuropeOne_SmallCover", ordinal = 1),
    @Range(value = "EuropeTwo_SmallCover", ordinal = 2),
    @Range(value = "Austrelia_SmallCover", ordinal = 3),
  },
  defaultValue = "EuropeOne_SmallCover"
)

public final class BPointLabelSmallCoverEnum extends BFrozenEnum {

  // Each int must equal its @Range ordinal, because the constants are built from these values and
  // make(int) finds them by ordinal.
  public static final int US_SMALL_COVER = 0;
  public static final int EUROPE_ONE_SMALL_COVER = 1;
  public static final int EUROPE_TWO_SMALL_COVER = 2;
  public static final int AUSTRELIA_SMALL_COVER = 3;

  public final static BPointLabelSmallCoverEnum US_SmallCover = new BPointLabelSmallCoverEnum(US_SMALL_COVER);
  public final static BPointLabelSmallCoverEnum EuropeOne_SmallCover = new BPointLabelSmallCoverEnum(EUROPE_ONE_SMALL_COVER);
  public final static BPointLabelSmallCoverEnum EuropeTwo_SmallCover = new BPointLabelSmallCoverEnum(EUROPE_TWO_SMALL_COVER);
  public final static BPointLabelSmallCoverEnum Austrelia_SmallCover = new BPointLabelSmallCoverEnum(AUSTRELIA_SMALL_COVER);

  // US_SmallCover only reaches the range that all constants share. For example, make(1) returns
  // EuropeOne_SmallCover.
  public static BPointLabelSmallCoverEnum make(int ord)  {
    return (BPointLabelSmallCoverEnum)US_SmallCover.getRange().get(ord, false);  
  }
  
  // Tags include the underscore exactly as in @Range, so make("Austrelia_SmallCover") returns the
  // ordinal-3 constant.
  public static BPointLabelSmallCoverEnum make(String tag)  {
    return (BPointLabelSmallCoverEnum)US_SmallCover.getRange().get(tag);
  }
  
  // Ordinal 1 is the default here, as in the annotation's defaultValue; keep the two in agreement.
  public static final BPointLabelSmallCoverEnum DEFAULT = EuropeOne_SmallCover;

  /**
   * Private constructor.
   */
  private BPointLabelSmallCoverEnum(int ordinal)
  {
    super(ordinal);
  }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPointLabelSmallCoverEnum.class);

}

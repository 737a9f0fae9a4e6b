/*
 * Frozen Niagara enum listing four large-cover options with ordinals 0 to 3. EuropeOneLargeCover
 * is the default in both the annotation and DEFAULT, and the make methods turn an ordinal or a tag
 * into the matching constant.
 */
package com.honeywell.printout.util;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum (

  range =
  {
    @Range(value = "USLargeCover", ordinal = 0),
    @Range(value = "EuropeOneLargeCover", ordinal = 1),
    @Range(value = "EuropeTwoLargeCover", ordinal = 2),
    @Range(value = "AustreliaLargeCover", ordinal = 3),
  },
  defaultValue = "EuropeOneLargeCover"
)
public final class BPointLabelLargeCoverEnum extends BFrozenEnum {

  // These ordinals must equal the @Range ordinals, because the constants below are built from them
  // and make(int) resolves through the range by ordinal.
  public static final int USLARGE_COVER = 0;
  public static final int EUROPE_ONE_LARGE_COVER = 1;
  public static final int EUROPE_TWO_LARGE_COVER = 2;
  public static final int AUSTRELIA_LARGE_COVER = 3;

  public final static BPointLabelLargeCoverEnum USLargeCover = new BPointLabelLargeCoverEnum(USLARGE_COVER);
  public final static BPointLabelLargeCoverEnum EuropeOneLargeCover = new BPointLabelLargeCoverEnum(EUROPE_ONE_LARGE_COVER);
  public final static BPointLabelLargeCoverEnum EuropeTwoLargeCover = new BPointLabelLargeCoverEnum(EUROPE_TWO_LARGE_COVER);
  public final static BPointLabelLargeCoverEnum AustreliaLargeCover = new BPointLabelLargeCoverEnum(AUSTRELIA_LARGE_COVER);
  
  // USLargeCover only gives access to the range that all four constants share. For example,
  // make(3) returns AustreliaLargeCover.
  public static BPointLabelLargeCoverEnum make(int ord)  {
    return (BPointLabelLargeCoverEnum)USLargeCover.getRange().get(ord, false);  
  }
  
  // The tag must be one of the @Range value strings. For example, make("EuropeTwoLargeCover")
  // returns EuropeTwoLargeCover.
  public static BPointLabelLargeCoverEnum make(String tag)  {
    return (BPointLabelLargeCoverEnum)USLargeCover.getRange().get(tag);
  }
  
  // The default is ordinal 1, not the ordinal-0 constant, matching the annotation's defaultValue;
  // change both together.
  public static final BPointLabelLargeCoverEnum DEFAULT = EuropeOneLargeCover;

  /**
   * Private constructor.
   */
  private BPointLabelLargeCoverEnum(int ordinal)
  {
    super(ordinal);
  }

  
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPointLabelLargeCoverEnum.class);
}

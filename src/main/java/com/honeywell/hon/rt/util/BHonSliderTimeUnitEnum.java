/*
 * Frozen Niagara enum for slider intervals whose ordinals are the minute counts themselves, so the
 * range is 5, 10, 15, 20 and 30 rather than 0 to 4. The instances are fixed singletons built from
 * the int constants, and both make methods look them up through the shared range.
 */
package com.honeywell.hon.rt.util;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Slider time units; each ordinal is the number of minutes.
 */
@NiagaraType
@NiagaraEnum(range = {
  @Range(value = "fiveMinutes", ordinal = BHonSliderTimeUnitEnum.FIVE_MINUTES),
  @Range(value = "tenMinutes", ordinal = BHonSliderTimeUnitEnum.TEN_MINUTES),
  @Range(value = "fiftyMinutes", ordinal = BHonSliderTimeUnitEnum.FIFTY_MINUTES),
  @Range(value = "twentyMinutes", ordinal = BHonSliderTimeUnitEnum.TWENTY_MINUTES),
  @Range(value = "thirtyMinutes", ordinal = BHonSliderTimeUnitEnum.THIRTY_MINUTES)
})
public final class BHonSliderTimeUnitEnum extends BFrozenEnum {


  public static final int FIVE_MINUTES = 5;
  public static final int TEN_MINUTES = 10;
  // The constant FIFTY_MINUTES and the tag fiftyMinutes carry 15, which places them between ten
  // and twenty in the range order.
  public static final int FIFTY_MINUTES = 15;
  public static final int TWENTY_MINUTES = 20;
  public static final int THIRTY_MINUTES = 30;



  public static final BHonSliderTimeUnitEnum fiveMinutes = new BHonSliderTimeUnitEnum(FIVE_MINUTES);
  public static final BHonSliderTimeUnitEnum tenMinutes = new BHonSliderTimeUnitEnum(TEN_MINUTES);
  public static final BHonSliderTimeUnitEnum fiftyMinutes = new BHonSliderTimeUnitEnum(FIFTY_MINUTES);
  public static final BHonSliderTimeUnitEnum twentyMinutes = new BHonSliderTimeUnitEnum(TWENTY_MINUTES);
  public static final BHonSliderTimeUnitEnum thirtyMinutes = new BHonSliderTimeUnitEnum(THIRTY_MINUTES);


  /**
   * Returns enum of type BHonSliderTimeUnitEnum.
   * @param ordinal: an ordinal value of this range; e.g. BHonSliderTimeUnitEnum.FIVE_MINUTES
   * @return the matching BHonSliderTimeUnitEnum instance.
   */
  public static BHonSliderTimeUnitEnum make(int ordinal)
  {
    // Any instance's range covers the whole enum, so fiveMinutes serves as the lookup root. For
    // example, make(20) returns twentyMinutes, and the only ordinals in the range are 5, 10, 15,
    // 20 and 30.
    return (BHonSliderTimeUnitEnum)fiveMinutes.getRange().get(ordinal, false);
  }

  /**
   * Returns enum of type BHonSliderTimeUnitEnum.
   * @param tag: String representing an enum tag of this range.
   * @return the matching BHonSliderTimeUnitEnum instance.
   */
  public static BHonSliderTimeUnitEnum make(String tag)
  {
    // Looks up by tag text, so make("thirtyMinutes") returns the instance with ordinal 30.
    return (BHonSliderTimeUnitEnum)fiveMinutes.getRange().get(tag);
  }

  private BHonSliderTimeUnitEnum(int ordinal) { super(ordinal); }

  // Declared after the instances, so fiveMinutes is already initialised when DEFAULT is assigned.
  public static final BHonSliderTimeUnitEnum DEFAULT = fiveMinutes;


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonSliderTimeUnitEnum.class);




}

/*
 * Frozen enum that selects the BACnet numeric data type to use, unsigned, enumerated or integer,
 * with ordinals 0, 1 and 2 and unsigned as the default.
 */
package com.honeywell.hon.rt.schedule;

import com.tridium.bacnet.asn.AsnUtil;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum
(
  range =
  {
    @Range("unsigned"),
    @Range("enumerated"),
    @Range("integer"),
  }
)

public final class BHonEnumDataTypeRange
  extends BFrozenEnum
{
//region Creation
  
  public static BHonEnumDataTypeRange make(int ordinal)
  {
    // Both factory methods return the shared constants from the frozen range and never create new
    // instances. For example, make(2) and make("integer") both return integerEnumDataTypeRange.
    return (BHonEnumDataTypeRange)unsignedEnumDataTypeRange.getRange().get(ordinal, false);
  }

  public static BHonEnumDataTypeRange make(String tag)
  {
    return (BHonEnumDataTypeRange)unsignedEnumDataTypeRange.getRange().get(tag);
  }
  
  private BHonEnumDataTypeRange(int ordinal)
  {
    super(ordinal);
  } 

//endregion Creation
  
//region Range
  
  public static final int UNSIGNED = 0;
  public static final int ENUMERATED = 1;
  public static final int INTEGER = 2;
  
  // Ordinals 0, 1 and 2 follow the order of the @Range entries, and they also follow the order of
  // the names in getEnumDataTypeRange, so the same ordinal picks the same data type in both
  // ranges.
  public static final BHonEnumDataTypeRange unsignedEnumDataTypeRange = new BHonEnumDataTypeRange(UNSIGNED);
  public static final BHonEnumDataTypeRange enumeratedEnumDataTypeRange = new BHonEnumDataTypeRange(ENUMERATED);
  public static final BHonEnumDataTypeRange integerEnumDataTypeRange = new BHonEnumDataTypeRange(INTEGER);

  public static final BHonEnumDataTypeRange DEFAULT = unsignedEnumDataTypeRange;

//endregion Range

//region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonEnumDataTypeRange.class);

  /**
   * Returns the range of ASN type names for the unsigned,
   * enumerated and integer BACnet application tags.
   */
  public static BEnumRange getEnumDataTypeRange() { return enumDataTypeRange; }
  // BACnet application tags: 2 = unsigned, 9 = enumerated, 3 = integer
  private static BEnumRange enumDataTypeRange = 
    BEnumRange.make( new String[]{ AsnUtil.getAsnTypeName(2),
                                   AsnUtil.getAsnTypeName(9),
                                   AsnUtil.getAsnTypeName(3)} );

//endregion Type
}

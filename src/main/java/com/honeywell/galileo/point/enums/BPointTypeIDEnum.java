/*
 * Closed set of point kinds, each tag bound to a fixed integer ordinal. The int constants and
 * singleton instances below must stay aligned with the annotation's range. make() turns an ordinal
 * or a tag back into one of those singletons by looking it up in the range shared by every
 * constant. numericPoint is the default.
 */
package com.honeywell.galileo.point.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The enumeration represents point type id or type name
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("numericPoint"),
                @Range("numericWritable"),
                @Range("booleanPoint"),
                @Range("booleanWritable"),
                @Range("stringPoint"),
                @Range("stringWritable"),
                @Range("enumPoint"),
                @Range("enumWritable"),
                @Range("reg_signedInt"),
                @Range("reg_mffpFloat"),
                @Range("reg_ieeeFloat")
        },
        defaultValue = "numericPoint"
)
public final class BPointTypeIDEnum extends BFrozenEnum {

    // Ordinals start at 1 and skip 9, so no constant is defined for 0 or 9.
    public static final int NUMERIC_POINT = 1;           // numericPoint
    public static final int NUMERIC_WRITABLE = 2;        // numericWritable
    public static final int BOOLEAN_POINT = 3;           // booleanPoint
    public static final int BOOLEAN_WRITABLE = 4;        // booleanWritable
    public static final int STRING_POINT = 5;            // stringPoint
    public static final int STRING_WRITABLE = 6;         // stringWritable
    public static final int ENUM_POINT = 7;              // enumPoint
    public static final int ENUM_WRITABLE = 8;           // enumWritable
    public static final int REG_SIGNED_INT = 10;         // reg_signedInt
    public static final int REG_MFFP_FLOAT = 12;         // reg_mffpFloat
    // 11 belongs to reg_ieeeFloat and 12 to reg_mffpFloat, the reverse of their listed order. Code
    // that maps numbers to register formats must use these constants rather than position.
    public static final int REG_IEEE_FLOAT = 11;         // reg_ieeeFloat


    public static final BPointTypeIDEnum numericPoint = new BPointTypeIDEnum(NUMERIC_POINT);
    public static final BPointTypeIDEnum numericWritable = new BPointTypeIDEnum(NUMERIC_WRITABLE);
    public static final BPointTypeIDEnum booleanPoint = new BPointTypeIDEnum(BOOLEAN_POINT);
    public static final BPointTypeIDEnum booleanWritable = new BPointTypeIDEnum(BOOLEAN_WRITABLE);
    public static final BPointTypeIDEnum stringPoint = new BPointTypeIDEnum(STRING_POINT);
    public static final BPointTypeIDEnum stringWritable = new BPointTypeIDEnum(STRING_WRITABLE);
    public static final BPointTypeIDEnum enumPoint = new BPointTypeIDEnum(ENUM_POINT);
    public static final BPointTypeIDEnum enumWritable = new BPointTypeIDEnum(ENUM_WRITABLE);
    public static final BPointTypeIDEnum reg_signedInt = new BPointTypeIDEnum(REG_SIGNED_INT);
    public static final BPointTypeIDEnum reg_mffpFloat = new BPointTypeIDEnum(REG_MFFP_FLOAT);
    public static final BPointTypeIDEnum reg_ieeeFloat = new BPointTypeIDEnum(REG_IEEE_FLOAT);

    // Looks the ordinal up in the range shared by all constants, so make(10) returns the same
    // reg_signedInt instance held above.
    public static BPointTypeIDEnum make(int ordinal) {
        return (BPointTypeIDEnum) numericPoint.getRange().get(ordinal, false);
    }

    // The tag must be one of the range names as spelled in the annotation; make("enumWritable")
    // returns the instance with ordinal 8.
    public static BPointTypeIDEnum make(String tag) {
        return (BPointTypeIDEnum) numericPoint.getRange().get(tag);
    }

    // Private, so the constants above are the only instances and can be compared by reference.
    private BPointTypeIDEnum(int ordinal) {
        super(ordinal);
    }

    // Matches the annotation's defaultValue.
    public static final BPointTypeIDEnum DEFAULT = numericPoint;

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BPointTypeIDEnum.class);
}

/*
 * Two-value frozen enum that tells the point list view configuration how selection happens, live
 * or engineering. Ordinals 0 and 1 follow the listed order. make() resolves an ordinal or a tag to
 * one of the two singletons through their shared range.
 */
package com.honeywell.galileo.point.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enumeration helps to differentiate the point list view config param selection mode on how the selection should happen.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("LiveMode"),
                @Range("EngineeringMode")
        }
)
public final class BSelectModeEnum extends BFrozenEnum {
    // LiveMode takes ordinal 0 and also serves as DEFAULT, although the annotation names no
    // defaultValue.
    public static final int LIVE_MODE = 0;                 // LiveMode
    public static final int ENGINEERING_MODE = 1;          // EngineeringMode

    public static final BSelectModeEnum LiveMode = new BSelectModeEnum(LIVE_MODE);
    public static final BSelectModeEnum EngineeringMode = new BSelectModeEnum(ENGINEERING_MODE);

    public static BSelectModeEnum make(int ordinal) {
        return (BSelectModeEnum) LiveMode.getRange().get(ordinal, false);
    }

    // Accepts the tag as spelled in the range, "LiveMode" or "EngineeringMode".
    public static BSelectModeEnum make(String tag) {
        return (BSelectModeEnum) BSelectModeEnum.LiveMode.getRange().get(tag);
    }

    private BSelectModeEnum(int ordinal) {
        super(ordinal);
    }

    public static final BSelectModeEnum DEFAULT = LiveMode;

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSelectModeEnum.class);
}

/*
 * Defines a frozen Niagara enum that rates wellness on five graded levels plus unknown, each level
 * a singleton. unknown is the default and also the instance whose range resolves ordinals and tags
 * to those same singletons.
 */
package com.honeywell.easyhealthybuilding.model.enumerate;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
        range = {
                @Range("unknown"),
                @Range("inadequate"),
                @Range("poor"),
                @Range("fair"),
                @Range("good"),
                @Range("excellent")
        },
        defaultValue = "unknown"
)
public final class BWellnessEnum extends BFrozenEnum {
    // Graded levels climb with the ordinal, from inadequate at 1 to excellent at 5, so a higher
    // number means a better rating; for example, good at 4 outranks fair at 3. unknown sits at 0,
    // below them all, and is not a grade.
    public static final int UNKNOWN = 0;
    public static final int INADEQUATE = 1;
    public static final int POOR = 2;
    public static final int FAIR = 3;
    public static final int GOOD = 4;
    public static final int EXCELLENT = 5;

    public static final BWellnessEnum unknown = new BWellnessEnum(UNKNOWN);
    public static final BWellnessEnum inadequate = new BWellnessEnum(INADEQUATE);
    public static final BWellnessEnum poor = new BWellnessEnum(POOR);
    public static final BWellnessEnum fair = new BWellnessEnum(FAIR);
    public static final BWellnessEnum good = new BWellnessEnum(GOOD);
    public static final BWellnessEnum excellent = new BWellnessEnum(EXCELLENT);

    public static BWellnessEnum make(int ordinal) {
        return (BWellnessEnum) unknown.getRange().get(ordinal, false);
    }

    public static BWellnessEnum make(String tag) {
        return (BWellnessEnum) unknown.getRange().get(tag);
    }

    // Private, so the six static fields are the only instances.
    private BWellnessEnum(int ordinal) {
        super(ordinal);
    }

    public static final BWellnessEnum DEFAULT = BWellnessEnum.unknown;

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BWellnessEnum.class);
}

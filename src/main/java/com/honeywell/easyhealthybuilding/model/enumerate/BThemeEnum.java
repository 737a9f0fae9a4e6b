/*
 * Defines a two-valued frozen Niagara enum, light and dark, with light as both the default and the
 * instance whose range resolves the make factories.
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
                @Range("light"),
                @Range("dark")
        },
        defaultValue = "light"
)
public final class BThemeEnum extends BFrozenEnum {
    // Ordinals follow the annotation's list order, so make(1) returns dark and make("dark")
    // returns that same singleton.
    public static final int LIGHT = 0;
    public static final int DARK = 1;

    public static final BThemeEnum light = new BThemeEnum(LIGHT);
    public static final BThemeEnum dark = new BThemeEnum(DARK);

    public static BThemeEnum make(int ordinal) {
        return (BThemeEnum) light.getRange().get(ordinal, false);
    }

    public static BThemeEnum make(String tag) {
        return (BThemeEnum) light.getRange().get(tag);
    }

    // Private, so the two static instances are the only ones, which makes identity comparison
    // reliable.
    private BThemeEnum(int ordinal) {
        super(ordinal);
    }

    public static final BThemeEnum DEFAULT = BThemeEnum.light;

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BThemeEnum.class);

}

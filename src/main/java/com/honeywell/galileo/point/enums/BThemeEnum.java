/*
 * Light and dark themes of the point list view as a frozen enum with ordinals 0 and 1. make()
 * resolves an ordinal or a tag to one of the two singletons. Light is both the annotation default
 * and the value the RPC class returns when the point list service is absent.
 */
package com.honeywell.galileo.point.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class helps to differentiate the theme(dark and light theme) of the Galileo point list view.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("Light"),
                @Range("Dark")
        },
        defaultValue = "Light"
)
public final class BThemeEnum extends BFrozenEnum {

    public static final int LIGHT = 0;                 // Light
    public static final int DARK = 1;                  // Dark
    public static final BThemeEnum Light = new BThemeEnum(LIGHT);
    public static final BThemeEnum Dark = new BThemeEnum(DARK);

    // make(1) yields Dark; the lookup goes through the range shared by both constants.
    public static BThemeEnum make(int ordinal) {
        return (BThemeEnum) Light.getRange().get(ordinal, false);
    }

    public static BThemeEnum make(String tag) {
        return (BThemeEnum) BThemeEnum.Light.getRange().get(tag);
    }

    private BThemeEnum(int ordinal) {
        super(ordinal);
    }

    public static final BThemeEnum DEFAULT = Light;

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BThemeEnum.class);
}

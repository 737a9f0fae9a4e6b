/*
 * Defines a frozen Niagara enum for three speed choices whose ordinals are the spaced values 4, 8
 * and 12 rather than list positions. slow is the default and also the instance whose range serves
 * every make lookup.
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
                @Range(value = "slow", ordinal = 4),
                @Range(value = "normal", ordinal = 8),
                @Range(value = "fast", ordinal = 12)
        },
        defaultValue = "slow"
)
public final class BSpeedDropdownEnum extends BFrozenEnum {
	// These numbers must equal the explicit ordinals in the annotation. make(8) resolves through
	// the range to normal, while ordinals between the listed ones, such as 5, belong to no
	// declared value.
	public static final int SLOW = 4;
	public static final int NORMAL = 8;
	public static final int FAST = 12;

	public static final BSpeedDropdownEnum slow = new BSpeedDropdownEnum(SLOW);
	public static final BSpeedDropdownEnum normal = new BSpeedDropdownEnum(NORMAL);
	public static final BSpeedDropdownEnum fast = new BSpeedDropdownEnum(FAST);

    public static BSpeedDropdownEnum make(int ordinal) {
        return (BSpeedDropdownEnum) slow.getRange().get(ordinal, false);
    }

    public static BSpeedDropdownEnum make(String tag) {
        return (BSpeedDropdownEnum) slow.getRange().get(tag);
    }

    private BSpeedDropdownEnum(int ordinal) {
        super(ordinal);
    }

    public static final BSpeedDropdownEnum DEFAULT = BSpeedDropdownEnum.slow;

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BSpeedDropdownEnum.class);

}

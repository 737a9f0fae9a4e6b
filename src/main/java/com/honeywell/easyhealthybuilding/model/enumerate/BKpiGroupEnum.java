/*
 * Defines a frozen Niagara enum with three fixed values: unknown, iaq and security. Each value is
 * a singleton built once from its integer ordinal. The make factories resolve an ordinal or tag
 * through the range those singletons share, so callers always get the same instances and can
 * compare them by identity.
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
                @Range("iaq"),
                @Range("security")
        },
        defaultValue = "unknown"
)
public final class BKpiGroupEnum extends BFrozenEnum {
    // Ordinals mirror the order of the annotation's range list, so unknown is 0 and security is 2;
    // renumbering one side alone would break the match.
    public static final int UNKNOWN = 0;
    public static final int IAQ = 1;
    public static final int SECURITY = 2;

    public static final BKpiGroupEnum unknown = new BKpiGroupEnum(UNKNOWN);
    public static final BKpiGroupEnum iaq = new BKpiGroupEnum(IAQ);
    public static final BKpiGroupEnum security = new BKpiGroupEnum(SECURITY);

    // Both factories cast the range's result back to this class; for example, make(2) gives
    // security.
    public static BKpiGroupEnum make(int ordinal) {
        return (BKpiGroupEnum) unknown.getRange().get(ordinal, false);
    }

    public static BKpiGroupEnum make(String tag) {
        return (BKpiGroupEnum) unknown.getRange().get(tag);
    }

    private BKpiGroupEnum(int ordinal) {
        super(ordinal);
    }

    public static final BKpiGroupEnum DEFAULT = BKpiGroupEnum.unknown;

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BKpiGroupEnum.class);

}

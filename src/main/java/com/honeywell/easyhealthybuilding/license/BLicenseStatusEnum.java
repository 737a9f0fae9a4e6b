package com.honeywell.easyhealthybuilding.license;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Frozen enum of the four license states that the license details component stores and compares by
 * identity. Ordinals 0 to 3 follow the range order, and the int constants mirror them so callers
 * can work with ordinals. Both make methods look up values in the range of the first constant.
 * DEFAULT is licenseDoesNotExist, which is also the default status of the details component.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("licenseDoesNotExist"),                // 0
                @Range("licenseIsAlreadyExpired"),         // 1
                @Range("licenseWillBeExpiredInAFewDays"),      // 2
                @Range("licenseExpirationIsSafe")             // 3
        },
        defaultValue = "licenseDoesNotExist"
)
public final class BLicenseStatusEnum extends BFrozenEnum {
    public static final int LICENSE_DOES_NOT_EXIST = 0;
    public static final int LICENSE_IS_ALREADY_EXPIRED = 1;
    public static final int LICENSE_WILL_BE_EXPIRED_IN_AFEW_DAYS = 2;
    public static final int LICENSE_EXPIRATION_IS_SAFE = 3;
    
    public static BLicenseStatusEnum make(int ordinal) {
        return (BLicenseStatusEnum)BLicenseStatusEnum.licenseDoesNotExist.getRange().get(ordinal, false);
    }
    
    public static BLicenseStatusEnum make(String tag) {
        return (BLicenseStatusEnum)BLicenseStatusEnum.licenseDoesNotExist.getRange().get(tag);
    }

    // Private, so the four instances below are the only values of this enum.
    private BLicenseStatusEnum(int ordinal) {
        super(ordinal);
    }
    
    public static final BLicenseStatusEnum licenseDoesNotExist = new BLicenseStatusEnum(LICENSE_DOES_NOT_EXIST);
    public static final BLicenseStatusEnum licenseIsAlreadyExpired = new BLicenseStatusEnum(LICENSE_IS_ALREADY_EXPIRED);
    public static final BLicenseStatusEnum licenseWillBeExpiredInAFewDays = new BLicenseStatusEnum(LICENSE_WILL_BE_EXPIRED_IN_AFEW_DAYS);
    public static final BLicenseStatusEnum licenseExpirationIsSafe = new BLicenseStatusEnum(LICENSE_EXPIRATION_IS_SAFE);
    public static final BLicenseStatusEnum DEFAULT = licenseDoesNotExist;

    @Override public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BLicenseStatusEnum.class);
}

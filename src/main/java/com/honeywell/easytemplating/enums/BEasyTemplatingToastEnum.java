/*
 * Defines a frozen Niagara enum with three tags, error, success and warning, whose ordinals 0, 1
 * and 2 match the int constants. The static instances are the only values, since the constructor
 * is private, and both make methods look them up in the shared range rather than building new
 * objects.
 */
package com.honeywell.easytemplating.enums;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This enum is used as a parameter for showing a specific toast on the screen.
 */
@NiagaraType
@NiagaraEnum(
        range = {
                @Range("error"),
                @Range("success"),
                @Range("warning")
        }
)
public final class BEasyTemplatingToastEnum
        extends BFrozenEnum
{
    
    public static final int ERROR = 0;
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    
    public static final BEasyTemplatingToastEnum
            error = new BEasyTemplatingToastEnum( ERROR );
    public static final BEasyTemplatingToastEnum
            success = new BEasyTemplatingToastEnum( SUCCESS );
    public static final BEasyTemplatingToastEnum
            warning = new BEasyTemplatingToastEnum( WARNING );
    
    // Looks the ordinal up in the range shared by all three instances, so make(1) returns the same
    // success object every time.
    public static BEasyTemplatingToastEnum make ( final int ordinal )
    {
        return (BEasyTemplatingToastEnum) error.getRange().get( ordinal,
                                                                false );
    }
    
    // The tag must match a range name exactly, for example "warning" yields the warning instance.
    public static BEasyTemplatingToastEnum make ( final String tag )
    {
        return (BEasyTemplatingToastEnum) error.getRange().get( tag );
    }
    
    private BEasyTemplatingToastEnum ( final int ordinal )
    {
        super( ordinal );
    }
    
    // The default is the error value, ordinal 0; it is declared after error so that field is
    // already set when this one is initialised.
    public static final BEasyTemplatingToastEnum DEFAULT = BEasyTemplatingToastEnum.error;
    public Type getType () { return TYPE; }
    public static final Type TYPE = Sys.loadType( BEasyTemplatingToastEnum.class );
}

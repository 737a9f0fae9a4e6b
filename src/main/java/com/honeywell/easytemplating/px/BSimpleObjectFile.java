/*
 * Registers a Px file type bound to the etso extension. Files with that extension are treated as
 * Px files and shown with an icon loaded from a module resource.
 */
package com.honeywell.easytemplating.px;

import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType( ext = @FileExt ( name = "etso" ) )
public class BSimpleObjectFile
        extends BPxFile
{
    /* ------------------------------------------------------------
     * Begin fields
     * ------------------------------------------------------------ */
    
    private static final BIcon icon = BIcon.make( BOrd.make( "module://easyTemplating/com/honeywell/easytemplating/resources/etso.png" ) );
    
    /* ------------------------------------------------------------
     * Begin methods
     * ------------------------------------------------------------ */
    
    public Type getType ()
    {
        return TYPE;
    }

    
    public static final Type TYPE = Sys.loadType( BSimpleObjectFile.class );
    
    /**
     * Returns the one icon instance built when the class loaded, so every file of this type shares
     * it.
     */
    public BIcon getIcon ()
    {
        return icon;
    }
    
}

/*
 * Niagara check box widget that always starts with a 12-point Verdana font, applied in its
 * constructor after the superclass sets the label.
 */
package com.honeywell.easytemplating.widgets;

import javax.baja.gx.BFont;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;

@SuppressWarnings("PMD")
@NiagaraType
public class BEasyCheckBox extends BCheckBox {
    private static final BFont FONT_CHECK_BOX = BFont.make("Verdana", 12);

    public BEasyCheckBox(String text) {
        super(text);
        setFont(FONT_CHECK_BOX);
    }

    /*
     *******************************************************************************
     * Inherits and override
     *******************************************************************************
     */

    @Override
    public Type getType() {
        return TYPE;
    }

    /**
     * Registers the class with the Niagara type system; getType returns it so instances report
     * this type.
     */
    public static final Type TYPE = Sys.loadType(BEasyCheckBox.class);
}

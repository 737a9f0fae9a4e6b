/*
 * Label of the EasyTemplate wizard pages.
 */
package com.honeywell.easytemplating.wizard.widgets;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;

/**
 * Registered as a Niagara type through the TYPE field below, so getType reports this class and not
 * the plain BLabel.
 */
@NiagaraType
public class BEtWizardLabel extends BLabel
{
    /**
     * Keeps BLabel's default alignment; only the text constructor sets left alignment.
     */
    public BEtWizardLabel()
    {
    }

    public BEtWizardLabel(String text)
    {
        super(text);
        setHalign(BHalign.left);
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEtWizardLabel.class);
}

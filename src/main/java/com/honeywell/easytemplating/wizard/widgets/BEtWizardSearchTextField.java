/*
 * Search field of the wizard's library and destination steps.
 */
package com.honeywell.easytemplating.wizard.widgets;

import com.honeywell.easytemplating.widgets.BEasySearchTextField;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

@NiagaraType
public class BEtWizardSearchTextField extends BEasySearchTextField
{
    /**
     * One lexicon for the module of this class, made once and shared by every instance.
     */
    private static final Lexicon lex = Lexicon.make(BEtWizardSearchTextField.class);

    public BEtWizardSearchTextField()
    {
        // The text handed to BEasySearchTextField is looked up under EasyTemplate.Wizard.Search;
        // "Search" is used when the lexicon has no such key. No constructor takes other text.
        super(lex.get("EasyTemplate.Wizard.Search", "Search"));
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEtWizardSearchTextField.class);
}

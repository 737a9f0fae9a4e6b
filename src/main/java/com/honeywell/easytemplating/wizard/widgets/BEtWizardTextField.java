/*
 * Text field of a wizard step. It knows the step it sits on, so its text model can ask that step
 * to refresh the wizard buttons when the text changes.
 */
package com.honeywell.easytemplating.wizard.widgets;

import com.honeywell.easytemplating.wizard.BEtWizardStep;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;

@NiagaraType
public class BEtWizardTextField extends BTextField
{
    private BEtWizardStep stepWidget;

    public BEtWizardTextField()
    {
    }

    public BEtWizardTextField(BEtWizardStep stepWidget)
    {
        this.stepWidget = stepWidget;
    }

    /**
     * @return the wizard step that holds this field
     */
    public BEtWizardStep getStepWidget()
    {
        return stepWidget;
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEtWizardTextField.class);
}

/*
 * Builds the banner shown above each wizard step: an icon, the wizard model's title, and a
 * description picked by step number. The title is read from the model inside the constructor, so
 * the model must be ready before a header is made. BEtWizardStep creates one header for each page.
 */
package com.honeywell.easytemplating.wizard;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;

/**
 * EasyTemplate wizard header.
 * 
 */
@NiagaraType
public class BEtWizardHeader extends BWizardHeader {

//region Lexicon
    private static final Lexicon lex = Lexicon.make(BEtWizardHeader.class);
//endregion

//region Member variables
    /**
     * The EasyTemplate module create wizard model.
     */
    private EtWizardModel wizardModel;
    //endregion

//region Constructor
    /**
     * Constructor for BEtWizardHeader class.
     * 
     * @param step The step ID.
     * @param wizardModel The EasyTemplate module create wizard model.
     */
    public BEtWizardHeader(int step, EtWizardModel wizardModel) {
        this.wizardModel = wizardModel;
        this.setIcon(EtWizardConstants.IMAGE_NEW_MODULE);
        this.setTitle(wizardModel.getTitle());
        // Set last because it depends only on the step number; steps outside 1 to 6 get an empty
        // description.
        this.setDescription(makeDescription(step));
    }
//endregion
    
//region Objects methods    
    @Override
    public Type getType() {
        return TYPE;
    }
    
    /**
     * The type object of the BEtWizardHeader class.
     */
    public static final Type TYPE = Sys.loadType(BEtWizardHeader.class);
//endregion
    
//region Other Methods    
    /**
     * Get the proper description of header user interface by step ID.
     * 
     * @param step The step ID.
     * 
     * @return The proper description of header user interface by step ID.
     */
    private String makeDescription(int step) {
        // Each step from 1 to 6 maps to its own lexicon key, so a seventh step needs both a new
        // branch here and a new key in the lexicon.
        if(step == EtWizardModel.STEP_ONE) {
            return lex.get("EasyTemplate.Wizard.Step1");
        }
        else if(step == EtWizardModel.STEP_TWO) {
            return lex.get("EasyTemplate.Wizard.Step2");
        }
        else if(step == EtWizardModel.STEP_THREE) {
            return lex.get("EasyTemplate.Wizard.Step3");
        }
        else if(step == EtWizardModel.STEP_FOUR) {
            return lex.get("EasyTemplate.Wizard.Step4");
        }
        else if(step == EtWizardModel.STEP_FIVE) {
            return lex.get("EasyTemplate.Wizard.Step5");
        }
        else if(step == EtWizardModel.STEP_SIX) {
            return lex.get("EasyTemplate.Wizard.Step6");
        }
        
        // Any other number, including 0 or a negative value, leaves the description blank instead
        // of failing.
        return "";
    }
//endregion
}

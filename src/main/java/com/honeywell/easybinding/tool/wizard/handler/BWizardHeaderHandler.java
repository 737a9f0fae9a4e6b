/*
 * Header shown above each EasyPalette wizard screen, carrying the EasyBinding icon, the wizard
 * title and a step-specific description from the lexicon. EasyPaletteWizardMain creates a new one
 * for every screen it builds and passes in the step number.
 */
package com.honeywell.easybinding.tool.wizard.handler;

import com.honeywell.easybinding.logger.EasyBindingLogger;
import com.honeywell.easybinding.tool.wizard.EasyPaletteWizardMain;
import com.honeywell.easybinding.util.EbConstants;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.wizard.BWizardHeader;

/**
 * This Class used to load Wizard Header Section for various screens.
 *
 */
@NiagaraType
public class BWizardHeaderHandler extends BWizardHeader {

    /**
     * Type of BWizardHeaderHandler.
     */
    public static final Type TYPE = Sys.loadType(BWizardHeaderHandler.class);
    
    /**
     * Instance of EasyPaletteWizardMain.
     */
    private EasyPaletteWizardMain easyPaletteWizardMain = new EasyPaletteWizardMain();

    /**
     * Returns the type of BWizardHeaderHandler.
     * 
     * @return type instance of BWizardHeaderHandler
     */
    @Override
    public Type getType() {
        // Niagara type registered for this class.
        return TYPE;
    }

    /**
     * Constructor of BWizardHeaderHandler which takes the step number.
     * 
     * @param step used to mark the info in particular step in the screen.
     */
    public BWizardHeaderHandler(int step) {
        
        setIcon(EbConstants.EB_HEADER_ICON);
        // The field initializer has already run, so the wizard model exists here; it is built with
        // the no-argument constructor and used only for its title.
        setTitle(easyPaletteWizardMain.getTitle());
        makeHeaderDescription(step);
    }

    /**
     * Check step and create corresponding header description.
     * 
     * @param step used to mark the info in particular step in the screen.
     */
    private void makeHeaderDescription(int step) {
        // The description is fixed when the header is built, so showing another step needs a new
        // header.
        setDescription(stepDescription(step));
    }

    /**
     * Creates Step Description for various screens.
     * @param step values ranging from 1-5.
     * @return returns corresponding step description.
     */
    private String stepDescription(int step) {
        // Stays empty for steps outside 1 to 5; for example, step 6 logs a message and gets an
        // empty description.
        String description = "";

        switch (step) {
            case 1:
                description = EbConstants.lex.get("eb.easyPaletteWizard.screenOne.stepNumber");
                break;
            case 2:
                description = EbConstants.lex.get("eb.easyPaletteWizard.screenTwo.stepNumber");
                break;
            case 3:
                description = EbConstants.lex.get("eb.easyPaletteWizard.screenThree.stepNumber");
                break;
            case 4:
                description = EbConstants.lex.get("eb.easyPaletteWizard.screenFour.stepNumber");
                break;
            case 5:
                description = EbConstants.lex.get("eb.easyPaletteWizard.screenFive.stepNumber");
                break;
            default:
                EasyBindingLogger.info("BWizardHeaderHandler: stepDescription: Invalid step number");
                break;
        }
        return description;
    }
}

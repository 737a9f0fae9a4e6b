/*
 * Sets which wizard buttons are enabled, based on the current step and the shared data model. It
 * works on the BWizard returned by the wizard model's getWizard, so refreshButtons must run only
 * once the model is attached to an open wizard, as it is after updateScreen installs a screen.
 * Back and Next are reset on every refresh; Finish and Cancel are set only on step 5.
 */
package com.honeywell.easybinding.tool.wizard.handler;

import com.honeywell.easybinding.logger.EasyBindingLogger;
import com.honeywell.easybinding.tool.wizard.EasyPaletteWizardMain;
import com.honeywell.easybinding.tool.wizard.dom.EasyPaletteWizardDataModel;
import com.honeywell.easybinding.util.Utils;

/**
 * This class responsible for handling the behavior of buttons on its corresponding screens
 * 
 */
public class WizardButtonHandler {

    /**
     * Instance of EasyPaletteWizardMain.
     */
    private EasyPaletteWizardMain easyPaletteWizardMain;

    /**
     * EasyPalette Wizard data model
     */
    private EasyPaletteWizardDataModel easyPaletteWizardDataModel;

    /**
     * This constructor takes the wizard model and its data model as parameters.
     *
     * @param wizardModel parameter used to handle buttons according to certain
     * rules.
     * @param easyPaletteWizardDataModel data model shared across the screens.
     */
    public WizardButtonHandler(EasyPaletteWizardMain wizardModel, EasyPaletteWizardDataModel easyPaletteWizardDataModel) {
        this.easyPaletteWizardMain = wizardModel;
        this.easyPaletteWizardDataModel = easyPaletteWizardDataModel;
    }

    /**
     * This method makes next button enabled accordingly.
     *
     * @param success is used to make next enabled.
     */
    private void enableNextButton(boolean success) {
        easyPaletteWizardMain.getWizard().setNextEnabled(success);
    }

    /**
     * This method makes back button enabled accordingly.
     *
     * @param success is used to make back button enabled.
     */
    private void enableBackButton(boolean success) {
        easyPaletteWizardMain.getWizard().setBackEnabled(success);
    }

    /**
     * This method makes finish button enabled accordingly.
     *
     * @param success is used to make finish button enabled.
     */
    private void enableFinishButton(boolean success) {
        easyPaletteWizardMain.getWizard().setFinishEnabled(success);
    }

    /**
     * This method makes cancel button enabled accordingly.
     *
     * @param success is used to make cancel button enabled.
     */
    private void enableCancelButton(boolean success) {
        easyPaletteWizardMain.getWizard().setCancelEnabled(success);
    }

    /**
     * Checks the current step and its data and enables and disables navigation buttons.
     */
    public void refreshButtons() {

        // Defaults for every step: Back on and Next off; each case then turns Next on only when
        // its step has the data it needs.
        enableBackButton(true);
        enableNextButton(false);

        switch (easyPaletteWizardMain.getCurrentStep()) {
            case 1:
                // The first step has nothing to go back to.
                enableBackButton(false);
                enableNextButton(true);
                break;
            case 2:
                // Step 2 needs a path that exists, as reported by Utils.isFileExists.
                if (Utils.isFileExists(easyPaletteWizardDataModel.getWidgetDirectoryPath())) {
                    enableNextButton(true);
                }
                break;
            case 3:
                // Step 3 needs a module name with at least one non-space character; for example, a
                // name of only spaces keeps Next off.
                if (easyPaletteWizardDataModel.getModuleName() != null && easyPaletteWizardDataModel.getModuleName().trim().length() > 0) {
                    enableNextButton(true);
                }
                break;
            case 4:
                // Step 4 needs a successful widget read.
                if (easyPaletteWizardDataModel.isWidgetReadSuccess()) {
                    enableNextButton(true);
                }
                break;
            case 5:
                // Step 5 is the last step: Next stays off from the default and Back is turned off,
                // which leaves Finish or Cancel as the ways out.
                checkJarCreation();
                enableBackButton(false);
                break;
            default:
                // An unknown step keeps the defaults, with Back on and Next off.
                EasyBindingLogger.info("Invalid Step number");
                break;
        }
    }

    /**
     * This method is used to check if the jar is generated.
     */
    private void checkJarCreation() {
        // With a jar, only Finish can close the wizard; without one, Cancel is on and Finish is
        // off.
        if (easyPaletteWizardDataModel.isJarCreationSuccess()) {
            enableFinishButton(true);
            enableCancelButton(false);
        } else {
            enableFinishButton(false);
            enableCancelButton(true);
        }
    }
}

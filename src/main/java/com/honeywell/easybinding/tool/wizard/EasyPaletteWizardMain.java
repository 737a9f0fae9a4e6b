/*
 * Model for a five-step wizard that builds an EasyPalette jar from a widget. The step counter
 * picks which screen updateScreen builds, and every screen receives one shared data model plus a
 * WizardButtonHandler, which reads the same counter and data to enable buttons. Leaving step 4
 * with Next runs jar generation, so step 5 can show its results. Going back from steps 3 or 4, and
 * cancelling, clean up files through DataCleaner; finishing copies the jar, cleans up and may
 * restart Workbench. The no-argument constructor leaves shell, data model and helpers null, so
 * such an instance only serves calls like getTitle.
 */
package com.honeywell.easybinding.tool.wizard;

import com.honeywell.easybinding.logger.EasyBindingLogger;
import com.honeywell.easybinding.tool.wizard.dom.EasyPaletteWizardDataModel;
import com.honeywell.easybinding.tool.wizard.handler.BWizardHeaderHandler;
import com.honeywell.easybinding.tool.wizard.handler.WizardButtonHandler;
import com.honeywell.easybinding.tool.wizard.helper.DataCleaner;
import com.honeywell.easybinding.tool.wizard.helper.EasyPaletteJarGenerator;
import com.honeywell.easybinding.tool.wizard.helper.RestartNiagaraEnvironment;
import com.honeywell.easybinding.tool.wizard.screens.BEasyPaletteWizardPaletteCreator;
import com.honeywell.easybinding.tool.wizard.screens.EasyPaletteWidgetsInformation;
import com.honeywell.easybinding.tool.wizard.screens.EasyPaletteWizardIntroductionScreen;
import com.honeywell.easybinding.tool.wizard.screens.EasyPaletteWizardWidgetFileSelector;
import com.honeywell.easybinding.tool.wizard.screens.EasyPaletteWizardWidgetsGrid;
import com.honeywell.easybinding.util.EbConstants;
import com.honeywell.easybinding.util.Utils;

import java.util.HashSet;
import java.util.Set;

import javax.baja.gx.Size;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.ui.wizard.BWizard;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.workbench.BWbShell;

/**
 *
 * This Class is the model of the EasyPalette Wizard.
 * It drives the navigation between the wizard screens.
 *
 */

public class EasyPaletteWizardMain extends WizardModel {

    /** 
     * Instance of BWbShell for navigation from one screen to another screen.
     */
    private BWbShell shell;

    /** 
     * Contains runtime profile details.
     */
    private Set<RuntimeProfile> enabledRuntimeProfiles = new HashSet<RuntimeProfile>();

    /**
     * Marks the step number on current screen.
     */
    private int currentStep;

    /** 
     * Instance of Data Model which stores data across Screens.
     */
    private EasyPaletteWizardDataModel easyPaletteWizardDataModel = null;

    /** 
     * Instance of Button Handler class.
     */
    private WizardButtonHandler wizardButtonHandler = null;

    /** 
     * Instance of Main Screen.
     */
    private EasyPaletteWizardScreen easyPaletteWizardScreen = null;

    /** 
     * Instance of DataCleaner.
     */
    private DataCleaner dataCleaner = null;

    /**
     * Parameterized Constructor which sets up the data model and the helpers of the wizard.
     *
     * @param shell Parameter used for navigation purpose.
     */
    public EasyPaletteWizardMain(BWbShell shell) {
        this.shell = shell;
        enabledRuntimeProfiles.clear();
        enabledRuntimeProfiles.add(RuntimeProfile.rt);
        // Starts at step 1, which matches the screen that init builds.
        currentStep = 1;
        // The button handler and the cleaner both receive this one data model, so it must exist
        // before they are built.
        easyPaletteWizardDataModel = new EasyPaletteWizardDataModel();
        wizardButtonHandler = new WizardButtonHandler(this, easyPaletteWizardDataModel);
        dataCleaner = new DataCleaner(easyPaletteWizardDataModel);
    }

    /**
     * Default Constructor
     */
    public EasyPaletteWizardMain() {
    }

    /**
     * To retrieve the current screen(wizard step).
     * 
     * @return Returns the current step number.
     */
    public int getCurrentStep() {
        // Read by WizardButtonHandler.refreshButtons to choose which buttons to enable.
        return currentStep;
    }

    /**
     * To set current step.
     * 
     * @param currentStep Used to set the mark on top of the wizard section 
     *                     which denotes the screen number.
     */
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    /**
     * Initial screen.
     */
    @Override
    public void init() {
        // Shows the introduction screen; currentStep is already 1 from the constructor.
        updateScreen(1);
    }

    /**
     * Navigates to the subsequent screen.
     */
    @Override
    public void next() {
        shell.enterBusy();
        // The jar is generated before the counter moves, so the step 5 screen and its buttons see
        // the generator's result map and the jar success flag.
        if (currentStep == 4) {
            this.execute();
        }
        // The counter is raised before updateScreen because refreshButtons reads it; for example,
        // Next on step 2 sets 3 and builds the palette creator screen.
        ++currentStep;
        updateScreen(currentStep);
        shell.exitBusy();
    }

    /**
     * Navigates to the previous screen.
     */
    @Override
    public void back() {
        shell.enterBusy();
        // For Screen 2
        if (currentStep == 2) {
            --currentStep;
            updateScreen(currentStep);
        } else if (currentStep == 5) {
            --currentStep;
        } else {
            // Steps 3 and 4 land here: files are cleaned before the earlier screen is rebuilt, so
            // Back on step 4 cleans up and then shows step 3.
            --currentStep;
            dataCleaner.cleanUpFiles();
            updateScreen(currentStep);
        }
        shell.exitBusy();
    }

    /**
     * Used to perform the action when user clicks on cancel button.
     * 
     * @return result of the wizard cancel operation.
     */
    @Override
    public boolean cancel() {
        shell.enterBusy();
        // Files are cleaned before the base class performs the cancel and supplies the result.
        dataCleaner.cleanUpFiles();
        shell.exitBusy();
        return super.cancel();
    }

    /**
     * Copies the generated jar into the Niagara modules, cleans up and restarts if requested.
     * 
     * @return always true.
     */
    @Override
    public boolean finish() {
        // The jar is copied into the modules before cleanUpFiles runs, and the restart check comes
        // last, after both.
        dataCleaner.copyJarToNiagaraModule();
        dataCleaner.cleanUpFiles();
        checkRestartRequired();
        shell.exitBusy();
        return true;
    }

    /**
     * Used to set preferred size of the Wizard Screen steps.
     * @return size of the step dialog.
     */
    @Override
    public Size getPreferredSizeOfSteps() {
        // Fixed size, 740 wide by 300 high, for every step.
        return new Size(740, 300);
    }

    /**
     * Used to get the title of easy palette wizard screen.
     */
    @Override
    public String getTitle() {
        // Title from the lexicon; BWizardHeaderHandler shows the same text in each header.
        return EbConstants.lex.get("eb.easyBatchWizard.easyPaletteBuilder");
    }

    /**
     * This function used to navigate to wizard screens.
     */
    public void open() {
        // A new model is built from this shell, so each opening starts at step 1 with an empty
        // data model; the instance that open is called on only supplies the shell.
        EasyPaletteWizardMain model = new EasyPaletteWizardMain(shell);
        BWizard.open(shell, model);
    }

    /**
     * This function creates screen based on step number and navigates to respective screen.
     * @param stepNumber parameter used for navigation purpose.
     */
    private void updateScreen(int stepNumber) {

        // Each screen gets its own header, whose description follows the step number.
        BWizardHeaderHandler wizardHeader = new BWizardHeaderHandler(stepNumber);

        switch (stepNumber) {
            case 1:
                easyPaletteWizardScreen = new EasyPaletteWizardIntroductionScreen(wizardHeader);
                break;
            case 2:
                easyPaletteWizardScreen = new EasyPaletteWizardWidgetFileSelector(shell, wizardHeader, easyPaletteWizardDataModel, wizardButtonHandler);
                break;
            case 3:
                easyPaletteWizardScreen = new BEasyPaletteWizardPaletteCreator(wizardHeader, easyPaletteWizardDataModel, wizardButtonHandler);
                break;
            case 4:
                easyPaletteWizardScreen = new EasyPaletteWizardWidgetsGrid(wizardHeader, easyPaletteWizardDataModel, wizardButtonHandler);
                break;
            case 5:
                // The result map is fetched when screen 5 is built, which is after next() has run
                // the generator.
                easyPaletteWizardScreen = new EasyPaletteWidgetsInformation(wizardHeader, easyPaletteWizardDataModel, EasyPaletteJarGenerator.getResultMap());
                break;
            default:
                // On an unknown step the field keeps the previous screen, which is then shown
                // again below.
                EasyBindingLogger.info("EasyPaletteWizardMain : Invalid step number");
                break;

        }

        // The field is null only before the first valid step, so nothing is shown until then.
        if (easyPaletteWizardScreen != null) {
            // Buttons are refreshed after the screen is installed, so they reflect the current
            // step and data.
            update(easyPaletteWizardScreen.makeWizardScreen(), easyPaletteWizardScreen.getMode());
            wizardButtonHandler.refreshButtons();
        }
    }

    /**
     * This method is used to execute palette jar generation
     */
    private void execute() {
        // For an existing widget with a blank description, the description is looked up in the
        // EasyBinding module data by the exact module name. The description must not be null here,
        // because trim is called on it.
        if (!easyPaletteWizardDataModel.isNewWidget() && easyPaletteWizardDataModel.getModuleDescription().trim().length() == 0) {
            easyPaletteWizardDataModel.setModuleDescription(Utils.getEbModulesData().get(Utils.getExactModuleName(easyPaletteWizardDataModel.getModuleName())));
        }

        // A new generator is built for each run, working on the shared data model.
        EasyPaletteJarGenerator easyPaletteJarGenerator = new EasyPaletteJarGenerator(easyPaletteWizardDataModel);
        easyPaletteJarGenerator.execute();
    }

    /**
     * This method is used to check whether the workbench needs to be restarted
     */
    private void checkRestartRequired() {
        // The static checkbox is checked for null first; Workbench restarts only when the checkbox
        // exists and is selected.
        if (EasyPaletteWidgetsInformation.getChkRestart() != null && EasyPaletteWidgetsInformation.getChkRestart().getSelected()) {
            new RestartNiagaraEnvironment(shell).restartWorkBench();
        }
    }
}

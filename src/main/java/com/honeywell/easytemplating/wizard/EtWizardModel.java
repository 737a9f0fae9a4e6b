/*
 * Drives the EasyTemplating wizard as a six-page sequence over a fixed array of step widgets, all
 * created up front and all sharing this model. currentStep holds the 1-based page number and is
 * set only through updateToStep, which shows the page at index step - 1 and refreshes its buttons.
 * Next from step five asks the Px browser to create the template object before moving on. Finish
 * on step six can loop back to step two after clearing every page. The getters expose each step's
 * widgets, the shell and the Px browser, so steps can reach one another through this model.
 */
package com.honeywell.easytemplating.wizard;

import com.honeywell.easytemplating.simpleobject.BPxBrowser;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardDestinationTree;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardLibraryList;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardSearchTextField;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardTextField;

import javax.baja.gx.Size;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * This is the data model of the EasyTemplating wizard
 *
 *
 */
public class EtWizardModel extends WizardModel {
	
	/**
	 * Supplies the localized wizard title.
	 */
	private final static Lexicon lex =  Lexicon.make (EtWizardModel.class);

	// Step numbers
	public static final int STEP_ONE = 1;
	public static final int STEP_TWO = 2;
	public static final int STEP_THREE = 3;
	public static final int STEP_FOUR = 4;
	public static final int STEP_FIVE = 5;
	public static final int STEP_SIX = 6;
	/**
	 * Equal to STEP_SIX. finish and updateToStep test against it to treat the last page specially.
	 */
	public static final int STEP_LAST = 6;

	// All 6 steps
	private BEtWizardStep1 step1Widget;
	private BEtWizardStep2 step2Widget;
	private BEtWizardStep3 step3Widget;
	private BEtWizardStep4 step4Widget;
	private BEtWizardStep5 step5Widget;
	private BEtWizardStep6 step6Widget;
	/**
	 * Indexed by step number minus one, so its order must match STEP_ONE through STEP_SIX.
	 */
	private BEtWizardStep[] stepWidgets;

	private BWbShell shell;
	private BPxBrowser pxBrowser;

	// Current step
	private int currentStep;

	public EtWizardModel(BWbShell shell, BPxBrowser pxBrowser)
	{
		super();

		this.shell = shell;
		this.pxBrowser = pxBrowser;

		// Steps are built in order, so while a step's constructor runs, the fields for later steps
		// and stepWidgets are still null.
		step1Widget = new BEtWizardStep1(this);
		step2Widget = new BEtWizardStep2(this);
		step3Widget = new BEtWizardStep3(this);
		step4Widget = new BEtWizardStep4(this);
		step5Widget = new BEtWizardStep5(this);
		step6Widget = new BEtWizardStep6(this);

		stepWidgets = new BEtWizardStep[] { step1Widget, step2Widget, step3Widget, step4Widget, step5Widget, step6Widget };
	} // Constructor

    /**
     * Loads step 1 of the wizard UI.
     */
	@Override
	public void init()
	{
		// The wizard always opens on page one.
		updateToStep(STEP_ONE);
	}

	/**
	 * Method to update the widgets when the "Back" button is clicked on.
	 *
	 */
	@Override
	public void back() {
		// Moves back one page; updateToStep then shows stepWidgets[currentStep - 1].
		currentStep--;

		updateToStep(currentStep);
	}

	/**
	 * Method to update the widgets when the "Next" button is clicked on.
	 *
	 */
	@Override
	public void next() {

		if(currentStep == STEP_FIVE)
		{
			// The template object is created here, using step two's pop-up mode, before the wizard
			// leaves step five.
			pxBrowser.createEasyTemplateObject(getSelectedPopupType());

			// When the browser requires a rename, neither branch runs and the wizard stays on step
			// five.
			if(!pxBrowser.isRequireRenameInCreation())
			{
				// If there's error in creation, cancel and quit the wizard
				if(pxBrowser.isErrorInCreation())
				{
					cancel();
				}
				else 
				{
					// On success the wizard advances to step six, which shows the created path.
					currentStep++;
					updateToStep(currentStep);
				}
			}			
		}
		else
		{
			// Every other step simply advances one page, with no extra work.
			currentStep++;
			updateToStep(currentStep);
		}
	}

	/**
	 * Method to update the widgets when the "Finish" button is clicked on.
	 *
	 */
	@Override
	public boolean finish() {

		// On step six with the checkbox ticked, Finish clears all steps, shows step two and
		// returns false. In every other case it returns true. clearAllData also unticks the
		// checkbox, so the next pass starts unchecked.
		if(currentStep == STEP_LAST &&  step6Widget.isCreateAnotherSelected()) {
			// Clear all previously entered data
			clearAllData();

			// Update to step 2
			updateToStep(STEP_TWO);

			return false;
		}

		return true;
	}

	@Override
	public Size getPreferredSizeOfSteps() {
		// Every step gets the same size, 740 x 300.
		return new Size(EtWizardConstants.WIZARD_WIDTH, EtWizardConstants.WIZARD_HEIGHT);
	}

	@Override
	public String getTitle() {
		return lex.get("EasyTemplate.Wizard.Title");
	}

	// Functions to get all the steps' UI widget(s)
    public BWbShell getShell() { return shell; }
	public BPxBrowser getPxBrowser() { return pxBrowser; }
	public BEtWizardStep1 getStep1Widget() { return step1Widget; }
	public BEtWizardStep2 getStep2Widget() { return step2Widget; }
	public BEtWizardStep3 getStep3Widget() { return step3Widget; }
	public BEtWizardStep4 getStep4Widget() { return step4Widget; }
	public BEtWizardStep5 getStep5Widget() { return step5Widget; }
	public BEtWizardStep6 getStep6Widget() { return step6Widget; }

	/**
	 * The getters from here on delegate to the step that owns the widget or value.
	 */
	public int getSelectedPopupType() 	{ return step2Widget.getSelectedPopupType(); }
	public BEtWizardTextField getPxFilePathTextField() 	{ return step2Widget.getPxFilePathTextField(); }
	public BButton getSelectPxFileButton() { return step2Widget.getSelectPxFileButton(); }
	public BButton getHelpDocHyperlink() { return step1Widget.getHelpDocHyperlink(); }
	public BEtWizardTextField getTemplateNameTextField() { return step3Widget.getTemplateNameTextField(); }
	public boolean isCreateLibFolderSelected() { return step4Widget.isCreateLibFolderSelected(); }
	public BEtWizardTextField getNewLibNameTextField() { return step4Widget.getNewLibNameTextField(); }

	public BEtWizardSearchTextField getLibrarySearchTextField() { return step4Widget.getSearchTextField(); }
	public BEtWizardLibraryList getLibraryList() { return step4Widget.getLibraryList(); }

	public boolean isCreateDestFolderSelected() {return step5Widget.isCreateDestFolderSelected(); }
	public BEtWizardTextField getNewDestPathTextField() { return step5Widget.getNewDestPathTextField(); }
	public BEtWizardSearchTextField getDestinationSearchTextField() { return step5Widget.getSearchTextField();
	}
	public BEtWizardDestinationTree getDestinationTree() { return step5Widget.getDestinationTree(); }
	public BLabel getCreatedTemplatePathLabel() { return step6Widget.getCreatedTemplatePathLabel(); }

	public int getCurrentStep() { return currentStep; }

	/**
	 * Example: step 6 shows stepWidgets[5] in mode 4, step 1 shows stepWidgets[0] in mode 2, and
	 * steps 2 to 5 all use mode 3. Each page's Next, Back and Finish buttons are then refreshed.
	 */
	private void updateToStep(int step) {
		currentStep = step;

		// The first, last and middle steps are each shown with their own update mode
		if(step == STEP_ONE) {
			update(stepWidgets[step - 1], 2);
		} else if(step == STEP_LAST) {
			update(stepWidgets[step - 1], 4);
		} else {
			update(stepWidgets[step - 1], 3);
		}

		// Refresh the Next/Back/Finish buttons
		stepWidgets[step - 1].refreshWizardButtonStatus();
	}

	/**
	 * This method clears the data entered in all the steps of wizard.
	 */
	private void clearAllData()
	{
		// Clears every step, including step six's path label and checkbox.
		for(BEtWizardStep widget : stepWidgets)
		{
			widget.clearData();
		}
	}

} // EtWizardModel

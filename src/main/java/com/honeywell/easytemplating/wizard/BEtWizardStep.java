/*
 * Base page for the wizard. The constructor stores the shared model, puts a header for the step
 * number on top, and asks the subclass for its content widget, which fills the center. The refresh
 * hooks let each page set the wizard's Back, Next, Finish and Cancel buttons.
 * refreshWizardButtonStatus runs all four hooks, and by default each one does nothing.
 */
package com.honeywell.easytemplating.wizard;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;

/**
 * An abstract base class for all wizard steps.
 * 
 */
@NiagaraType
public abstract class BEtWizardStep extends BEdgePane {

//region Objects methods   
    /**
     * The type object of the BEtWizardStep class.
     */
    public static final Type TYPE = Sys.loadType(BEtWizardStep.class);
    
    @Override
    public Type getType() {
        return TYPE;
    }
//endregion
    
//region Member Variables    
    /**
     * The EasyTemplate module create wizard model.
     */
    private EtWizardModel wizardModel;
//endregion
    
//region Constructor    
    /**
     * Constructor.
     * 
     * @param step The step ID.
     * @param wizardModel The EasyTemplate module create wizard model.
     */
    public BEtWizardStep(int step, EtWizardModel wizardModel) {
        // Stored before makeContentUI runs, so a subclass can call getWizardModel while it builds
        // its content.
        this.wizardModel = wizardModel;
        this.setTop(new BEtWizardHeader(step, wizardModel));
        // makeContentUI is called from this constructor, before any subclass field initializers
        // run, so fields it fills must not carry initializers or they would be reset once this
        // constructor returns.
        this.setCenter(makeContentUI());
    }
//endregion
    
//region Abstract Methods
    /**
     * Create the user interface widget of content.
     * 
     * @return The user interface widget of content.
     */
    protected abstract BWidget makeContentUI();
//endregion
    
//region Public Methods
    /**
     * Get the EasyTemplate module create wizard model.
     * 
     * @return The EasyTemplate module create wizard model.
     */
    public EtWizardModel getWizardModel() {
        return wizardModel;
    }
    
    /**
     * Refresh the enabling status of wizard buttons as needed.
     */
    public void refreshWizardButtonStatus() {
        // Always refreshes in the order Back, Next, Finish, Cancel; a page overrides only the
        // hooks it needs.
        refreshBackButtonStatus();
        refreshNextButtonStatus();
        refreshFinishButtonStatus();
        refreshCancelButtonStatus();
    }

    /**
     * Refresh the enabling status of "Back" button as needed.
     */
    public void refreshBackButtonStatus() {
        
    }
    
    /**
     * Refresh the enabling status of "Next" button as needed.
     */
    public void refreshNextButtonStatus() {
        
    }
    
    /**
     * Refresh the enabling status of "Finish" button as needed.
     */
    public void refreshFinishButtonStatus() {
        
    }
    
    /**
     * Refresh the enabling status of "Cancel" button as needed.
     */
    public void refreshCancelButtonStatus() {
        
    }
    
    /**
     * Clear the wizard step data.
     */
    protected void clearData() {
        
    }
//endregion
}

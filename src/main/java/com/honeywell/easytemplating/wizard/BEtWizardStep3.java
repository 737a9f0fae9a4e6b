/*
 * Builds the third page, where the user enters a new name in a bordered text field, with a warning
 * label beneath it that starts empty. The name field, its border pane and the warning label are
 * all exposed through getters, so outside code can read the name, reach the border pane or set
 * warning text. Next is enabled only while the name field's model reports valid text. clearData
 * empties the name.
 */
package com.honeywell.easytemplating.wizard;

import com.honeywell.easytemplating.simpleobject.BPxBrowser;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardLabel;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardTextField;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * EasyTemplate module create wizard step 3.
 * 
 */
@NiagaraType
public final class BEtWizardStep3 extends BEtWizardStep {

//region Lexicon
    private static final Lexicon lex = Lexicon.make(BEtWizardStep3.class);
//endregion
    
//region Objects methods       
    /**
     * The type object of the BEtWizardStep3 class.
     */
    public static final Type TYPE = Sys.loadType(BEtWizardStep3.class);
    
    @Override
    public Type getType() {
        return TYPE;
    }
//endregion
    
//region Member Variables
    private BEtWizardTextField tfTemplateName;
    
    /**
     * Kept in a field so that getBpTemplateName can hand out the pane that draws the name field's
     * border.
     */
    private BBorderPane bpTemplateName;
    
    /**
     * Starts with empty text; this page never fills it, and getLblWarning hands it to other code.
     */
    private BLabel lblWarning;

    public static final BFont warningLabelFont = BFont.make("Calibri", 10);

    private BFont warningFont = BFont.make(warningLabelFont, warningLabelFont.getSize());
//endregion
    
//region Constructor    
    /**
     * Constructor.
     * 
     * @param wizardModel The EasyTemplate module create wizard model.
     */
    public BEtWizardStep3(EtWizardModel wizardModel) {
        // Step number 3 selects the third description in the header.
        super(EtWizardModel.STEP_THREE, wizardModel);
    }
//endregion
    
//region Public Methods 
    /**
     * Get the text field widget used to specify the module name.
     * 
     * @return The text field widget used to specify the module name.
     */
    public BEtWizardTextField getTemplateNameTextField() {
        return tfTemplateName;
    }
    
    /**
     * Get the pane user to wrap the module name text field widget.
     * 
     * @return The pane user to wrap the module name text field widget.
     */
    public BBorderPane getBpTemplateName() {
        return bpTemplateName;
    }
//endregion
    
//region Override Methods 
    @Override
    protected BWidget makeContentUI() {
        // Create the description label.
        BLabel lbDescription = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.EnterNewName"));
        
        // Create the label to show "Name" text.
        BLabel lbName = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.Name"));
        
        // Text field widget used to specify the module name.
        tfTemplateName = new BEtWizardTextField(this);
        lblWarning = new BLabel("", warningFont, BHalign.fill);
        
        // The pane user to wrap the module name text field widget.
        bpTemplateName = new BBorderPane(tfTemplateName);
        bpTemplateName.setPadding(BInsets.make(0));
        bpTemplateName.setMargin(BInsets.make(0));
        bpTemplateName.setBorder(BBorder.make(1.0, 1, EtWizardConstants.COLOR_DARK_GREY));
        // Computed before the "Name" label pane below reads the preferred height, so the label
        // matches the bordered field's height.
        bpTemplateName.computePreferredSize();
        
        // Constrained pane that wraps the label widget showing "Name".
        BConstrainedPane cpName = new BConstrainedPane();
        // 45 units wide, like the "File" label on step 2, and as tall as the bordered name field.
        cpName.setFixedSize(45.0, bpTemplateName.getPreferredHeight());
        cpName.setContent(lbName);
        
        // Grid pane that wraps the lable widget and text field widget.
        BGridPane gpTemplateName = new BGridPane(2);
        // The name field in column 1 takes the extra width; the label keeps its fixed size.
        gpTemplateName.setStretchColumn(1);
        gpTemplateName.setColumnAlign(BHalign.fill);
        gpTemplateName.setColumnGap(7.0);
        gpTemplateName.add(null, cpName);
        gpTemplateName.add(null, bpTemplateName);

        // Grid pane that wraps the warning label widget.
        BGridPane gpWarningLabel = new BGridPane(2);
        gpWarningLabel.setColumnGap(20);

        gpWarningLabel.setStretchRow(0);
        gpWarningLabel.setValign(BValign.bottom);
        gpWarningLabel.setStretchRow(5);
        gpWarningLabel.setStretchColumn(1);
        gpWarningLabel.setUniformRowHeight(true);
        // Added under the name "warningMessage" as the only child of this two-column grid.
        gpWarningLabel.add("warningMessage", lblWarning);

        // Grid pane for the overall user interface.
        BGridPane gpContent = new BGridPane(1);
        gpContent.setStretchColumn(0);
        gpContent.setColumnAlign(BHalign.fill);
        // 10 units between the description, the name row and the warning row.
        gpContent.setRowGap(10.0);
        gpContent.add(null, lbDescription);
        gpContent.add(null, gpTemplateName);
        gpContent.add(null, gpWarningLabel);
        
        BEdgePane epContent = new BEdgePane();
        epContent.setTop(gpContent);
        
        BBorderPane bpContent = new BBorderPane(epContent);
        bpContent.setPadding(BInsets.make(15, 30, 15, 30));
        bpContent.setMargin(BInsets.make(0));
        bpContent.setFill(EtWizardConstants.COLOR_WHITE);
        
        return bpContent;
    }
    
    @Override
    public void refreshNextButtonStatus() {
        // Same cast as the path check on step 2: the field's model must be a
        // BPxBrowser.DefaultTextModel, or a ClassCastException is thrown.
        BPxBrowser.DefaultTextModel model = (BPxBrowser.DefaultTextModel) tfTemplateName.getModel();
        if(model.isValidText()) {
            // Next stays enabled only while the text is valid; any other text falls through and
            // disables it.
            this.getWizardModel().getWizard().setNextEnabled(true);
            return;
        }
        
        this.getWizardModel().getWizard().setNextEnabled(false);
    }
    
    @Override 
    protected void clearData() {
        // Resets only the name; the warning label keeps whatever text it had.
        tfTemplateName.setText("");
    }

    /**
     * Returns the label created in makeContentUI; other code sets its text to show a warning.
     */
    public BLabel getLblWarning() {
        return lblWarning;
    }
//endregion
}

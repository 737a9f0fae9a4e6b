/*
 * Builds the second page, where the user picks one of three popup options and sees the read-only
 * path of a chosen .px file. The options are toggle commands in one radio group, and
 * getSelectedPopupType turns the current choice into a number. The path field and the "..." button
 * are exposed through getters for outside code. Next is enabled only while the path field's model
 * reports valid text, and Cancel is always enabled. clearData empties the path.
 */
package com.honeywell.easytemplating.wizard;

import com.honeywell.easytemplating.simpleobject.BPxBrowser;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardLabel;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardTextField;

import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * EasyTemplate module create wizard step 2.
 * 
 */
@NiagaraType
public final class BEtWizardStep2 extends BEtWizardStep {

//region Lexicon
    private static final Lexicon lex = Lexicon.make(BEtWizardStep2.class);
//endregion
    
//region Objects methods       
    /**
     * The type object of the BEtWizardStep2 class.
     */
    public static final Type TYPE = Sys.loadType(BEtWizardStep2.class);
    
    @Override
    public Type getType() {
        return TYPE;
    }
//endregion
    
//region Member Variables
    private ToggleCommand commandNoPopup;
    
    private ToggleCommand commandPLVAsPopup;
    
    private ToggleCommand commandCustomPopup;
    
    /**
     * Holds the three popup commands as one radio group; getSelectedPopupType compares its
     * selected command against each command field.
     */
    private RadioButtonGroup radioGroup;
    
    /**
     * Shows the chosen path; makeContentUI makes it read-only, so only code can change its text.
     */
    private BEtWizardTextField tfFilePath;
    
    private BButton btnSelectPxFile;
//endregion
    
//region Constructor    
    /**
     * Constructor.
     * 
     * @param wizardModel The EasyTemplate module create wizard model.
     */
    public BEtWizardStep2(EtWizardModel wizardModel) {
        super(EtWizardModel.STEP_TWO, wizardModel);
    }
//endregion
    
//region Public Methods 
    /**
     * Get the selected popup type.
     * 
     * @return 0 if no popup is selected.
     *         1 if "No Popup" option is selected.
     *         2 if "Point List View" option is selected.
     *         3 if "Custom" option is selected.
     */
    public int getSelectedPopupType() {
        // Compares the group's selection with each command in turn; with the default chosen in
        // makeContentUI, this returns 3 until the user picks another option.
        if(radioGroup.getSelected().equals(commandNoPopup)) {
            return EtWizardConstants.POPUP_NONE;
        }
        else if(radioGroup.getSelected().equals(commandPLVAsPopup)) {
            return EtWizardConstants.POPUP_PLV;
        }
        else if(radioGroup.getSelected().equals(commandCustomPopup)) {
            return EtWizardConstants.POPUP_CUSTOM;
        }
        
        // Reached only when the selection matches none of the three commands.
        return EtWizardConstants.POPUP_UNKNOWN;
    }
    
    /**
     * Get the text box widget which shows user selected PX file.
     * 
     * @return The text box widget which shows user selected PX file.
     */
    public BEtWizardTextField getPxFilePathTextField() {
        return tfFilePath;
    }
    
    /**
     * Get the select button which used to select the ".px" file.
     * 
     * @return The select button which used to select the ".px" file.
     */
    public BButton getSelectPxFileButton() {
        return btnSelectPxFile;
    }
//endregion
    
//region Override Methods
    @Override
    protected BWidget makeContentUI() {
        commandNoPopup = new ToggleCommand(this, lex.getText("EasyTemplate.Wizard.NoPopup"));
        commandPLVAsPopup = new ToggleCommand(this, lex.getText("EasyTemplate.Wizard.PointListView"));
        commandCustomPopup = new ToggleCommand(this, lex.getText("EasyTemplate.Wizard.CustomPopup"));
        radioGroup = new RadioButtonGroup();
        radioGroup.add(commandNoPopup);
        radioGroup.add(commandPLVAsPopup);
        radioGroup.add(commandCustomPopup);
        // The custom popup option starts selected, so the page opens with the third option
        // checked.
        commandNoPopup.setSelected(false);
        commandPLVAsPopup.setSelected(false);
        commandCustomPopup.setSelected(true);
        BRadioButton radioNoPopup = new BRadioButton(commandNoPopup, true, true);
        BRadioButton radioPLVAsPopup = new BRadioButton(commandPLVAsPopup, true, true);
        BRadioButton radioCustomPopup = new BRadioButton(commandCustomPopup, true, true);
        radioNoPopup.setFont(EtWizardConstants.FONT_RADIO_BUTTON);
        radioPLVAsPopup.setFont(EtWizardConstants.FONT_RADIO_BUTTON);
        radioCustomPopup.setFont(EtWizardConstants.FONT_RADIO_BUTTON);
        
        BLabel lbDescription = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.SelectPxFile"));
        
        BLabel lbFile = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.File"));
        tfFilePath = new BEtWizardTextField(this);
        btnSelectPxFile = new BButton("...");
        btnSelectPxFile.setButtonStyle(BButtonStyle.toolBar);
        btnSelectPxFile.setBackground(EtWizardConstants.COLOR_GREY);
        
        BGridPane gpRadioButtons = new BGridPane(1);
        gpRadioButtons.setHalign(BHalign.left);
        gpRadioButtons.add(null, radioNoPopup);
        gpRadioButtons.add(null, radioPLVAsPopup);
        gpRadioButtons.add(null, radioCustomPopup);
        
        // Border pane for the PX file path text field.
        BBorderPane bpFilePath = new BBorderPane(tfFilePath);
        bpFilePath.setPadding(BInsets.make(0));
        bpFilePath.setMargin(BInsets.make(0));
        bpFilePath.setBorder(BBorder.make(1.0, 1, EtWizardConstants.COLOR_DARK_GREY));
        // The preferred size is computed here so that the height read for the "File" label pane
        // below matches the bordered path field.
        bpFilePath.computePreferredSize();
        // The path cannot be typed; it changes only through code such as setText.
        tfFilePath.setEditable(false);
        
        // Constrained pane that wraps the label widget showing "File".
        BConstrainedPane cpFile = new BConstrainedPane();
        // 45 units wide and as tall as the bordered path field, so the label lines up with it.
        cpFile.setFixedSize(45.0, bpFilePath.getPreferredHeight());
        cpFile.setContent(lbFile);
        
        // Border pane for the button used to select the PX file.
        BBorderPane bpSelectPxFile = new BBorderPane(btnSelectPxFile);
        bpSelectPxFile.setPadding(BInsets.make(-1));
        bpSelectPxFile.setMargin(BInsets.make(0));
        bpSelectPxFile.setBorder(BBorder.make(1.0, 1, EtWizardConstants.COLOR_DARK_GREY));
        
        BGridPane gpSelectPxFile = new BGridPane(3);
        // Column 1, the path field, takes any extra width; the label and the "..." button keep
        // their preferred widths.
        gpSelectPxFile.setStretchColumn(1);
        gpSelectPxFile.setColumnAlign(BHalign.fill);
        gpSelectPxFile.setColumnGap(7.0);
        gpSelectPxFile.add(null, cpFile);
        gpSelectPxFile.add(null, bpFilePath);
        gpSelectPxFile.add(null, bpSelectPxFile);
        
        BGridPane gpContent = new BGridPane(1);
        gpContent.setStretchColumn(0);
        gpContent.setColumnAlign(BHalign.fill);
        gpContent.setRowGap(15.0);
        gpContent.add(null, lbDescription);
        gpContent.add(null, gpRadioButtons);
        gpContent.add(null, gpSelectPxFile);
        
        BEdgePane epContent = new BEdgePane();
        epContent.setTop(gpContent);
        
        BBorderPane bpContent = new BBorderPane(epContent);
        // 15 units above and below and 30 on each side, on a white background.
        bpContent.setPadding(BInsets.make(15, 30, 15, 30));
        bpContent.setMargin(BInsets.make(0));
        bpContent.setFill(EtWizardConstants.COLOR_WHITE);
        
        return bpContent;
    }
    
    @Override
    public void refreshNextButtonStatus() {
        // Relies on the text field using BPxBrowser.DefaultTextModel; any other model type here
        // would throw a ClassCastException.
        BPxBrowser.DefaultTextModel model = (BPxBrowser.DefaultTextModel) tfFilePath.getModel();
        if(model.isValidText()) {
            // Enables Next and returns early; otherwise the last line disables it, so an invalid
            // path blocks moving on.
            this.getWizardModel().getWizard().setNextEnabled(true);
            return;
        }
        
        this.getWizardModel().getWizard().setNextEnabled(false);
    }
    
    @Override
    public void refreshCancelButtonStatus() {
        // Cancel is never disabled on this page.
        getWizardModel().getWizard().setCancelEnabled(true);
    }
    
    @Override 
    protected void clearData() {
        // Only the path is reset; the popup choice stays as it was.
        tfFilePath.setText("");
    }
//endregion
    
//region Classes
    /**
     * Radio button group.
     * 
     */
    private class RadioButtonGroup extends ToggleCommandGroup<ToggleCommand> {
        @Override
        protected void selected(ToggleCommand command)
        {
          // Only delegates to the group's own selection handling; the override adds no behavior.
          super.selected(command);
        }
    }
//endregion
}

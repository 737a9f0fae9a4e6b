/*
 * Builds the first, introductory page: four wrapped paragraphs stacked vertically, with a
 * hyperlink-styled button beside the third one. The button is created while the content is built
 * and handed out through getHelpDocHyperlink, so outside code can react to it once the constructor
 * has run. No refresh hook is overridden here, so refreshing the wizard buttons on this page
 * changes nothing.
 */
package com.honeywell.easytemplating.wizard;

import com.honeywell.easytemplating.wizard.widgets.BEtWizardLabel;

import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * EasyTemplate module create wizard step 1.
 * 
 */
@NiagaraType
public final class BEtWizardStep1 extends BEtWizardStep {

//region Lexicon
    private static final Lexicon lex = Lexicon.make(BEtWizardStep1.class);
//endregion
    
//region Objects methods       
    /**
     * The type object of the BEtWizardStep1 class.
     */
    public static final Type TYPE = Sys.loadType(BEtWizardStep1.class);
    
    @Override
    public Type getType() {
        return TYPE;
    }
//endregion
    
//region Member Variables
    /**
     * The button used to view the EasyTemplate module create wizard UI help document.
     */
    private BButton hyperlink;
//endregion
    
//region Constructor    
    /**
     * Constructor.
     * 
     * @param wizardModel The EasyTemplate module create wizard model.
     */
    public BEtWizardStep1(EtWizardModel wizardModel) {
        // Step number 1 selects the first description in the header.
        super(EtWizardModel.STEP_ONE, wizardModel);
    }
//endregion
    
//region Public Methods 
    /**
     * Get the button used to view the EasyTemplate module create wizard UI help document.
     * 
     * @return The button used to view the EasyTemplate module create wizard UI help document.
     */
    public BButton getHelpDocHyperlink() {
        // Returns the button made in makeContentUI; it is set as soon as the constructor finishes.
        return hyperlink;
    }
//endregion
    
//region Override Methods
    @Override
    protected BWidget makeContentUI() {
        // The same value sets the left and right padding below and narrows the wrap width, so the
        // text stays inside the padded area.
        double borderPaddingLeftRight = 20d;
        
        // Create the button used to view the EasyTemplate module create wizard UI help document.        
        hyperlink = new BButton(lex.get("EasyTemplate.Wizard.Introduction.Paragraph3_1"));
        hyperlink.setButtonStyle(BButtonStyle.hyperlink);
        hyperlink.setFont(EtWizardConstants.FONT_LABEL_BOLD);
        
        // Create the label widget contains the introduction information.
        BLabel lbInfo1 = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.Introduction.Paragraph1"));
        // The wrap width is 740 minus both side paddings: 740 - 2 * 20 = 700 units, the same for
        // all four paragraphs.
        lbInfo1.setWordWrapEnabled(true, EtWizardConstants.WIZARD_WIDTH - (borderPaddingLeftRight * 2));
        BLabel lbInfo2 = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.Introduction.Paragraph2"));
        lbInfo2.setWordWrapEnabled(true, EtWizardConstants.WIZARD_WIDTH - (borderPaddingLeftRight * 2));
        BLabel lbInfo3 = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.Introduction.Paragraph3"));
        lbInfo3.setWordWrapEnabled(true, EtWizardConstants.WIZARD_WIDTH - (borderPaddingLeftRight * 2));
        // Two columns put the third paragraph and the hyperlink button on one row.
        BGridPane gpLine3 = new BGridPane(2);
        gpLine3.setHalign(BHalign.left);
        gpLine3.add(null, lbInfo3);
        gpLine3.add(null, hyperlink);
        BLabel lbInfo4 = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.Introduction.Paragraph4"));
        lbInfo4.setWordWrapEnabled(true, EtWizardConstants.WIZARD_WIDTH - (borderPaddingLeftRight * 2));
        
        BGridPane gpContent = new BGridPane(1);
        gpContent.setStretchColumn(0);
        gpContent.setColumnAlign(BHalign.fill);
        // The gap between paragraphs equals one line height of the label font.
        gpContent.setRowGap(EtWizardConstants.FONT_LABEL.getHeight());
        gpContent.add(null, lbInfo1);
        gpContent.add(null, lbInfo2);
        gpContent.add(null, gpLine3);
        gpContent.add(null, lbInfo4);
        
        BEdgePane epContent = new BEdgePane();
        // Placing the grid at the top of an edge pane keeps the paragraphs at their natural height
        // at the top instead of spreading them over the page.
        epContent.setTop(gpContent);
        
        BBorderPane bpContent = new BBorderPane(epContent);
        // 40 units above, none below, and the shared side padding on the left and right.
        bpContent.setPadding(BInsets.make(40, borderPaddingLeftRight, 0, borderPaddingLeftRight));
        bpContent.setMargin(BInsets.make(0));
        
        return bpContent;
    }
//endregion
}

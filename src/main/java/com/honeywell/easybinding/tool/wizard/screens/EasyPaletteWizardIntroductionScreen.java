/*
 * Builds the wizard's opening screen: three localized paragraphs stacked in a single-column grid
 * under the shared wizard header. makeWizardScreen switches the mode to 2 only when the whole
 * layout was built. Otherwise it logs the exception and returns the pane as far as it got.
 */
package com.honeywell.easybinding.tool.wizard.screens;

import com.honeywell.easybinding.logger.EasyBindingLogger;
import com.honeywell.easybinding.tool.wizard.EasyPaletteWizardScreen;
import com.honeywell.easybinding.tool.wizard.handler.BWizardHeaderHandler;
import com.honeywell.easybinding.util.EbConstants;

import javax.baja.gx.BInsets;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

/**
 This will create the introduction screen for the easy palette wizard.
 This screen provides a small introduction about the Easy Palette Wizard.
 */

public class EasyPaletteWizardIntroductionScreen implements EasyPaletteWizardScreen {
    /**
     * Stays 0 until makeWizardScreen completes without an exception.
     */
    private int mode = 0;

    private BWizardHeaderHandler wizardHeader;

    public EasyPaletteWizardIntroductionScreen(BWizardHeaderHandler wizardHeader) {
        this.wizardHeader = wizardHeader;
    }

    @Override
    public BWidget makeWizardScreen() {
        BEdgePane mainPane = new BEdgePane();
        // Any exception while building is logged at info level rather than thrown, so the caller
        // always receives a pane, possibly without header or content.
        try {
            BGridPane paragraphOne = new BGridPane(1);
            paragraphOne.add(null, new BLabel(EbConstants.lex.get("eb.easyPaletteWizard.introduction.screen.paragraphOne"),
                    EbConstants.FIRSTSCREEN_LABEL_FONT, BHalign.make(0)));
            BGridPane paragraphTwo = new BGridPane(1);
            paragraphTwo.add(null, new BLabel(EbConstants.lex.get("eb.easyPaletteWizard.introduction.screen.paragraphTwo"),
                    EbConstants.FIRSTSCREEN_LABEL_FONT, BHalign.make(0)));
            BGridPane paragraphThree = new BGridPane(1);
            paragraphThree.add(null, new BLabel(EbConstants.lex.get("eb.easyPaletteWizard.introduction.screen.paragraphThree"),
                    EbConstants.FIRSTSCREEN_LABEL_FONT, BHalign.make(0)));

            BGridPane gpContent = new BGridPane(1);
            gpContent.setValign(BValign.top);
            gpContent.setRowGap(20);
            // The empty first row, together with the 20-unit row gap, leaves space between the
            // header and the first paragraph.
            gpContent.add(null, new BLabel(""));
            gpContent.add(null, paragraphOne);
            gpContent.add(null, paragraphTwo);
            gpContent.add(null, paragraphThree);

            BEdgePane topLeftPane = new BEdgePane();
            topLeftPane.setCenter(gpContent);
            BBorderPane bpContent = new BBorderPane(topLeftPane);
            // Padding is 10 at top and bottom and 22 at left and right; the margin adds 5 and 10
            // outside that.
            bpContent.setPadding(BInsets.make(10, 22, 10, 22));
            bpContent.setMargin(BInsets.make(5, 10, 5, 10));
            mainPane.setTop(wizardHeader);
            mainPane.setCenter(bpContent);
            // Reached only after every widget was added, so the mode keeps its previous value when
            // building fails.
            setMode(2);
        } catch (Exception ex) {
            EasyBindingLogger.infoWithException("EasyPaletteWizardMain: Error while creating introduction screen.", ex);
        }
        return mainPane;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }
}

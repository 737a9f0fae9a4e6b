/*
 * Builds the wizard's final screen from the results of the jar step. The constructor copies the
 * result map's entries and the data model's module name into fields. makeWizardScreen then chooses
 * one of two panes: a success pane showing the created and installed jar paths with a restart
 * check box, or an error pane built after running DataCleaner on the data model. The chosen branch
 * also sets the mode reported through getMode. The restart check box is kept in a static field so
 * other code can read it through getChkRestart once a success pane exists.
 */
package com.honeywell.easybinding.tool.wizard.screens;

import com.honeywell.easybinding.tool.wizard.EasyPaletteWizardScreen;
import com.honeywell.easybinding.tool.wizard.dom.EasyPaletteWizardDataModel;
import com.honeywell.easybinding.tool.wizard.handler.BWizardHeaderHandler;
import com.honeywell.easybinding.tool.wizard.helper.DataCleaner;
import com.honeywell.easybinding.util.EbConstants;

import java.util.Map;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.nre.util.SystemFiles;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

/**
 * This class shows the UI after the widget jar is
 * installed and reports the success or failure.
 *
 */
public class EasyPaletteWidgetsInformation implements EasyPaletteWizardScreen {
    private int createdWidgets;
    private boolean processShouldFail;
    private static final String PANE_FONT = "Verdana";
    private static final int PANE_FONT_SIZE = 12;
    private BFont commonLabelFont = BFont.make(PANE_FONT, PANE_FONT_SIZE);
    private String jarPath;
    private boolean success;
    /**
     * Static, so it is shared by every instance and holds the box from the most recent success
     * pane; it stays null until buildWidget has run at least once.
     */
    private static BCheckBox chkRestart;
    /**
     * Starts at 0 and is overwritten by makeWizardScreen with 4 on the success path or 1 on the
     * failure path.
     */
    private int mode = 0;
    private String moduleName;

    private BWizardHeaderHandler wizardHeader;
    private EasyPaletteWizardDataModel easyPaletteWizardDataModel;

    public EasyPaletteWidgetsInformation(BWizardHeaderHandler wizardHeader,
                                         EasyPaletteWizardDataModel easyPaletteWizardDataModel,
                                         Map<String, Object> resultSet) {
        this.wizardHeader = wizardHeader;
        this.easyPaletteWizardDataModel = easyPaletteWizardDataModel;
        // Each of the four keys must be present with a value of the cast type. A missing Integer
        // or Boolean throws NullPointerException when unboxed, and a wrong type throws
        // ClassCastException.
        this.createdWidgets = (Integer) resultSet.get("createdWidgets");
        this.processShouldFail = (Boolean) resultSet.get("processShouldFail");
        this.jarPath = (String) resultSet.get("jarPath");
        this.moduleName = this.easyPaletteWizardDataModel.getModuleName();
        this.success = (Boolean) resultSet.get("jarStepSuccess");
    }

    @Override
    public BWidget makeWizardScreen() {
        BWidget returnValue;
        // All three conditions must hold for the success pane. For example, success true with
        // createdWidgets 0 still takes the error branch, and because processShouldFail is false
        // there it shows the module-creation-failed message.
        if (this.success && createdWidgets > 0 && !processShouldFail) {
            returnValue = buildWidget();
            setMode(4);
        } else {
            // Cleanup runs only on this failing path, each time the screen is built, and before
            // the error pane is made.
            DataCleaner dataCleaner = new DataCleaner(easyPaletteWizardDataModel);
            dataCleaner.cleanUpFiles();
            returnValue = buildStep4ErrorPane(processShouldFail);
            setMode(1);
        }
        return returnValue;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * This method is used to create the content of final step which displays the final information.
     *
     * @return the final information pane
     */
    private BWidget buildWidget() {

        BFont labelFont = commonLabelFont;
        // Derived from the common font with style flag 1 and used for the path and note labels.
        BFont labelBoldFont = BFont.make(commonLabelFont, 1);

        // Assembled from the Niagara home directory with backslash separators, so a module named
        // foo gives <home>\modules\foo-rt.jar; the path is only displayed, never checked.
        String existingJar = SystemFiles.getNiagaraHomeDirectory() + "\\modules\\" + moduleName + "-rt.jar";

        BLabel lbJarPath = new BLabel(jarPath, labelBoldFont);
        BLabel lbPaletteJarPath = new BLabel(existingJar, labelBoldFont);


        BLabel lbNote = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.restartNote"), labelBoldFont);
        BLabel lbCreatedStatus = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.createdAt"), labelFont);
        BLabel lbInstalledStatus = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.installed"), labelFont);
        BLabel lbNoteInfo = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.restartNote2"), labelFont);
        // Overwrites the static field, so from now on getChkRestart returns this box, replacing
        // any box from an earlier build.
        chkRestart = new BCheckBox(EbConstants.lex.get("eb.easyBatchWizard.restart"));
        chkRestart.setFont(labelFont);

        /**GRID PANE FOR RESTART LOGIC**/
        BGridPane gpNoteInfo = new BGridPane(2);
        // The grid has two columns, so the note heading and its text sit side by side in one row.
        gpNoteInfo.add(null, lbNote);
        gpNoteInfo.add(null, lbNoteInfo);

        BBorderPane bpNoteInfo = new BBorderPane(gpNoteInfo);
        // Insets run top, right, bottom, left, giving 20 above and below the restart note and none
        // at the sides.
        bpNoteInfo.setPadding(BInsets.make(20.0, 0.0, 20.0, 0.0));
        bpNoteInfo.setMargin(BInsets.make(0.0));
        /**GRID PANE FOR RESTART LOGIC**/

        BGridPane gpContent = new BGridPane(1);
        gpContent.add(null, lbCreatedStatus);
        gpContent.add(null, lbJarPath);
        // A blank label separates the created-jar lines from the installed-jar lines.
        gpContent.add(null, new BLabel("  "));
        gpContent.add(null, lbInstalledStatus);
        gpContent.add(null, lbPaletteJarPath);
        gpContent.add(null, bpNoteInfo);
        BGridPane gpCheckBox = new BGridPane(1);
        gpCheckBox.setRowAlign(BValign.center);
        gpCheckBox.add(null, chkRestart);
        gpContent.add(null, gpCheckBox);

        // Nesting a top edge pane inside a left edge pane keeps the content at its natural size in
        // the upper-left corner instead of stretching it over the center.
        BEdgePane topPane = new BEdgePane();
        topPane.setTop(gpContent);
        BEdgePane topLeftPane = new BEdgePane();
        topLeftPane.setLeft(topPane);
        BBorderPane bpContent = new BBorderPane(topLeftPane);
        bpContent.setPadding(BInsets.make(30));

        BEdgePane mainPane = new BEdgePane();
        // The same header handler instance is placed on whichever pane this screen returns.
        mainPane.setTop(wizardHeader);
        mainPane.setCenter(bpContent);
        return mainPane;
    }

    /**
     * This method is used to create the error display panel if there are any errors
     * during the conversion of resources into widgets.
     *
     * @param processShouldFail true if an unsupported SVG size unit was found
     * @return the error pane
     */
    private BWidget buildStep4ErrorPane(boolean processShouldFail) {
        BGridPane gpErrorMessage = new BGridPane(1);

        // An unsupported SVG size unit gets its own two-line message. Every other failure,
        // including a successful jar step with zero created widgets, shows the five-line
        // folder-structure help.
        if (processShouldFail) {
            BLabel lbLine1 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.NotsupportedSVGwidgetheightandwidthunitfound"));
            lbLine1.setForeground(BColor.red.toBrush());
            // Same derivation as labelBoldFont in buildWidget, so the first error line matches the
            // emphasised labels of the success pane.
            lbLine1.setFont(BFont.make(commonLabelFont, 1));
            BLabel lbLine2 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.supportedunits"), commonLabelFont);
            gpErrorMessage.add(null, lbLine1);
            gpErrorMessage.add(null, lbLine2);

        } else {
            BLabel lbLine1 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.modulecreationfailed"));
            lbLine1.setForeground(BColor.red.toBrush());
            lbLine1.setFont(BFont.make(commonLabelFont, 1));
            BLabel lbLine2 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.folderStructure"), commonLabelFont);
            BLabel lbLine3 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.folderExample1"), commonLabelFont);
            BLabel lbLine4 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.folderExample2"), commonLabelFont);
            BLabel lbLine5 = new BLabel(EbConstants.lex.get("eb.easyBatchWizard.folderExample3"), commonLabelFont);
            gpErrorMessage.add(null, lbLine1);
            gpErrorMessage.add(null, lbLine2);
            gpErrorMessage.add(null, lbLine3);
            gpErrorMessage.add(null, lbLine4);
            gpErrorMessage.add(null, lbLine5);
        }

        BEdgePane topPane = new BEdgePane();
        topPane.setTop(gpErrorMessage);
        BEdgePane topLeftPane = new BEdgePane();
        topLeftPane.setLeft(topPane);
        BBorderPane bpContent = new BBorderPane(topLeftPane);
        bpContent.setPadding(BInsets.make(30));

        BEdgePane mainPane = new BEdgePane();
        mainPane.setTop(wizardHeader);
        mainPane.setCenter(bpContent);
        return mainPane;
    }

    /**
     * Returns null until some instance has built a success pane.
     */
    public static BCheckBox getChkRestart() {
        return chkRestart;
    }

    /**
     * Replaces the shared box for all instances; the next successful buildWidget overwrites it
     * again.
     */
    public static void setChkRestart(BCheckBox chkRestart) {
        EasyPaletteWidgetsInformation.chkRestart = chkRestart;
    }
}

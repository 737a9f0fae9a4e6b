/*
 * Builds the wizard screen where the user names the widget source, either by typing a path or by
 * picking a folder (Browse) or a zip or jar file (BrowseZip). All three routes write into one text
 * field. That field's CanFinishModel copies each change into the data model's widget directory
 * path and asks the button handler to refresh. makeWizardScreen installs that model and a custom
 * renderer on the field and lays the page out under the header. It then calls updateMask, which
 * sets the mode to 1 and refreshes the buttons when the path already exists on disk.
 */
package com.honeywell.easybinding.tool.wizard.screens;

import com.honeywell.easybinding.tool.wizard.EasyPaletteWizardScreen;
import com.honeywell.easybinding.tool.wizard.dom.EasyPaletteWizardDataModel;
import com.honeywell.easybinding.tool.wizard.handler.BWizardHeaderHandler;
import com.honeywell.easybinding.tool.wizard.handler.WizardButtonHandler;
import com.honeywell.easybinding.util.EbConstants;
import com.tridium.ui.theme.Theme;

import java.io.File;
import java.text.MessageFormat;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.text.TextRenderer;
import javax.baja.workbench.BWbShell;

/**
 * This class allows the user to select a directory, a zip file or a jar file which contains the widgets.
 *
 *
 */
public class EasyPaletteWizardWidgetFileSelector implements EasyPaletteWizardScreen {
    /**
     * Both choosers are created lazily on first use and then reused, so each is built at most once
     * per screen instance.
     */
    private BDirectoryChooser chooser;
    private BFileChooser fileChooser;
    private BWbShell shell;
    /**
     * A single field shared by the layout, both browse commands and CanFinishModel; the
     * constructor creates it once with 65 columns and the data model's current path.
     */
    private BTextField paletteFileDir;
    private int mode = 0;
    /**
     * Looked up once, when the screen object is created.
     */
    private String lexSource = EbConstants.lex.get("EasyPaletteBuilder.source");

    private EasyPaletteWizardDataModel easyPaletteWizardDataModel = null;
    private WizardButtonHandler wizardButtonHandler = null;
    private BWizardHeaderHandler wizardHeader;

    public EasyPaletteWizardWidgetFileSelector(BWbShell shell, BWizardHeaderHandler wizardHeader,
                                               EasyPaletteWizardDataModel easyPaletteWizardDataModel,
                                               WizardButtonHandler wizardButtonHandler) {
        this.wizardHeader = wizardHeader;
        this.wizardButtonHandler = wizardButtonHandler;
        this.easyPaletteWizardDataModel = easyPaletteWizardDataModel;
        this.paletteFileDir = new BTextField(this.easyPaletteWizardDataModel.getWidgetDirectoryPath(), 65);
        this.shell = shell;
    }

    @Override
    public BWidget makeWizardScreen() {

        BLabel screenDescription = new BLabel(EbConstants.lex.get("eb.easyPaletteWizard.fileSelector.screen.description"),
                EbConstants.commonLabelFont,
                BHalign.make(0));
        BGridPane descriptionGrid = new BGridPane(1);
        descriptionGrid.add(null, screenDescription);

        BFont textFieldFont = BFont.make(Theme.textEditor().getFixedWidthFont(), 15d);
        // The text is saved first because the new model replaces the one holding it. Restoring it
        // afterwards moves the path into CanFinishModel, which from then on mirrors each edit into
        // the data model. Every call to makeWizardScreen repeats this on the same field.
        String savedText = paletteFileDir.getText();
        paletteFileDir.setModel(new CanFinishModel());
        paletteFileDir.setRenderer(new DefaultTextFieldRenderer(textFieldFont));
        paletteFileDir.setText(savedText);

        BBorderPane bpPaletteDirTFBorder = new BBorderPane(paletteFileDir);
        bpPaletteDirTFBorder.setPadding(BInsets.make(0));
        bpPaletteDirTFBorder.setMargin(BInsets.make(0));
        bpPaletteDirTFBorder.setBorder(BBorder.make(1.0, 1, BBrush.make("#A9A9A9")));

        // Both commands are owned by the shell, which also parents the chooser dialogs they open,
        // and both write straight into the shared field.
        BButton buttonZip = new BButton(new BrowseZip(shell, paletteFileDir));
        buttonZip.setButtonStyle(BButtonStyle.toolBar);

        BButton buttonDir = new BButton(new Browse(shell, paletteFileDir));
        buttonDir.setButtonStyle(BButtonStyle.toolBar);

        // Ten columns with five blank spacer labels followed by five items give a single row, with
        // the real content pushed toward the right.
        BGridPane gpSourceSelection = new BGridPane(10);
        gpSourceSelection.setHalign(BHalign.right);
        gpSourceSelection.add(null, new BLabel("        "));
        gpSourceSelection.add(null, new BLabel("        "));
        gpSourceSelection.add(null, new BLabel("        "));
        gpSourceSelection.add(null, new BLabel("        "));
        gpSourceSelection.add(null, new BLabel("        "));

        gpSourceSelection.add(null, new BLabel(EbConstants.lex.get("eb.easyBatchWizard.selectZip"), EbConstants.commonLabelFont));
        gpSourceSelection.add(null, buttonZip);
        gpSourceSelection.add(null, new BLabel(EbConstants.lex.get("eb.easyBatchWizard.orSelectFolder"), EbConstants.commonLabelFont));
        gpSourceSelection.add(null, buttonDir);
        gpSourceSelection.add(null, new BLabel(EbConstants.lex.get("eb.easyBatchWizard.containingWidgets"), EbConstants.commonLabelFont));

        // Two columns pair each label with its control; the empty cell beside the browse row keeps
        // that row aligned above the text field, next to the source label.
        BGridPane gpContent = new BGridPane(2);
        gpContent.setHalign(BHalign.left);
        gpContent.setRowGap(7.0);
        gpContent.setColumnGap(30.0);
        gpContent.add(null, new BLabel(""));
        gpContent.add(null, gpSourceSelection);
        gpContent.add(null, new BLabel(lexSource, EbConstants.commonLabelFont));
        gpContent.add(null, bpPaletteDirTFBorder);

        BGridPane mainGrid = new BGridPane(1);
        mainGrid.add(null, new BLabel(" "));
        mainGrid.add(null, descriptionGrid);
        mainGrid.add(null, new BLabel(" "));
        mainGrid.add(null, new BLabel(" "));
        mainGrid.add(null, gpContent);

        BScrollPane scrollPane = new BScrollPane();
        scrollPane.setBorderPolicy(BScrollBarPolicy.asNeeded);
        scrollPane.setContent(mainGrid);

        // The top-then-left nesting keeps the scroll pane in the upper-left corner at its natural
        // size rather than stretched.
        BEdgePane topPane = new BEdgePane();
        topPane.setTop(scrollPane);
        BEdgePane topLeftPane = new BEdgePane();
        topLeftPane.setLeft(topPane);
        BBorderPane bpContent = new BBorderPane(topLeftPane);
        bpContent.setPadding(BInsets.make(10, 22, 10, 22));
        bpContent.setMargin(BInsets.make(5, 10, 5, 10));
        bpContent.setFill(BColor.white.toBrush());

        BEdgePane mainPane = new BEdgePane();
        mainPane.setTop(wizardHeader);
        mainPane.setCenter(bpContent);
        // Called after layout so that the mode is set and the buttons are refreshed for a path
        // already filled in from the data model.
        updateMask();
        return mainPane;
    }

    /**
     * The mode is always set to 1. The refresh happens only if the current text names an existing
     * file or directory; a path to a folder that was removed leaves the buttons as they were.
     */
    private void updateMask() {
        setMode(1);
        File file = new File(paletteFileDir.getText());
        if (file.exists()) {
            wizardButtonHandler.refreshButtons();
        }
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
     * An inner, non-static class, so every invocation shares the outer screen's chooser field.
     */
    public class Browse extends Command {
        private BTextField paletteFileDir;

        public Browse(BWidget owner, BTextField paletteFileDir) {
            super(owner, "");
            this.paletteFileDir = paletteFileDir;
        }

        @Override
        public BImage getIcon() {
            return EbConstants.openIcon;
        }

        @Override
        public CommandArtifact doInvoke() {
            // Created on the first click and reused afterwards.
            if (chooser == null)
                chooser = BDirectoryChooser.make(getOwner());

            // A null result leaves the field unchanged.
            BOrd file = chooser.show();
            if (file != null) {
                // Only the body of the last query in the ord is kept, so an ord such as
                // local:|file:/x/widgets becomes /x/widgets.
                OrdQuery[] q = file.parse();
                paletteFileDir.setText(q[q.length - 1].getBody());
                paletteFileDir.repaint();
            }
            // No command artifact is produced.
            return null;
        }
    }

    public class BrowseZip extends Command {
        private BTextField paletteFileDir;

        public BrowseZip(BWidget owner, BTextField paletteFileDir) {
            super(owner, "");
            this.paletteFileDir = paletteFileDir;
        }

        @Override
        public BImage getIcon() {
            return EbConstants.openIcon;
        }

        @Override
        public CommandArtifact doInvoke() {
            // The two extension filters are added only when the chooser is first made, so later
            // clicks do not add them again.
            if (fileChooser == null) {
                fileChooser = BFileChooser.makeOpen(getOwner());
                // MessageFormat fills {0}, giving labels such as Zip file(*.zip).
                String zipFilter = MessageFormat.format("{0}(*.zip)", "Zip file");
                String easyFilter = MessageFormat.format("{0}(*.jar)", "Easy Pallet Jar file");
                fileChooser.addFilter(new ExtFileFilter(zipFilter, "zip"));
                fileChooser.addFilter(new ExtFileFilter(easyFilter, "jar"));
            }

            BOrd file = fileChooser.show();
            if (file != null) {
                OrdQuery[] q = file.parse();
                // As in Browse, the body of the last query becomes the path.
                paletteFileDir.setText(q[q.length - 1].getBody());
                paletteFileDir.repaint();
            }
            return null;
        }
    }

    // If the file text changes then the path is set in the model
    // and the wizard buttons are refreshed
    class CanFinishModel extends TextModel {
        @Override
        protected void textModified() {
            String filePath = paletteFileDir.getText();
            easyPaletteWizardDataModel.setWidgetDirectoryPath(filePath);
            wizardButtonHandler.refreshButtons();
        }
    }

    private class DefaultTextFieldRenderer extends TextRenderer {
        public DefaultTextFieldRenderer() {
        }

        /**
         * Constructor.
         *
         * @param font base Font
         */
        public DefaultTextFieldRenderer(BFont font) {
            super(font);
        }

        /**
         * Return line height with an extra margin.
         */
        @Override
        public double getLineHeight() {
            // The base height comes from the font given to the constructor and 3 is added to it,
            // so a line measured at 17 becomes 20.
            double extra = 3.0d; // extra margin between lines
            return super.getLineHeight() + extra;
        }

        /**
         * Return background color for control. This is a fixed color of white.
         */
        public BBrush getBackground() {
            // Fixed white, matching the white fill behind the page.
            return BColor.white.toBrush();
        }
    }

}

/*
 * Modal dialog that shows an input widget with Save As and Cancel buttons and reports 1 for Save
 * As, 2 otherwise. openCustom stores the template file name and the owner's shell in static
 * fields, builds and centres the dialog, opens it and then reads result. When the content holds
 * generic data, Save As opens a unique-name dialog. That dialog gets the content and a proposed
 * name built from the template name and a timestamp. Every close path first swaps the layout's
 * centre for a null widget.
 */
package com.honeywell.easytemplating.widgets;

import com.honeywell.easytemplating.logger.EasyTemplatingLogger;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardUniqueNameDialog;
import com.tridium.ui.UiEnv;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.logging.Level;

import javax.baja.gx.BInsets;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

@NiagaraType
public class BEasyDialog extends BDialog {
    private static final Lexicon lex = Lexicon.make(BEasyDialog.class);
    private static final String DATE_FORMAT = "ddMMyyHHmm";
    /**
     * Static, so every dialog shares it; openCustom sets it and Save As reads it.
     */
    private static BWbShell shell;
    /**
     * Static as well; the latest openCustom call decides the name proposed by every dialog.
     */
    protected static String templateFileName;
    /**
     * Starts at 2, so closing through the window frame, which never sets it, reports the same as
     * Cancel.
     */
    private int result = 2;
    private BEdgePane layout;
    /**
     * The content, kept for Save As to read its generic data and pass it on.
     */
    private ISupportInputWidget parent = null;

    /*
     * Inherits and Override *
     *******************************************************************************
     */

    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BEasyDialog.class);

    //***********************************************************
    //*** Dialog Methods
    //***********************************************************

    protected BEasyDialog(BWidget owner, String title, ISupportInputWidget content) {
        // The third argument makes the dialog modal; openCustom reads result directly after open.
        super(owner, title, true);

        // build buttons
        BButton saveAs = new BButton(new SaveAsCommand(this, lex.get("EasyTemplate.Cancel.Button.SaveAs")));
        BButton cancel = new BButton(new CancelCommand(this, lex.get("EasyTemplate.Cancel.Button.Label")));

        BGridPane commands = new BGridPane(2);
        commands.setUniformColumnWidth(true);
        commands.setColumnAlign(BHalign.fill);
        commands.add(null, saveAs);
        commands.add(null, cancel);

        // content
        layout = new BEdgePane();
        // The content must also be a BWidget, or this cast fails.
        layout.setCenter((BWidget) content);
        layout.setBottom(new BBorderPane(commands, BInsets.make(15, 0, 0, 0)));

        setContent(new BBorderPane(layout, BInsets.make(10)));
        setDefaultButton(saveAs);

        this.parent = content;
    }

    //**********************************************************************************
    //**** Calling Code for Dialog
    //**********************************************************************************

    public static int openCustom(BWidget owner, String title, ISupportInputWidget content, String fileName)
            throws Exception {
        templateFileName = fileName;

        BEasyDialog editor = new BEasyDialog(owner, title, content);
        // The owner's shell must be a BWbShell for this cast.
        shell = (BWbShell) owner.getShell();
        editor.setBoundsCenteredOnOwner();
        editor.open();
        return editor.result;
    }

    //******************************************************************
    //** Created Commands for Dialog
    //******************************************************************

    private class SaveAsCommand extends Command {
        public SaveAsCommand(BWidget owner, String label) {
            super(owner, label);
        }

        /**
         * ok
         */
        public CommandArtifact doInvoke() {
            try {
                // Set first, so the result stays 1 even when saving throws and is only logged.
                result = 1;

                // Saves only with non-null, non-empty data; otherwise Save As just closes with
                // result 1.
                if (parent.getGenericData() != null && parent.getGenericData().size() > 0) {
                    // The unique-name dialog is opened while this one is still showing, before its
                    // content is cleared.
                    saveAsResult(shell);
                }

                // clear contents
                clearLayoutPane();

                close();

            } catch (Exception ex) {
                EasyTemplatingLogger.error(ex.getLocalizedMessage(), ex);
            }

            return null;
        }
    }

    private class CancelCommand extends Command {
        public CancelCommand(BWidget owner, String label) {
            super(owner, label);
        }

        /**
         * cancel
         */
        public CommandArtifact doInvoke() {
            try {
                result = 2;
                // clear contents
                clearLayoutPane();
                close();
            } catch (Exception ex) {
                EasyTemplatingLogger.error(ex.getLocalizedMessage(), ex);
            }
            return null;
        }
    }

    //******************************************************************
    //** Extended Methods for Dialog
    //******************************************************************

    @SuppressWarnings("unused")
    private void resize() {
        Insets insets = UiEnv.get().getWindowInsets(this);
        computePreferredSize();
        double w = getPreferredWidth() + insets.left + insets.right;
        double h = getPreferredHeight() + insets.top + insets.bottom;
        IRectGeom cur = getScreenBounds();
        setScreenBounds(cur.x(), cur.y(), w, h);
    }

    /**
     * Closing from the window frame clears and closes without touching result.
     */
    @Override
    public void windowClosing(BWindowEvent event) {
        // clear contents
        clearLayoutPane();
        close();
    }

    //******************************************************************
    //** Extended Methods for Dialog
    //******************************************************************

    /**
     * Remove contents from Dialogs
     */
    private void clearLayoutPane() {

        // clear contents
        if (layout != null) {
            // The centre is replaced by a null widget, which detaches the content widget from this
            // dialog.
            layout.setCenter(new BNullWidget());
        }
    }

    /**
     * Save data into a new template
     *
     * @param shell the shell the original template file was opened in
     */
    private void saveAsResult(BWbShell shell) {

        String newName = getNewName();

        BEtWizardUniqueNameDialog dialog = new BEtWizardUniqueNameDialog(shell, parent, newName,
                lex.getText("EasyTemplate.Enter.Unique.Name"));
        dialog.open();
    }

    private String getNewName() {
        // Fallback kept when templateFileName is null, since the first substring then throws, or
        // when any later step fails.
        String name = "SomeNewNameOfEasyTemplate";
        try {
            // design name
            name = templateFileName.substring(templateFileName.lastIndexOf("/") + 1);
            // Strips from the last dot whenever either extension appears anywhere in the name.
            if (name.contains(".etso") || name.contains(".etco")) {
                name = name.substring(0, name.lastIndexOf("."));
            }

            LocalDateTime date = LocalDateTime.now();
            DateTimeFormatter myFormatObj = DateTimeFormatter.ofPattern(DATE_FORMAT);
            String formattedDate = date.format(myFormatObj);

            name = name + formattedDate;
            // Spaces are removed after the timestamp is added, including those from the file name.
            name = name.replace(" ", "");

        } catch (Exception ex) {
            // Failures are logged only at FINER, and the name as it stood is returned.
            if (EasyTemplatingLogger.getLogger().isLoggable(Level.FINER)) {
                EasyTemplatingLogger.getLogger().log(Level.FINER, ex.getMessage(), ex);
            }
        }

        return name;
    }
}

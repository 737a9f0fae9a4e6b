/*
 * Modal dialog that asks for a unique name for a new template. It shows the message and a text
 * field holding the proposed name; OK hands the name in the field to the input widget through
 * updateTemplateFileField, Cancel closes without a name.
 */
package com.honeywell.easytemplating.wizard.widgets;

import com.honeywell.easytemplating.widgets.ISupportInputWidget;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

@NiagaraType
public class BEtWizardUniqueNameDialog extends BDialog
{
    private static final Lexicon lex = Lexicon.make(BEtWizardUniqueNameDialog.class);

    /**
     * Receives the name on OK; only the four-argument constructor sets it.
     */
    private ISupportInputWidget target;
    /**
     * Holds the proposed name, which the user may edit before OK reads it.
     */
    private BTextField tfName;

    public BEtWizardUniqueNameDialog()
    {
    }

    /**
     * The true passed to BDialog makes the dialog modal; its title comes from the lexicon key
     * EasyTemplate.Enter.Unique.Name, which has no fallback text. The message sits on top, the
     * name field in the centre and the buttons at the bottom.
     */
    public BEtWizardUniqueNameDialog(BWbShell shell, ISupportInputWidget target, String name, String message)
    {
        super(shell, lex.get("EasyTemplate.Enter.Unique.Name"), true);
        this.target = target;

        // The proposed name is the field's starting text; 40 is its width in columns.
        tfName = new BTextField(name, 40);
        BButton ok = new BButton(new OkCommand(this));
        BButton cancel = new BButton(new CancelCommand(this));

        // Two columns put OK and Cancel side by side on one row.
        BGridPane buttons = new BGridPane(2);
        buttons.add(null, ok);
        buttons.add(null, cancel);

        BEdgePane content = new BEdgePane();
        content.setTop(new BEtWizardLabel(message));
        content.setCenter(tfName);
        content.setBottom(buttons);
        setContent(content);
        // OK becomes the dialog's default button.
        setDefaultButton(ok);
    }

    /**
     * @return the field holding the name
     */
    public BTextField getNameField()
    {
        return tfName;
    }

    private class OkCommand extends Command
    {
        OkCommand(BWidget owner)
        {
            super(owner, lex.get("EasyTemplate.Wizard.OK", "OK"));
        }

        @Override
        public CommandArtifact doInvoke()
        {
            // The dialog is closed before the name is passed on. The text is trimmed, so "  Pump1
            // " arrives as "Pump1" and a field of only spaces arrives as "".
            close();
            target.updateTemplateFileField(tfName.getText().trim());
            return null;
        }
    }

    private class CancelCommand extends Command
    {
        CancelCommand(BWidget owner)
        {
            super(owner, lex.get("EasyTemplate.Cancel.Button.Label", "Cancel"));
        }

        @Override
        public CommandArtifact doInvoke()
        {
            // Cancel never calls the target, so the input widget keeps whatever file name it had.
            close();
            return null;
        }
    }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEtWizardUniqueNameDialog.class);
}

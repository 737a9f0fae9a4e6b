/*
 * Provides the Workbench field editor for BRangeKpiValue: a text field, a recommended-value label,
 * an error image and an error message in one row. doLoadValue must run first: it stores the data
 * source and the floating point helper and fills the text. Every edit then runs
 * Model.textModified, which compares the text with the recommended value and turns the red border
 * and error widgets on or off. doSaveValue parses the text. If the error image is showing, it
 * opens a confirmation dialog whose OK button is enabled only after the checkbox is ticked. The
 * answer is cached in static fields, which the clearDialogStatus action resets two seconds later.
 * Controller opens an on-screen number pad on devices without a keyboard.
 */
package com.honeywell.easyhealthybuilding.model.kpi.fe;

import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingHelper;
import com.tridium.ui.BOptionDialog;
import com.tridium.ui.KeyboardLayout;
import com.tridium.ui.UiEnv;
import com.tridium.workbench.util.FloatingPointHelper;

import java.util.logging.Level;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.TextController;
import javax.baja.ui.text.TextModel;
import javax.baja.ui.text.TextRenderer;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Range KPI value FE class.
 */
@SuppressWarnings({"removal"})
@NiagaraType(
        agent = @AgentOn(
                types = {
                        "easyHealthyBuilding:RangeKpiValue"
                },
                requiredPermissions = "rwi"
        )
)
@NiagaraAction(
        name = "clearDialogStatus",
        flags = 4
)
public final class BRangeKpiValueFE extends BWbFieldEditor  {

//region /Niagara Slots/

  ///////////////////////////////////////////////////////////////
  // Action "clearDialogStatus"
  ///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code clearDialogStatus} action.
   * @see #clearDialogStatus()
   */
  public static final Action clearDialogStatus = newAction(4, null);

  /**
   * Invoke the {@code clearDialogStatus} action.
   * @see #clearDialogStatus
   */
  public void clearDialogStatus() { invoke(clearDialogStatus, null, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // The Niagara type registration that getType returns.
  public static final Type TYPE = Sys.loadType(BRangeKpiValueFE.class);

  //endregion Type

//endregion /Niagara Slots/

//region /*Constants*/

    private static final int TEXT_FIELD_VISIBLE_COLUMNS = 10;

    // Four columns place the input border pane, recommended label, error image and error message
    // side by side in a single row.
    private static final int GRID_PANE_COLUMN_COUNT = 4;
    private static final double GRID_PANE_COLUMN_GAP = 5;
    private static final double BORDER_PANE_MARGIN = 0;
    private static final double BORDER_PANE_PADDING = -1;
    private static final double BORDER_WIDTH_ONE = 1;

//endregion /*Constants*/

//region /*Variables*/

    /**
     * Error image.
     */
    private static final BImage IMAGE_ERROR = BImage.make("module://easyHealthyBuilding/rc/images/Caution.svg");

    /**
     * Red brush.
     */
    private static final BBrush BRUSH_RED = BColor.red.toBrush();

    /**
     * Gray brush.
     */
    private static final BBrush BRUSH_GREY = BColor.make("#C4C4C4").toBrush();

    /**
     * Border with red and width one pixel.
     */
    private static final BBorder BORDER_RED = BBorder.make(BORDER_WIDTH_ONE, 1, BRUSH_RED);

    /**
     * Border with gray and width one pixel.
     */
    private static final BBorder BORDER_GREY = BBorder.make(BORDER_WIDTH_ONE, 1, BRUSH_GREY);

    /**
     * Lexicon for getting localized texts.
     */
    private static final Lexicon lex = Lexicon.make(BRangeKpiValueFE.class);

    /*
      A warning dialog pops up only when this flag is true.
     */
    private static boolean popupDialogIsNeeded = true;
    // Button last clicked in the warning dialog (1 = OK)
    private static int popupDialogClickedButton = BOptionDialog.OK;


    /**
     * The border pane that has a text field with the input value as
     * content.
     * The border pane turns red if the value entered is empty, not valid or
     * differs from the recommended value. Otherwise, this remains gray.
     */
    private final BBorderPane bpInputValue;

    /**
     * Text field containing the input value of the range KPI.
     */
    private final BTextField tfInputValue;

    /**
     * Label displaying recommended value.
     */
    private final BLabel lbRecommendedValue;

    /**
     * Label showing the error image.
     */
    private final BLabel lbErrorImage;

    /**
     * Label showing the error message.
     */
    private final BLabel lbErrorMessage;

    /**
     * Data source from the general property sheet.
     * It is this object that holds the data that will be viewed and edited
     * by the field editor.
     */
    private BRangeKpiValue dataSource;

    /**
     * Helper for formatting and parsing floating point values.
     */
    private FloatingPointHelper floatHelper;

//endregion /*Variables*/

//region /*Constructor*/

    public BRangeKpiValueFE() {
        // The custom Model validates on every text change and the Controller adds the number pad,
        // so both must be set before the field is used.
        this.tfInputValue = new BTextField("", TEXT_FIELD_VISIBLE_COLUMNS);
        this.tfInputValue.setModel(new Model());
        this.tfInputValue.setRenderer(new TextRenderer());
        this.tfInputValue.setController(new Controller());
        this.lbRecommendedValue = new BLabel("");
        this.lbErrorImage = new BLabel(IMAGE_ERROR);
        // The error widgets stay hidden until Model.textModified finds an out-of-range or
        // unparsable value.
        this.lbErrorImage.setVisible(false);
        this.lbErrorMessage = new BLabel("");
        this.lbErrorMessage.setForeground(BRUSH_RED);
        this.lbErrorMessage.setVisible(false);

        this.bpInputValue = new BBorderPane();
        this.bpInputValue.setMargin(BInsets.make(BORDER_PANE_MARGIN));
        this.bpInputValue.setPadding(BInsets.make(BORDER_PANE_PADDING));
        this.bpInputValue.setBorder(BORDER_GREY);
        this.bpInputValue.setContent(tfInputValue);

        final BGridPane mainPane = new BGridPane(GRID_PANE_COLUMN_COUNT);
        mainPane.setColumnGap(GRID_PANE_COLUMN_GAP);
        // The order of the add calls fixes the column order in the grid.
        mainPane.add(null, this.bpInputValue);
        mainPane.add(null, this.lbRecommendedValue);
        mainPane.add(null, this.lbErrorImage);
        mainPane.add(null, this.lbErrorMessage);
        setContent(mainPane);

        // The first link sends the text editor's textModified event to setModified, so typing
        // marks this editor modified. The second link forwards Enter (actionPerformed) to this
        // editor's actionPerformed.
        linkTo("lk0", tfInputValue, BTextEditor.textModified, setModified);
        linkTo("lk1", tfInputValue, BTextField.actionPerformed, actionPerformed);
    }

//endregion /*Constructor*/

//region /*BWbFieldEditor abstract method overrides*/

    @Override
    protected void doSetReadonly(final boolean readonly) {
        // Only editability changes here; a read-only editor still shows its value and error state.
        this.tfInputValue.setEditable(!readonly);
    }

    @Override
    protected void doLoadValue(final BObject obj, final Context cx) {
        // The cast throws ClassCastException for any other type; the agent registration names only
        // RangeKpiValue.
        final BRangeKpiValue rkv = (BRangeKpiValue)obj;

        // Model.textModified returns early while dataSource is null, so validation starts only
        // after the first load.
        this.dataSource = rkv;

        // The helper is built from the current value and context, and doSaveValue parses with it.
        // Saving before any load would therefore find floatHelper null.
        this.floatHelper = FloatingPointHelper.makeFor(BDouble.make(rkv.getValue()), cx);

        this.tfInputValue.setText(floatHelper.format(rkv.getValue()));
        // The units facet is optional. Without it the label ends with an empty unit text, for
        // example the recommended text, the formatted 10, and a trailing space.
        final BUnit units = (BUnit)cx.getFacet("units");

        /*- Example: Recommended value is 10 ppm. */
        final String recommendedValue = String.format(
                "%s %s %s",
                lex.getText("EasyHealthyBuilding.range.recommendedValue"),
                floatHelper.format(rkv.getRecommendedValue()),
                units == null ? "" : units.toString());

        // The recommended text is set on each load, so a changed recommendedValue appears only
        // after a reload.
        this.lbRecommendedValue.setText(recommendedValue);

        // Reset values
        this.bpInputValue.setBorder(BORDER_GREY);
        // This reset runs after setText, so a freshly loaded value always starts with a gray
        // border and hidden error widgets, whatever the validation showed.
        this.lbErrorImage.setVisible(false);
        this.lbErrorMessage.setText("");
        this.lbErrorMessage.setVisible(false);
    }

    @Override
    protected BObject doSaveValue(final BObject obj, final Context cx) throws Exception {
        final BRangeKpiValue rkv = (BRangeKpiValue)obj;

        final String stringInputValue = this.tfInputValue.getText();

        // Parses and validates the entered value
        final double inputValue = this.floatHelper.parseAndValidate(stringInputValue);

        final double currentValue = rkv.getValue();
        double valueToBeSet;
        // The error image is visible only when Model found the text below, above or not equal to a
        // number. Empty text hides it, but it also fails parsing above.
        if(this.lbErrorImage.isVisible()) {
          if(popupDialogIsNeeded) {
            int result = popupWarningDialog();
            // Only result 1 (OK) accepts the input; Cancel or any other close keeps the current
            // value.
            valueToBeSet = result == BOptionDialog.OK ? inputValue : currentValue;
            this.popupDialogIsNeeded = false;
            // These fields are static, so every editor instance shares the cached answer. For
            // example, two out-of-range range KPIs saved within two seconds show one dialog, and
            // the second save reuses its answer.
            this.popupDialogClickedButton = result;
            //Clear flag after 2 seconds
            Clock.schedule(this, BRelTime.makeSeconds(2), clearDialogStatus, null);
          } else {
            //Reuse result from dialog
            valueToBeSet = this.popupDialogClickedButton == BOptionDialog.OK ? inputValue : currentValue;
          }
        } else {
          //Set value entered.
          valueToBeSet = inputValue;
        }

        // Reformat value in case the user entered a value that does NOT follow the BFormat
        this.tfInputValue.setText(floatHelper.format(valueToBeSet));
        // On a running component this set fires valueChanged.
        rkv.setValue(valueToBeSet);

        // Reset values
        this.bpInputValue.setBorder(BORDER_GREY);
        // The reset runs after setText, so the widgets end up gray and hidden even if rewriting
        // the text flagged it again.
        this.lbErrorImage.setVisible(false);
        this.lbErrorMessage.setText("");
        this.lbErrorMessage.setVisible(false);

        // The same object that was passed in is returned, now modified in place.
        return rkv;
    }

    /**
     * Pops-up a warning dialog if the user saves a value that differs from the recommended value.
     *
     * @return The result code from the dialog: 1 (OK) if user confirms, otherwise another code.
     */
    private int popupWarningDialog() {
        // The checkbox is the dialog's only content; ticking it serves as the user's
        // acknowledgement.
        final BCheckBox cbWarning = new BCheckBox(lex.getText("EasyHealthyBuilding.range.warning.dialog.message"));
        final BOptionDialog dialog = new BOptionDialog(
                this,
                lex.getText("EasyHealthyBuilding.range.warning.dialog.title"),
                cbWarning,
                BOptionDialog.OK | BOptionDialog.CANCEL, // OK | Cancel
                null,
                null
        );

        //Set Location on the screen.
        dialog.setBoundsCenteredOnOwner();

        // Every toggle of the checkbox runs WarningToggleCommand, which keeps the OK button's
        // enabled state equal to the checkbox selection.
        cbWarning.setCommand(new WarningToggleCommand(
                this,
                lex.getText("EasyHealthyBuilding.range.warning.dialog.message"),
                cbWarning,
                dialog), true, false);
        cbWarning.setSelected(false);

        // OK starts disabled, so the user can confirm only after ticking the checkbox.
        dialog.getOkButton().setEnabled(false);

        // Give the dialog the focus
        dialog.requestFocus();

        //Pop open the dialog
        dialog.open();

        // No button chosen: close as cancelled
        if(dialog.getResult() == 0) {
            // close(2) runs only when the dialog is still showing.
            if (dialog.isShowing())
                dialog.close(BOptionDialog.CANCEL);
        }

        // The checkbox is removed from its parent by putting a BNullWidget in its slot; a checkbox
        // with no parent slot is left as it is.
        if(cbWarning.getPropertyInParent() != null) {
            BWidget wp = cbWarning.getParentWidget();
            wp.set(cbWarning.getPropertyInParent(), new BNullWidget());
        }

        // doSaveValue keeps the input only when this is 1.
        return dialog.getResult();

    }

    @Override
    public void requestFocus()
    {
        // Focus is passed to the text field so the user can type straight away.
        this.tfInputValue.requestFocus();
    }

    /**
     * Resets the warning dialog status so the dialog pops up again.
     */
    public void doClearDialogStatus() {
        // These defaults mean the next out-of-range save shows the dialog again, with OK assumed
        // until a new answer is recorded.
        popupDialogIsNeeded = true;
        popupDialogClickedButton = BOptionDialog.OK;
    }

//endregion /*BWbFieldEditor abstract method overrides*/

    private final class Model extends TextModel {
        /**
         * This runs on every text change. Empty text gives a red border with no message, and a
         * parse failure gives the invalid message. Otherwise the number is compared with the
         * recommended value: for example, with a recommended value of 10, "12" shows the above
         * message and "10.0" turns gray.
         */
        @Override
        protected void textModified()
        {
            // Nothing to validate until a value has been loaded.
            if(dataSource == null) return;

            // Text is empty
            if (getText().isEmpty()) {
                bpInputValue.setBorder(BORDER_RED);
                lbErrorImage.setVisible(false);
                lbErrorMessage.setText("");
                lbErrorMessage.setVisible(false);
                return;
            }

            try {
                // Text is not empty
                final double inputValue = Double.parseDouble(this.getText());
                // The recommended value is read live from dataSource on each keystroke, not from
                // the label text.
                final double recommendedValue = dataSource.getRecommendedValue();

                // Input value is below recommended value
                if(inputValue < recommendedValue) {
                    bpInputValue.setBorder(BORDER_RED);
                    lbErrorImage.setVisible(true);
                    lbErrorMessage.setText(lex.getText("EasyHealthyBuilding.range.belowRecommendedValue"));
                    lbErrorMessage.setVisible(true);
                }
                else if(inputValue > recommendedValue) {
                    bpInputValue.setBorder(BORDER_RED);
                    lbErrorImage.setVisible(true);
                    lbErrorMessage.setText(lex.getText("EasyHealthyBuilding.range.aboveRecommendedValue"));
                    lbErrorMessage.setVisible(true);
                }
                else {
                    bpInputValue.setBorder(BORDER_GREY);
                    lbErrorImage.setVisible(false);
                    lbErrorMessage.setText("");
                    lbErrorMessage.setVisible(false);
                }
            }
            catch(Exception e) {
                // A failure such as "abc" in Double.parseDouble is logged only at FINER, then
                // reported through the error widgets.
                EasyHealthyBuildingHelper.getLogger().log(Level.FINER, "Invalid value", e);

                // Input value is invalid
                bpInputValue.setBorder(BORDER_RED);
                lbErrorImage.setVisible(true);
                lbErrorMessage.setText(lex.getText("EasyHealthyBuilding.range.invalidValue"));
                lbErrorMessage.setVisible(true);
            }
        }
    }

    // Static, so the number pad layout is loaded once per class, not once per editor.
    public static final class Controller extends TextController {

        private static final BOrd defNumberpad = BOrd.make("module://bajaui/com/tridium/ui/numberpad.xml");
        private static KeyboardLayout numberpad;

        static
        {
            // English uses the bajaui layout; other languages load a lexicon-specific file and
            // fall back to the default KeyboardLayout if that fails.
            final String lang = Sys.getLanguage();

            try
            {
                if ("en".equals(lang))
                    numberpad = KeyboardLayout.make(defNumberpad);
                else
                    numberpad = KeyboardLayout.make(BOrd.make("file:~lexicon/"+lang+"/numberpad.xml"));
            }
            catch (Exception e)
            {
                try
                {
                    numberpad = KeyboardLayout.make();
                }
                catch (Exception e2)
                {
                    // If even the default layout fails, class initialisation fails with a
                    // BajaRuntimeException.
                    throw new BajaRuntimeException(e2);
                }
            }
        }


        public void mouseReleased(BMouseEvent event) {
            BTextEditor editor = getEditor();
            // The number pad opens only when the UI environment has no keyboard and the editor is
            // editable.
            if (!UiEnv.get().hasKeyboard() && editor.isEditable())
            {
                UiEnv.get().input(editor, numberpad);
            }

        }
    }

    // The command attached to the warning checkbox, used to enable OK only while the box is
    // checked.
    private class WarningToggleCommand extends ToggleCommand
    {
        /**
         * create a toggle command on the specified owner.
         *
         * @param owner
         */
        public WarningToggleCommand(BWidget owner, String label, BCheckBox cbWarning, BOptionDialog dialog)
        {
            //Calling the super class constructor with label without accelerator.
            super(owner, label);
            this.cbWarning = cbWarning;
            this.dialog = dialog;
        }

        /**
         * Both references are kept so doInvoke can read the checkbox and reach the dialog's OK
         * button.
         */
        private BCheckBox cbWarning;
        private BOptionDialog dialog;


        public CommandArtifact doInvoke() throws Exception {
            // Checking the box enables OK and unchecking it disables OK again.
            dialog.getOkButton().setEnabled(cbWarning.isSelected());
            // No command artifact is returned, so the toggle leaves nothing behind.
            return null;
        }


    }
}

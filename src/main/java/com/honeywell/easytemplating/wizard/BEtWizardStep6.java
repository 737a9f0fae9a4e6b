/*
 * Builds the final wizard page, shown after a template has been created. The page holds a
 * confirmation label, a bold word-wrapped label for the created template path, a usage hint, a
 * toolbar button that copies that path to the system clipboard, and a "create another" checkbox.
 * The widgets are built in makeContentUI, so the fields it assigns stay null until the wizard has
 * asked for the content. The path label starts empty and is filled through
 * getCreatedTemplatePathLabel. EtWizardModel reads the checkbox through isCreateAnotherSelected
 * when Finish is pressed, and clearData resets both so the page can be used again.
 */
package com.honeywell.easytemplating.wizard;

import com.honeywell.easytemplating.wizard.widgets.BEtWizardLabel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/*
 * Step 6: Template created panel
 *
 */
@NiagaraType()
public final class BEtWizardStep6 extends BEtWizardStep {

	/**
	 * Supplies the localized texts for the labels and checkbox, looked up by key.
	 */
	private static final Lexicon lex = Lexicon.make(BEtWizardStep6.class);
	/**
	 * Read by CopyPath only when the command runs, so the copy always gets whatever text the label
	 * holds at that moment.
	 */
	private BLabel lbTemplatePath;
	private BCheckBox cbCreateAnother; // Check whether user wishes to create another template

	/**
	 * Registers as step six of the shared model, which is also the STEP_LAST value the model uses
	 * to treat this page specially.
	 */
	public BEtWizardStep6(EtWizardModel wizardModel) {
		super(EtWizardModel.STEP_SIX, wizardModel);
	}

    @Override
	public Type getType() { return TYPE; }
	/**
	 * Niagara type handle, returned by getType.
	 */
	public static final Type TYPE = Sys.loadType(BEtWizardStep6.class);

	public BLabel getCreatedTemplatePathLabel() {
		return lbTemplatePath;
	}

	/**
	 * Returns true if the checkbox is selected.
	 */
	public boolean isCreateAnotherSelected() {
		// Throws NullPointerException if called before makeContentUI has built the checkbox.
		return cbCreateAnother.isSelected();
	}

	@Override
	protected BWidget makeContentUI() {

		double borderPaddingLeftRight = EtWizardConstants.DOUBLE_TWENTY;

		BLabel lbTemplateCreated = new BEtWizardLabel (lex.get("EasyTemplate.Wizard.TemplateCreated"));

		lbTemplatePath = new BEtWizardLabel("");
		lbTemplatePath.setFont(EtWizardConstants.FONT_LABEL_BOLD);
		// The wrap width is the wizard width less the left and right padding applied at the bottom
		// of this method: 740 - 20 * 2 = 700.
		lbTemplatePath.setWordWrapEnabled(true, EtWizardConstants.WIZARD_WIDTH - borderPaddingLeftRight*EtWizardConstants.DOUBLE_TWO);

		cbCreateAnother = new BCheckBox(lex.get("EasyTemplate.Wizard.CreateAnother"));
		cbCreateAnother.setFont(EtWizardConstants.FONT_CHECK_BOX);
		cbCreateAnother.setHalign(BHalign.left);

		BLabel lbPathUsageInfo = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.Path.Usage.Info"));
		// One bold-font height of top padding separates the hint from the path label above it.
		double pathUsageInfoPadTop = EtWizardConstants.FONT_LABEL_BOLD.getHeight();

		lbPathUsageInfo.setPadding(BInsets.make(pathUsageInfoPadTop, 0, 0, 0));

		// The command is owned by the workbench shell taken from the model.
		BButton buttonCopy = new BButton(new CopyPath(getWizardModel().getShell()));
		buttonCopy.setButtonStyle(BButtonStyle.toolBar);

		// Grid for copy path
		BGridPane gpCopyPath = new BGridPane(EtWizardConstants.COLUMNS_TWO);

		gpCopyPath.add(null, new BEtWizardLabel (lex.get("EasyTemplate.Wizard.CopyPath")));
		gpCopyPath.add(null, buttonCopy);
		gpCopyPath.setHalign(BHalign.left);

		// Bpane and grid pane for Create Another checkbox at the bottom left
		BGridPane gpCreateAnother = new BGridPane(EtWizardConstants.COLUMNS_TWO);
		// Column 1 holds a BNullWidget and takes all the extra width, so the checkbox keeps its
		// natural size at the left edge.
		gpCreateAnother.setStretchColumn(1);
		gpCreateAnother.setColumnAlign(BHalign.fill);
		gpCreateAnother.add(null, cbCreateAnother);
		gpCreateAnother.add(null, new BNullWidget());	// Add null widget to stretch

		double checkBoxPaddingTop = EtWizardConstants.FONT_LABEL_BOLD.getHeight();

		BBorderPane bpCreateAnother = new BBorderPane(gpCreateAnother);
		bpCreateAnother.setPadding(BInsets.make(checkBoxPaddingTop, 0, 0, 0));
		bpCreateAnother.setMargin(BInsets.make(0));

		// Grid Pane for template creation message
		BGridPane gpContent = new BGridPane(1);
		gpContent.setStretchColumn(0);
		gpContent.setColumnAlign(BHalign.fill);
		gpContent.setRowGap(3.0);

		gpContent.add(null, lbTemplateCreated);
		gpContent.add(null, lbTemplatePath);
		gpContent.add(null, lbPathUsageInfo);
		gpContent.add(null, gpCopyPath);
		// Rows appear top to bottom in this order: confirmation, path, hint, copy row, checkbox
		// row.
		gpContent.add(null, bpCreateAnother);

		BEdgePane epContent = new BEdgePane();
		// Placed in the top region of the edge pane, so the grid sits at the top of the page.
		epContent.setTop(gpContent);

		// Create margin for edge pane
		BBorderPane bpContent = new BBorderPane(epContent);
		double topPadding = EtWizardConstants.DOUBLE_FIFTEEN;

		// Padding of 15 at the top and 20 on each side, which matches the 700 wrap width used for
		// the path label.
		bpContent.setPadding(BInsets.make(topPadding, borderPaddingLeftRight, 0, borderPaddingLeftRight));
		bpContent.setMargin(BInsets.make(0));

		return bpContent;
	}

	/**
	 * Declared as an inner (non-static) class so it can reach the enclosing page's path label.
	 */
	public class CopyPath extends Command
	{
		/**
		 * The label is empty, so the button shows only the icon from getIcon.
		 */
		public CopyPath(BWidget owner) { super(owner, ""); }

		public BImage getIcon() { return  EtWizardConstants.COPY_PATH_ICON; }

		public CommandArtifact doInvoke()
		{
			// Copies the label text as a plain string selection.
			StringSelection stringSelection = new StringSelection (getCreatedTemplatePathLabel().getText());
			Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
			// The null owner means no ClipboardOwner is notified when other content later replaces
			// this.
			clpbrd.setContents(stringSelection, null);

			return null;
		} // doInvoke
	} // CopyPath

	/**
	 * Cancel button will be disabled for step 6.
	 */
	@Override
	public void refreshCancelButtonStatus() {
		// Cancel is always disabled on this page, whatever the base class would otherwise decide.
		getWizardModel().getWizard().setCancelEnabled(false);
	}

	@Override
	protected void clearData() {
		// Called through EtWizardModel.clearAllData, so a new pass through the wizard starts with
		// an empty path and an unchecked box.
		lbTemplatePath.setText("");
		cbCreateAnother.setSelected(false);
	}
}

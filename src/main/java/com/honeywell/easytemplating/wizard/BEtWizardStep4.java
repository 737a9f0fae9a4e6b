/*
 * Builds the wizard page where the user either names a new library folder or picks an existing one
 * from a searchable list. makeContentUI creates every widget once and keeps the ones other code
 * needs in fields, which the getters return; before it runs those fields are null. A two-entry
 * radio group decides which of two prebuilt grids sits under the radio buttons. It swaps them
 * inside gpContent and tells the model's Px browser which mode was chosen. refreshNextButtonStatus
 * and clearData work on the same stored widgets.
 */
package com.honeywell.easytemplating.wizard;

import com.honeywell.easytemplating.wizard.widgets.BEtWizardLabel;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardLibraryList;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardSearchTextField;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardTextField;

import java.util.ArrayList;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * 
 * Create/Selecting Library Folder Pane 
 *
 */

@NiagaraType

public final class BEtWizardStep4 extends BEtWizardStep {
	
	/**
	 * Lexicon tied to this class, used to look up the radio captions and the folder label text by
	 * key.
	 */
	private static final Lexicon lex = Lexicon.make(BEtWizardStep4.class);
	
	public static final BFont warningLabelFont = BFont.make("Calibri" , 10);

	/**
	 * The two radio commands; the radio group and isCreateLibFolderSelected compare against these
	 * exact instances with equals.
	 */
	private ToggleCommand commandCreateLibFolder;
	private ToggleCommand commandSelectLibFolder;
	/**
	 * Created in makeContentUI after both commands exist; its selected callback decides which
	 * folder pane is shown.
	 */
	private RadioButtonGroup radioGroup;
	private BEtWizardTextField tfNewLibName;
	private BEtWizardSearchTextField tfSearch;
	private BEtWizardLibraryList libraryList;
	private BGridPane gpCreateLibFolder;
	private BGridPane gpSelectLibFolder;
	/**
	 * Single-column grid holding the radio buttons in row 0 and, below them, whichever of
	 * gpCreateLibFolder or gpSelectLibFolder is current.
	 */
	private BGridPane gpContent;
	private BBorderPane bpNewLibName;
	private BLabel lblWarning;
	private BBorderPane bpSearch;
	private BLabel searchLblWarning;
	/**
	 * Per-instance font built from the shared warningLabelFont at that font's own size; both
	 * warning labels are created with it.
	 */
	private BFont warningFont = BFont.make(warningLabelFont, warningLabelFont.getSize());

	public BEtWizardStep4(EtWizardModel wizardModel) {
		super(EtWizardModel.STEP_FOUR, wizardModel);
	}
	
	////////////////////////////////////////////////////////////////
	// BObject
	////////////////////////////////////////////////////////////////  
  
	@Override
	public Type getType()
	{
		return TYPE; 
	}

	/**
	 * Niagara type registered for this class; getType returns it.
	 */
	public final static Type TYPE = Sys.loadType(BEtWizardStep4.class);
	
	/**
	 * @return true if the selected library folder is a new one
	 */
	public boolean isCreateLibFolderSelected() {
		// Reads the group's current selection and compares it with the create command, so it
		// returns false while the select-existing command is current.
		return radioGroup.getSelected().equals(commandCreateLibFolder);
	}
	
	/**
	 * Get the library search pane
	 * @return	return library search pane
	 */
	public BBorderPane getLibrarySearchPane() {
		return bpSearch;
	}
	
	/**
	 * Get the label which show the invalid message
	 * @return Label
	 */
	public BLabel getSearchLblWarning() {
		return searchLblWarning;
	}
	
	/**
	 * @return	the text field for entering name of the new library folder
	 */
	public BEtWizardTextField getNewLibNameTextField() {
		return tfNewLibName;
	}
	
	/**
	 * @return	the text field for searching existing library folder
	 */
	public BEtWizardSearchTextField getSearchTextField() {
		return tfSearch;
	}
	
	/**
	 * @return	the existing library list.
	 */
	public BEtWizardLibraryList getLibraryList() {
		return libraryList;
	}
	
	/**
	 * 
	 * @return return the new library name container
	 */
	public BBorderPane getBpNewLibName() {
		return bpNewLibName;
	}

	/**
	 * 
	 * @return the error label for the new library name
	 */
	public BLabel getLblWarning() {
		return lblWarning;
	}

	/**
	 * Builds the whole page and assigns the fields used by the getters, refreshNextButtonStatus,
	 * clearData and the radio group. Returns a white bordered pane around gpContent with 15 of
	 * padding above and below and 30 at the sides.
	 */
	@Override
	protected BWidget makeContentUI() {
		
		lblWarning = new BLabel("", warningFont, BHalign.fill);
		searchLblWarning = new BLabel("", warningFont, BHalign.fill);
		commandCreateLibFolder = new ToggleCommand(this, lex.getText("EasyTemplate.Wizard.CreateLibFolder"));
		commandSelectLibFolder = new ToggleCommand(this, lex.getText("EasyTemplate.Wizard.SelectLibFolder"));
		
		// Each radio button is driven by its ToggleCommand, so a click reaches radioGroup once the
		// commands are added to it further down.
		BRadioButton radioCreateLibFolder = new BRadioButton(commandCreateLibFolder, true, true);
		BRadioButton radioSelectLibFolder = new BRadioButton(commandSelectLibFolder, true, true);
		
		radioCreateLibFolder.setFont(EtWizardConstants.FONT_RADIO_BUTTON);
		radioSelectLibFolder.setFont(EtWizardConstants.FONT_RADIO_BUTTON);
		
		BLabel lbFolder1 = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.Library.Name"));
		tfNewLibName = new BEtWizardTextField(this);
		tfNewLibName.setVisibleColumns(EtWizardConstants.LIB_DEST_TF_WIDTH);
		
		// A second label with the same text, because lbFolder1 already goes into the create pane
		// and this one goes into the select pane.
		BLabel lbFolder2 = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.Library.Name"));
		tfSearch = new BEtWizardSearchTextField();
		libraryList = new BEtWizardLibraryList(this);
		
		BGridPane gpRadioButtons = new BGridPane(1);
		gpRadioButtons.setHalign(BHalign.left);
		gpRadioButtons.add(null, radioCreateLibFolder);
		gpRadioButtons.add(null, radioSelectLibFolder);
		
		
		// Bordered wrapper with a margin of 10 around the name field. computePreferredSize runs
		// here so its preferred height is ready when cpFolder1 is sized.
		bpNewLibName = new BBorderPane(tfNewLibName);
		bpNewLibName.setPadding(BInsets.make(0));
		bpNewLibName.setMargin(BInsets.make(10));
		bpNewLibName.setBorder(BBorder.make(1, 1, EtWizardConstants.COLOR_DARK_GREY));
		bpNewLibName.computePreferredSize();
		
        // Two columns: the bordered name field, then the warning label beside it, bottom aligned
        // with uniform row height.
        BGridPane gpLibName = new BGridPane(2);
        gpLibName.add("libName", bpNewLibName);
        gpLibName.setColumnGap(20.0D);
        gpLibName.setStretchRow(0);
        gpLibName.setValign(BValign.bottom);
        gpLibName.setStretchRow(5);
        gpLibName.setStretchColumn(1);
        gpLibName.setUniformRowHeight(true);
        gpLibName.add("warningMessage", lblWarning);
        
        BConstrainedPane cpFolder1 = new BConstrainedPane();
        // Fixes the label cell at 45 wide and exactly as tall as the bordered name field, so the
        // label lines up with the field.
        cpFolder1.setFixedSize(45.0D, bpNewLibName.getPreferredHeight());
        cpFolder1.setContent(lbFolder1);
        
        // Row 0 holds the label and the name grid; row 1 is two empty placeholders.
        gpCreateLibFolder = new BGridPane(2);
        gpCreateLibFolder.setStretchRow(5);
        gpCreateLibFolder.setStretchColumn(1);
        gpCreateLibFolder.setRowAlign(BValign.fill);
        gpCreateLibFolder.setRowGap(10.0D);
        gpCreateLibFolder.setColumnGap(7.0D);
        gpCreateLibFolder.setHalign(BHalign.left);
        gpCreateLibFolder.add(null, cpFolder1);
        gpCreateLibFolder.add(null, gpLibName);
        gpCreateLibFolder.add(null, new BNullWidget());
        gpCreateLibFolder.add(null, new BNullWidget());
		
		// Unlike the name field's wrapper, the search field's wrapper has no margin; its computed
		// preferred height sizes cpFolder2.
		bpSearch = new BBorderPane(tfSearch);
		bpSearch.setPadding(BInsets.make(0));
		bpSearch.setMargin(BInsets.make(0));
		bpSearch.setBorder(BBorder.make(1, 1, EtWizardConstants.COLOR_DARK_GREY));
		bpSearch.computePreferredSize();
		
        BConstrainedPane cpFolder2 = new BConstrainedPane();
        cpFolder2.setFixedSize(45.0D, bpSearch.getPreferredHeight());
        cpFolder2.setContent(lbFolder2);
        
  	  	BBorderPane bpLibraryList = new BBorderPane(libraryList);
  	  	bpLibraryList.setPadding(BInsets.make(0));
	  	bpLibraryList.setMargin(BInsets.make(0));
	  	bpLibraryList.setBorder(BBorder.make(1, 1, EtWizardConstants.COLOR_DARK_GREY));
	  	bpLibraryList.computePreferredSize();
	  	
	  	BConstrainedPane cpLibraryList = new BConstrainedPane();
  	  	// Locks the list area to the bordered list's preferred size, which was computed just
  	  	// above.
  	  	cpLibraryList.setFixedSize(bpLibraryList.getPreferredWidth(), bpLibraryList.getPreferredHeight());
  	  	cpLibraryList.setContent(bpLibraryList);
        
        // Row 0 holds the label and the search field. Row 1 holds an empty cell under the label
        // and the list under the search field, and row 1 and column 1 take the spare space.
        gpSelectLibFolder = new BGridPane(2);
        gpSelectLibFolder.setStretchRow(1);
        gpSelectLibFolder.setStretchColumn(1);
        gpSelectLibFolder.setRowAlign(BValign.fill);
        gpSelectLibFolder.setColumnAlign(BHalign.fill);
        gpSelectLibFolder.setRowGap(10.0D);
        gpSelectLibFolder.setColumnGap(7.0D);
        gpSelectLibFolder.add(null, cpFolder2);
        gpSelectLibFolder.add(null, bpSearch);
        gpSelectLibFolder.add(null, new BNullWidget());
        gpSelectLibFolder.add(null, cpLibraryList);
        
        gpContent = new BGridPane(1);
        gpContent.setStretchRow(1);
        gpContent.setStretchColumn(0);
        gpContent.setRowAlign(BValign.fill);
        gpContent.setColumnAlign(BHalign.fill);
        gpContent.setRowGap(15.0D);
        // Only the radio buttons go in here; the folder pane is added later by
        // showCreateLibFolderUI or showSelectLibFolderUI when a radio selection is made.
        gpContent.add(null, gpRadioButtons);
		
		// The group is filled only after every pane exists, because its selected callback touches
		// gpContent and both folder panes.
		radioGroup = new RadioButtonGroup();
		radioGroup.add(commandCreateLibFolder);
		radioGroup.add(commandSelectLibFolder);
				
		BBorderPane bpContent = new BBorderPane(gpContent);
		bpContent.setPadding(BInsets.make(15, 30, 15, 30));
		bpContent.setMargin(BInsets.make(0));
		bpContent.setFill(EtWizardConstants.COLOR_WHITE);
		
		return bpContent;
	}

	/**
	 * Next is enabled only when the library list reports a non-empty selected library; the radio
	 * choice is not consulted here.
	 */
	@Override
	public void refreshNextButtonStatus() {
		if (libraryList.getSelectedLibrary().isEmpty()) {
			getWizardModel().getWizard().setNextEnabled(false);
		} else {
			getWizardModel().getWizard().setNextEnabled(true);
		}
	}

	@Override
	protected void clearData() {
		// Resets the name and search fields to empty text and refills the library list from an
		// empty list.
		tfNewLibName.setText("");
		tfSearch.setText("");
		libraryList.refreshData(new ArrayList<>(), true);
	}
	
	/**
	 * Radio Button Group
	 */
	private class RadioButtonGroup extends ToggleCommandGroup<ToggleCommand>
	{
		/**
		 * Lets the base group record the selection first, then swaps the visible pane, then tells
		 * the model's Px browser which mode is active. A command other than the two known ones
		 * gets only the base handling.
		 */
		@Override
		protected void selected(ToggleCommand command)
		{
			super.selected(command);
			
			if (command.equals(commandCreateLibFolder)) {
				
				showCreateLibFolderUI();
				
				getWizardModel().getPxBrowser().onCreateNewLibraryFolderSelected();
							
			} else if (command.equals(commandSelectLibFolder)) {
				
				showSelectLibFolderUI();
				
				getWizardModel().getPxBrowser().onSelectExistingLibraryFolderSelected();
				
			}
		}
	}

	/**
	 * Show the content for creating a new library folder
	 */
	private void showCreateLibFolderUI()
	{
		// The parent check skips the remove on the first selection, when the select pane was never
		// added; afterwards it keeps gpContent from holding both panes at once.
		if (gpSelectLibFolder.getParent() == gpContent)
		{
			gpContent.remove(gpSelectLibFolder);
		}
		
		gpContent.add(null, gpCreateLibFolder);
	}

	/**
	 * Show the content for selecting an existing library folder
	 */
	private void showSelectLibFolderUI()
	{
		// Mirror of showCreateLibFolderUI: the create pane is removed only if it is currently a
		// child of gpContent.
		if (gpCreateLibFolder.getParent() == gpContent)
		{
			gpContent.remove(gpCreateLibFolder);
		}
		
		gpContent.add(null, gpSelectLibFolder);
	}

}

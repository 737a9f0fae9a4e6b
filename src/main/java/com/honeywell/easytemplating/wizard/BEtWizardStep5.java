/*
 * Builds the wizard page where the user either types a path for a new destination folder or picks
 * an existing one from a searchable, scrollable destination tree. makeContentUI creates all
 * widgets once and stores the shared ones in fields for the getters; before it runs those fields
 * are null. A two-entry radio group swaps which of two prebuilt grids sits under the radio buttons
 * in gpContent, then notifies the model's Px browser of the chosen mode. refreshNextButtonStatus
 * looks only at the tree's selected destination, and clearData empties the fields and the tree.
 */
package com.honeywell.easytemplating.wizard;

import com.honeywell.easytemplating.wizard.widgets.BEtWizardDestinationTree;
import com.honeywell.easytemplating.wizard.widgets.BEtWizardLabel;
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
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;

/**
 * Create/Selecting Destination Folder Pane  
 *
 */

@NiagaraType

public final class BEtWizardStep5 extends BEtWizardStep {

	/**
	 * Lexicon tied to this class, used to look up the radio captions and the folder label text by
	 * key.
	 */
	private static final Lexicon lex = Lexicon.make(BEtWizardStep5.class);
	
	public static final BFont warningLabelFont = BFont.make("Calibri" , 10);

	/**
	 * The two radio commands; the group and isCreateDestFolderSelected compare against these exact
	 * instances with equals.
	 */
	private ToggleCommand commandCreateDestFolder;
	private ToggleCommand commandSelectDestFolder;
	private RadioButtonGroup radioGroup;
	/**
	 * Holds the path typed for a new destination folder; handed out by getNewDestPathTextField.
	 */
	private BEtWizardTextField tfNewDestPath;
	private BEtWizardSearchTextField tfSearch;
	/**
	 * Destination tree shown in the select pane; its selected destination drives the Next button
	 * and clearData empties it.
	 */
	private BEtWizardDestinationTree destTree;
	private BGridPane gpCreateDestFolder;
	private BGridPane gpSelectDestFolder;
	/**
	 * Single-column grid with the radio buttons in row 0 and, below them, whichever of
	 * gpCreateDestFolder or gpSelectDestFolder is current.
	 */
	private BGridPane gpContent;
	private BBorderPane bpNewDestName;
	private BLabel lblWarning;
	private BLabel searchLblWarning;
	private BBorderPane bpSearch;
	/**
	 * Per-instance font built from the shared warningLabelFont at that font's own size; both
	 * warning labels use it.
	 */
	private BFont warningFont = BFont.make(warningLabelFont, warningLabelFont.getSize());

	public BEtWizardStep5(EtWizardModel wizardModel) {
		super(EtWizardModel.STEP_FIVE, wizardModel);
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
	public final static Type TYPE = Sys.loadType(BEtWizardStep5.class);
	
	/**
	 * @return true if the selected destination folder is a new one
	 */
	public boolean isCreateDestFolderSelected() {
		// Compares the group's current selection with the create command, so it returns false
		// while the select-existing command is current.
		return radioGroup.getSelected().equals(commandCreateDestFolder);
	}
	
	/**
	 * @return	the text field for entering path of the new destination folder
	 */
	public BEtWizardTextField getNewDestPathTextField() {
		return tfNewDestPath;
	}

	/**
	 * @return	the text field for searching existing destination folder
	 */
	public BEtWizardSearchTextField getSearchTextField() {
		return tfSearch;
	}
	
	/**
	 * @return	the existing destination tree.
	 */
	public BEtWizardDestinationTree getDestinationTree() {
		return destTree;
	}
	
	/**
	 * 
	 * @return return the new destination name container
	 */
	public BBorderPane getBpNewDestName() {
		return bpNewDestName;
	}

	/**
	 * 
	 * @return the error label for the new destination name
	 */
	public BLabel getLblWarning() {
		return lblWarning;
	}
	
	/**
	 * Get the destination search pane
	 * @return	return destination search pane
	 */
	public BBorderPane getDestinationSearchPane() {
		return bpSearch;
	}

	/**
	 * Returns the warning label built for the search side of the page; it is null until
	 * makeContentUI runs.
	 */
	public BLabel getSearchLblWarning() {
		return searchLblWarning;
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
		commandCreateDestFolder = new ToggleCommand(this, lex.getText("EasyTemplate.Wizard.CreateDestFolder"));
		commandSelectDestFolder = new ToggleCommand(this, lex.getText("EasyTemplate.Wizard.SelectDestFolder"));
		
		// Each radio button is driven by its ToggleCommand, so a click reaches radioGroup once the
		// commands are added to it further down.
		BRadioButton radioCreateDestFolder = new BRadioButton(commandCreateDestFolder, true, true);
		BRadioButton radioSelectDestFolder = new BRadioButton(commandSelectDestFolder, true, true);
		
		radioCreateDestFolder.setFont(EtWizardConstants.FONT_RADIO_BUTTON);
		radioSelectDestFolder.setFont(EtWizardConstants.FONT_RADIO_BUTTON);
		
		BLabel lbFolder1 = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.Folder"));
		tfNewDestPath = new BEtWizardTextField(this);
		tfNewDestPath.setVisibleColumns(EtWizardConstants.LIB_DEST_TF_WIDTH);
		
		// A second label with the same text, because lbFolder1 already goes into the create pane
		// and this one goes into the select pane.
		BLabel lbFolder2 = new BEtWizardLabel(lex.get("EasyTemplate.Wizard.Folder"));
		tfSearch = new BEtWizardSearchTextField();
		destTree = new BEtWizardDestinationTree(this);
		
		BGridPane gpRadioButtons = new BGridPane(1);
		gpRadioButtons.setHalign(BHalign.left);
		gpRadioButtons.add(null, radioCreateDestFolder);
		gpRadioButtons.add(null, radioSelectDestFolder);
		
		// Bordered wrapper with a margin of 10 around the path field. computePreferredSize runs
		// here so cpFolder1 can take its preferred height.
		bpNewDestName = new BBorderPane(tfNewDestPath);
		bpNewDestName.setPadding(BInsets.make(0));
		bpNewDestName.setMargin(BInsets.make(10));
		bpNewDestName.setBorder(BBorder.make(1, 1, EtWizardConstants.COLOR_DARK_GREY));
		bpNewDestName.computePreferredSize();
      
        // Two columns: the bordered path field, then the warning label beside it, bottom aligned
        // with uniform row height. The cell names match the ones the library step uses.
        BGridPane gpDestFolderName = new BGridPane(2);
        gpDestFolderName.add("libName", bpNewDestName);
        gpDestFolderName.setColumnGap(20.0D);
        gpDestFolderName.setStretchRow(0);
        gpDestFolderName.setValign(BValign.bottom);
        gpDestFolderName.setStretchRow(5);
        gpDestFolderName.setStretchColumn(1);
        gpDestFolderName.setUniformRowHeight(true);
        gpDestFolderName.add("warningMessage", lblWarning);
        
        BConstrainedPane cpFolder1 = new BConstrainedPane();
        // Fixes the label cell at 45 wide and as tall as the bordered path field, so the label
        // lines up with it.
        cpFolder1.setFixedSize(45.0D, bpNewDestName.getPreferredHeight());
        cpFolder1.setContent(lbFolder1);
        
        // Row 0 holds the label and the path grid; row 1 is two empty placeholders.
        gpCreateDestFolder = new BGridPane(2);
  	  	gpCreateDestFolder.setStretchRow(5);
  	  	gpCreateDestFolder.setStretchColumn(1);
  	  	gpCreateDestFolder.setRowAlign(BValign.fill);
  	  	gpCreateDestFolder.setRowGap(10);
  	  	gpCreateDestFolder.setColumnGap(7);
  	  	gpCreateDestFolder.setHalign(BHalign.left);
  	  	gpCreateDestFolder.add(null, cpFolder1);
  	  	gpCreateDestFolder.add(null, gpDestFolderName);
  	  	gpCreateDestFolder.add(null, new BNullWidget());
  	  	gpCreateDestFolder.add(null, new BNullWidget());
		

		// The search field's wrapper has no margin, and its computed preferred height sizes
		// cpFolder2.
		bpSearch = new BBorderPane(tfSearch);
		bpSearch.setPadding(BInsets.make(0));
		bpSearch.setMargin(BInsets.make(0));
		bpSearch.setBorder(BBorder.make(1, 1, EtWizardConstants.COLOR_DARK_GREY));
		bpSearch.computePreferredSize();
		
        BConstrainedPane cpFolder2 = new BConstrainedPane();
        cpFolder2.setFixedSize(45.0D, bpSearch.getPreferredHeight());
        cpFolder2.setContent(lbFolder2);
        
  	  	// Puts the destination tree in a scroll pane with both scroll bars shown only as needed,
  	  	// so a tree larger than the fixed area below can still be browsed.
  	  	BScrollPane spDestTree = new BScrollPane();
  	  	spDestTree.setVpolicy(BScrollBarPolicy.asNeeded);
  	  	spDestTree.setHpolicy(BScrollBarPolicy.asNeeded);
  	  	spDestTree.setContent(destTree);
  	  	
  	  	// Inner bordered pane around the scroll pane, with a padding of -1. bpDestTreeOuter then
  	  	// wraps it with a second border of the same colour.
  	  	BBorderPane bpDestTree = new BBorderPane(spDestTree);
  	  	bpDestTree.setPadding(BInsets.make(-1));
	  	bpDestTree.setMargin(BInsets.make(0));
	  	bpDestTree.setBorder(BBorder.make(1, 1, EtWizardConstants.COLOR_DARK_GREY));
	  	
  	  	BBorderPane bpDestTreeOuter = new BBorderPane(bpDestTree);
  	  	bpDestTreeOuter.setPadding(BInsets.make(0));
	  	bpDestTreeOuter.setMargin(BInsets.make(0));
	  	bpDestTreeOuter.setBorder(BBorder.make(1, 1, EtWizardConstants.COLOR_DARK_GREY));
	  	// Only the outer wrapper's preferred size is computed, and that size is what fixes
	  	// cpDestTree below.
	  	bpDestTreeOuter.computePreferredSize();
	  	
	  	BConstrainedPane cpDestTree = new BConstrainedPane();
  	  	cpDestTree.setFixedSize(bpDestTreeOuter.getPreferredWidth(), bpDestTreeOuter.getPreferredHeight());
  	  	cpDestTree.setContent(bpDestTreeOuter);
        
        // Row 0 holds the label and the search field. Row 1 holds an empty cell under the label
        // and the tree area under the search field, and row 1 and column 1 take the spare space.
        gpSelectDestFolder = new BGridPane(2);
        gpSelectDestFolder.setStretchRow(1);
        gpSelectDestFolder.setStretchColumn(1);
        gpSelectDestFolder.setRowAlign(BValign.fill);
        gpSelectDestFolder.setColumnAlign(BHalign.fill);
        gpSelectDestFolder.setRowGap(10.0D);
        gpSelectDestFolder.setColumnGap(7.0D);
        gpSelectDestFolder.add(null, cpFolder2);
        gpSelectDestFolder.add(null, bpSearch);
        gpSelectDestFolder.add(null, new BNullWidget());
        gpSelectDestFolder.add(null, cpDestTree);
        
        gpContent = new BGridPane(1);
        gpContent.setStretchRow(1);
        gpContent.setStretchColumn(0);
        gpContent.setRowAlign(BValign.fill);
        gpContent.setColumnAlign(BHalign.fill);
        gpContent.setRowGap(15.0D);
        // Only the radio buttons go in here; the folder pane is added later by
        // showCreateDestFolderUI or showSelectDestFolderUI when a radio selection is made.
        gpContent.add(null, gpRadioButtons);
		
		// The group is filled only after every pane exists, because its selected callback touches
		// gpContent and both folder panes.
		radioGroup = new RadioButtonGroup();
		radioGroup.add(commandCreateDestFolder);
		radioGroup.add(commandSelectDestFolder);
				
		BBorderPane bpContent = new BBorderPane(gpContent);
		bpContent.setPadding(BInsets.make(15, 30, 15, 30));
		bpContent.setMargin(BInsets.make(0));
		bpContent.setFill(EtWizardConstants.COLOR_WHITE);
		
		return bpContent;
	}

	/**
	 * Next is enabled only when the tree reports a non-empty selected destination; the radio
	 * choice is not consulted here.
	 */
	@Override
	public void refreshNextButtonStatus() {
		if (destTree.getSelectedDestination().isEmpty()) {
			getWizardModel().getWizard().setNextEnabled(false);
		} else {
			getWizardModel().getWizard().setNextEnabled(true);
		}
	}

	@Override
	protected void clearData() {
		// Blanks the path and search text before the tree is emptied.
		tfNewDestPath.setText("");
		tfSearch.setText("");
		// an empty list clears the destination tree
		destTree.refreshData(new ArrayList<>());
	}
	
	/**
	 * Radio Button Group
	 */
	private class RadioButtonGroup extends ToggleCommandGroup<ToggleCommand>
	{
		/**
		 * Lets the base group record the selection first, then swaps the visible pane, then tells
		 * the model's Px browser which destination mode is active. Any other command gets only the
		 * base handling.
		 */
		@Override
		protected void selected(ToggleCommand command)
		{
			super.selected(command);
			
			if (command.equals(commandCreateDestFolder)) {
				
				showCreateDestFolderUI();

				getWizardModel().getPxBrowser().onCreateNewDestFolderSelected();
							
			} else if (command.equals(commandSelectDestFolder)) {
				
				showSelectDestFolderUI();
				
				getWizardModel().getPxBrowser().onSelectExistingDestFolderSelected();
				
			}
		}
	}

	/**
	 * Show the content for creating a new destination folder
	 */
	private void showCreateDestFolderUI()
	{
		// The parent check skips the remove on the first selection, when the select pane was never
		// added; afterwards it keeps gpContent from holding both panes at once.
		if (gpSelectDestFolder.getParent() == gpContent)
		{
			gpContent.remove(gpSelectDestFolder);
		}
		
		gpContent.add(null, gpCreateDestFolder);
	}

	/**
	 * Show the content for selecting an existing destination folder
	 */
	private void showSelectDestFolderUI()
	{
		// Mirror of showCreateDestFolderUI: the create pane is removed only if it is currently a
		// child of gpContent.
		if (gpCreateDestFolder.getParent() == gpContent)
		{
			gpContent.remove(gpCreateDestFolder);
		}
		
		gpContent.add(null, gpSelectDestFolder);
	}

}

/*
 * Opens a file chooser limited to .px files and hands any chosen files to the wizard through
 * setPxFileSeleciton, where the update command later reads them. It also enables the update
 * button, which the owner must inject with setUpdateButton before the command runs.
 */
package com.honeywell.easybinding.updatepx.easypictureupdater.px.commands;

import com.honeywell.easybinding.updatepx.easypictureupdater.px.HonEbPxUpdaterWizard;

import javax.baja.naming.BOrd;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.file.ExtFileFilter;

/**
 * This is one of the button commands. It is used to open the file chooser panel
 * in order to select the PX file(s) to be updated.
 * 
 */
public class SelectFileCommand extends Command {

	private HonEbPxUpdaterWizard wizard;
	private BButton updateButton;

	public SelectFileCommand(BWidget owner, HonEbPxUpdaterWizard wizard) {
		// The label "..." is the text this command shows on its button.
		super(owner, "...");
		this.wizard = wizard;
	}

	public BButton getUpdateButton() {
		return updateButton;
	}

	public void setUpdateButton(BButton updateButton) {
		this.updateButton = updateButton;
	}

	public CommandArtifact doInvoke() throws Exception {
		
		// Here we are giving a filter to select one and multiple files with .px
		// extension only
		BFileChooser pxFileChooser = BFileChooser.makeOpen(getOwner()) ;
		pxFileChooser.addFilter(new ExtFileFilter("PX Files (.px)", "px")); 
		
		// An empty array means nothing was chosen, and in that case the wizard keeps its earlier
		// selection.
		BOrd[] selection = pxFileChooser.show(true);
		
		// Enables the button when files were chosen; a cancelled chooser leaves it as it was, so a
		// selection already updated (or none) keeps it disabled.
		if (selection.length > 0 && updateButton != null) {
			updateButton.setEnabled(true);
		}
		if (selection.length > 0) {
			wizard.setPxFileSeleciton(selection);
		}
		
		return null;
	}
}

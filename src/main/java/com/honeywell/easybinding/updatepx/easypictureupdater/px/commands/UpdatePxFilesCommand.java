/*
 * Runs the PX update over every file the wizard holds from the select command. It calls
 * PxUpdateParser.update on each file and fills two lists: per-file result lines for the wizard's
 * summary view and error lines for a warning dialog. A failure in one file is logged and recorded,
 * and the loop moves on to the next file. Afterwards the user sees a warning or info dialog, the
 * wizard's updateButtonDisabler runs, and the summary text is handed to the wizard.
 */
package com.honeywell.easybinding.updatepx.easypictureupdater.px.commands;

import com.honeywell.easybinding.updatepx.easypictureupdater.px.HonEbPxUpdaterWizard;
import com.honeywell.easybinding.updatepx.easypictureupdater.px.parser.PxUpdateParser;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class UpdatePxFilesCommand extends Command {
	
	private HonEbPxUpdaterWizard wizard;
	
	/**
	 * Logging generics
	 */
	private static final String LOG_PREFIX = UpdatePxFilesCommand.class.getSimpleName();
	private static final Logger log = Logger.getLogger(UpdatePxFilesCommand.class.getSimpleName());

	/**
	 * Constructor with command label
	 * 
	 * @param owner the widget on which this command should take place
	 * @param wizard the PX updater Wizard
	 * @param label the command label
	 */
	public UpdatePxFilesCommand(BWidget owner, HonEbPxUpdaterWizard wizard, String label) {
		super(owner, label);
		this.wizard = wizard;
	}

	public CommandArtifact doInvoke() throws Exception {

		// getting the selection which has been made earlier ...
		BOrd[] toUpdate = wizard.getPxFileSeleciton();
		
		// updateLog gets one line for each file that changed or failed; a file with nothing to
		// change adds no line.
		List<String> updateLog = new ArrayList<String>();
		List<String> errorLog = new ArrayList<String>();
		
		// Stops before any dialog, button or summary change when the wizard holds no selection.
		if (toUpdate.length == 0) {
			BDialog.warning(getOwner(), "Warning","no files selected");
			return null;
		}

		log.info(()-> MessageFormat.format("{0}.doInvoke() update selected PX Files: {1}", LOG_PREFIX, toUpdate.length));
		
		for (BOrd file : toUpdate) {
			
			log.info(()-> MessageFormat.format("{0}.doInvoke() process: {1}", LOG_PREFIX, file));
			Optional<Integer> result = Optional.empty();
			// Resolving and casting happen inside the try, so an ord that does not resolve to a
			// BPxFile is recorded as an error entry and the loop moves on.
			BPxFile fileToUpdate = null;
			
			try {
				fileToUpdate = (BPxFile) file.resolve().get();
				result = PxUpdateParser.update(fileToUpdate);
				if (result.isPresent()) {

					// The count is the number of canvas panes changed, not the number of renamed
					// elements; only 1 picks the singular wording, so a file with 3 changed panes
					// yields "x.px: Updated 3 entries successfully."
					int updateCount = result.get().intValue();
					log.info(()-> MessageFormat.format("{0}.doInvoke() In {1} we updated {2} entries", LOG_PREFIX, file, updateCount));
					String pattern = "";
					if (updateCount == 1) {
						pattern = "{0}: Updated {1} entry successfully.";
					} else {
						pattern = "{0}: Updated {1} entries successfully.";
					}
					updateLog.add(MessageFormat.format(pattern, fileToUpdate.getFileName(), updateCount));
				} else {
					// create a log entry
					log.info(()-> MessageFormat.format("{0}.doInvoke() No entry was found in {1}", LOG_PREFIX, file));
				}
			} catch (Exception e) {
				log.warning(()-> MessageFormat.format("{0}.doInvoke() Could not update {1} due to error: {2}", LOG_PREFIX, file, e.getLocalizedMessage()));
				// The dialog line names the file by its ord, while the summary line uses the bare
				// file name, or the ord when it did not resolve.
				errorLog.add(MessageFormat.format("Could not process {0}: {1} ", file, e.getLocalizedMessage()));
				updateLog.add(MessageFormat.format("{0}: ERROR, {1} ", fileToUpdate != null ? fileToUpdate.getFileName() : file, e.getLocalizedMessage()));
			}
		}
		
		// informing the user
		if (!errorLog.isEmpty()) {
			String message = errorLog.stream().collect(Collectors.joining("\n"));
			BDialog.warning(getOwner(), "Processed all files with errors:", message);
			wizard.updateButtonDisabler();
		} else {
			BDialog.info(getOwner(), "Processed all files.");
			
            wizard.updateButtonDisabler();
		}
		
		String summary = updateLog.stream().collect(Collectors.joining("\n"));
		
		// With no lines in either list the old content is not cleared, and updateSummary then
		// receives an empty string.
		if (!updateLog.isEmpty() || !errorLog.isEmpty()) {
			// clearing existing content in case there was any
			wizard.clearSummary();
		} 
		// updating the wizard view with the result
		wizard.updateSummary(summary);

		log.info(()-> MessageFormat.format("{0}.doInvoke() Done updating:", LOG_PREFIX));
		log.info(()-> MessageFormat.format("{0}.doInvoke() Summary {1}", LOG_PREFIX, summary));
		return null;
	}
}

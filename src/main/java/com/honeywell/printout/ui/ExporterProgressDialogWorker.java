package com.honeywell.printout.ui;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.ui.BProgressDialog;

import com.honeywell.printout.export.Exporter;

/**
 * Runs the export of a project's tags into the export file while the progress
 * dialog shows; remembers a cancel.
 */
public class ExporterProgressDialogWorker
	extends BProgressDialog.Worker
{
	public ExporterProgressDialogWorker(Exporter exporter, BOrd exportFile, String project, String[] tags) {
		this.exporter = exporter;
		this.exportFile = exportFile;
		this.project = project;
		this.tags = tags;
	}

	public void doRun() throws Exception {
		exporter.export((BIFile) exportFile.get(), project, tags);
		setProgress(100);
	}

	public void doCancel() throws Exception {
		canceling = true;
		exporter.cancel();
	}

	/**
	 * True once the user canceled the export.
	 */
	public boolean isCanceling() {
		return canceling;
	}

	private final Exporter exporter;
	private final BOrd exportFile;
	private final String project;
	private final String[] tags;
	private volatile boolean canceling;
}

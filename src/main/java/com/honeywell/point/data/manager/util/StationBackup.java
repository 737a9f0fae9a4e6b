/*
 * Creates a BBackupStationJob with the backup file name and completion callback, and submits it to
 * the job service under the given context.
 */
package com.honeywell.point.data.manager.util;

import com.honeywell.point.data.manager.jobs.BBackupStationJob;

import javax.baja.job.BJobService;
import javax.baja.sys.Context;

public class StationBackup
{
	public void backup(String backupFileName, final BBackupStationJob.IJobCompleteCallback callback, final Context context)
	{
		final BBackupStationJob job = new BBackupStationJob(backupFileName, callback);
		BJobService.getService().submit(job, context);
	}
}

/*
 * Runs a station backup as a simple job. Inside a privileged block it makes sure the ^backups
 * directory exists, asks the station's backup service to zip the station into a new .dist file
 * there, and then appends a backup record for that file to the service. The file name comes from
 * makeBackupFileName: either the caller's name with .dist ensured, or a generated name from the
 * station name and the current time. On every exit path a JobCompleteSubscriber is attached to
 * this job. It watches for the jobState property to reach a complete state, reports success or
 * failure to the optional callback once, and then unsubscribes.
 */
package com.honeywell.point.data.manager.jobs;

import com.tridium.backup.BBackupRecord;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.backup.BBackupService;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Context;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is responsible for running backup job of the current station which will create a fresh backup(.dist)
 */
@NiagaraType(
)
public class BBackupStationJob extends BSimpleJob {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BBackupStationJob.class);

    /**
     * Backup file name used for creation of the new backup
     */
    private String backupFileName = null;

    /**
     * Notifies the {@link IJobCompleteCallback} when the job completes
     */
    private JobCompleteSubscriber subscriber = new JobCompleteSubscriber(null);

    private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

    public BBackupStationJob() {
    }

    /**
     * A null or empty backupFileName asks for a generated name. A null callback is allowed,
     * because triggerCallback ignores it.
     */
    public BBackupStationJob(String backupFileName, IJobCompleteCallback callback) {
        this.backupFileName = backupFileName;
        this.subscriber = new JobCompleteSubscriber(callback);
    }

    @Override
    public void run(Context cx) throws Exception {
        backup(cx);
    }

    private void backup(Context cx) throws Exception {

        try {
            // The directory, service and file work runs with this code's own permissions. Checked
            // exceptions thrown inside reach the caller wrapped in PrivilegedActionException.
            // Unchecked ones such as ServiceNotFoundException pass through unwrapped, which is how
            // the first catch below can see them.
            AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
                @Override
                public Void run() throws Exception {

                    BFileSystem fs = BFileSystem.INSTANCE;
                    FilePath dirPath = new FilePath("^backups");
                    // The directory must exist before makeFile can create the backup file inside
                    // it.
                    fs.makeDir(dirPath);
                    BBackupService service = (BBackupService) Sys.getService(BBackupService.TYPE);
                    // The name is built here, when the action runs, so a generated name carries
                    // the time the backup started.
                    FilePath filePath = new FilePath("^backups/" + makeBackupFileName());
                    BIFile file = BFileSystem.INSTANCE.makeFile(filePath);
                    //starting the backup job
                    service.zip(BBackupStationJob.this, file.getOutputStream(), true);
                    // The record is only created after zip returns, so its path names a file that
                    // has already been written.
                    BBackupRecord rec = new BBackupRecord();
                    rec.setTimestamp(BAbsTime.make());
                    rec.setHost("127.0.0.1");
                    rec.setPath(filePath.toString());
                    rec.setUser(cx.getUser().getUsername());
                    rec.append(service);
                    return null;
                }
            });
        } catch (ServiceNotFoundException snfe) {
            if(LOGGER.isLoggable(Level.FINER)){
                LOGGER.log(Level.FINER, "BBackupService not found for the station.", snfe);
            }
            // A missing backup service is passed on to the caller as is. The other two catches
            // log and pass their error on as well, so the job fails.
            throw snfe;
        } catch (PrivilegedActionException pae) {
            if(LOGGER.isLoggable(Level.FINER)){
                LOGGER.log(Level.FINER, "Privileged Action Exception.", pae);
            }
            throw pae.getException();
        } catch (Exception ex){
            if(LOGGER.isLoggable(Level.FINER)){
                LOGGER.log(Level.FINER, "Station Backup Exception.", ex);
            }
            throw ex;
        }finally {
            // Subscribing in finally puts the completion listener in place whether the backup
            // returned or threw.
            subscriber.subscribe(this);
        }
    }

    /**
     * For example, a given name of "nightly" becomes "nightly.dist", and "nightly.dist" is kept as
     * is. A null or empty name gives "backup_" plus the station name, an underscore, the time as
     * yyMMdd_HHmm_ss and ".dist".
     */
    private String makeBackupFileName() {
        if (backupFileName == null || backupFileName.equals("")) {
            String currentTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMdd_HHmm_ss"));
            return String.format("backup_%s_", Sys.getStation().getStationName()) + currentTime + ".dist";
        } else {
            // The suffix check is case-sensitive, so "x.DIST" becomes "x.DIST.dist".
            return backupFileName.endsWith(".dist") ? backupFileName : String.format("%s.dist", backupFileName);
        }
    }


    /**
     * Exactly one of these methods is called per job. success is called when the final state has
     * ordinal 4, and failed is called for any other complete state.
     */
    public interface IJobCompleteCallback {
        public void success();
        public void failed();
    }

    private class JobCompleteSubscriber extends Subscriber {
        private IJobCompleteCallback callback;

        private JobCompleteSubscriber(IJobCompleteCallback callback) {
            this.callback = callback;
        }

        /**
         * Only property changes of jobState on a BBackupStationJob whose new state is complete
         * lead to a callback. All other events are ignored.
         */
        public void event(BComponentEvent event) {
            if (event.getSourceComponent() instanceof BBackupStationJob) {
                BBackupStationJob job = (BBackupStationJob) event.getSourceComponent();
                if (event.getId() == BComponentEvent.PROPERTY_CHANGED && event.getSlot().equals(BJob.jobState) && ((BJobState) event.getValue()).isComplete()) {
                    //job is complete
                    BJobState state = (BJobState) event.getValue();
                    if (state.getOrdinal() == BJobState.SUCCESS) {
                        triggerCallback(true);
                    } else {
                        triggerCallback(false);
                    }
                    // Unsubscribing after the first complete state keeps the callback from firing
                    // more than once.
                    unsubscribe(job);
                }
            }
        }

        private void triggerCallback(boolean success) {
            // No callback was supplied, so the outcome is simply dropped.
            if (callback == null) return;
            if (success) {
                callback.success();
            } else {
                callback.failed();
            }
        }

    }

}

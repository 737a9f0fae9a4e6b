/*
 * Collects components under a start ord that are candidates for cleanup, and writes them to a file
 * through PointsFileUtil. It looks up the easyDatabaseManager service by ord. It then runs the
 * unused-point filter and the unwanted filter, each only when its config is enabled, and gathers
 * the points in one set and the other components (history imports, schedules, schedule exports,
 * and history imports configured with analytics) in another. The points are merged in last, and
 * everything is written with a single call. Progress moves through 10, 30, 60 and 100. A null ord
 * fails the job without searching.
 */
package com.honeywell.point.data.manager.jobs;

import com.honeywell.point.data.manager.filter.UnusedPointsFilter;
import com.honeywell.point.data.manager.filter.UnwantedPointsFilter;
import com.honeywell.point.data.manager.services.BEasyDatabaseManagerService;
import com.honeywell.point.data.manager.util.PointsFileUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BControlPoint;
import javax.baja.driver.history.BHistoryImport;
import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BControlSchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is responsible for finding unused and unwanted points, schedules and history imports
 * starting from the given start ord and writing them into a file.
 */
@NiagaraType(
)
public class BPointFindJob extends BJob {

    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BPointFindJob.class);

    private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

    /* INPUT ORD */
    private String inputOrd;

    /**
     * Passed to UnwantedPointsFilter. It must be non-null, because Collections.unmodifiableList
     * rejects null.
     */
    private List<String> labels;

    /**
     * Progress percentages for the stages. A stage whose filter is disabled is skipped, so with
     * unused points disabled the job reports 10, 60 and then 100.
     */
    private static final int TEN = 10;
    private static final int THIRTY = 30;
    private static final int SIXTY = 60;
    private static final int HUNDRED = 100;

    public BPointFindJob() {
    }

    /**
     * The list is wrapped read-only, so the filter cannot change the caller's list through this
     * job.
     */
    public BPointFindJob(String inputOrd, List<String> labels) {
        this();
        this.inputOrd = inputOrd;
        this.labels = Collections.unmodifiableList(labels);
    }

    @Override
    public void doRun(Context ctx) throws Exception {

        try {

            // Without a start ord there is nothing to search from, so the else branch fails the
            // job.
            if (this.inputOrd != null) {
                // Any exception from this lookup or from a filter lands in the catch below and
                // fails the job.
                BEasyDatabaseManagerService pdmService = (BEasyDatabaseManagerService) BOrd.make("service:easyDatabaseManager:EasyDatabaseManagerService").get(Sys.getStation());
                BOrd base = BOrd.make(this.inputOrd);

                setProgress(TEN);
                // A HashSet drops duplicates, so a point reported by both filters is written once.
                Set<BControlPoint> unusedAndUnwantedPoints = new HashSet<>();

                Set<BComponent> allObjects = new HashSet<>();

                /* Search Unused Points based on the configuration */
                if (pdmService.getUnusedPointsConfig().getEnabled()) {
                    // The unused filter contributes points only.
                    UnusedPointsFilter unusedFilter = new UnusedPointsFilter(pdmService);
                    Set<BControlPoint> unusedPoints = unusedFilter.findPoints(base);
                    unusedAndUnwantedPoints.addAll(unusedPoints);
                    setProgress(THIRTY);
                }

                /* Search Unwanted Points based on the configuration */
                if (pdmService.getUnwantedPointsConfig().getEnabled()) {

                    // The unwanted filter contributes points plus several kinds of non-point
                    // components, each found separately from the same base ord.
                    UnwantedPointsFilter unwantedFilter = new UnwantedPointsFilter(pdmService, this.labels);

                    Set<BControlPoint> unwantedPoints = unwantedFilter.findPoints(base);

                    Set<BHistoryImport> unwantedHistoryImports = unwantedFilter.findHistoryImports(base);

                    Set<BControlSchedule> unwantedSchedules = unwantedFilter.findSchedules(base);

                    Set<BScheduleExport> unwantedScheduleExport = unwantedFilter.findScheduleExports(base);

                    Set<BHistoryImport> unwantedHistoryImportsWithAnalytics = unwantedFilter.findHistoryImportsConfiguredWithAnalytics(base);

                    unusedAndUnwantedPoints.addAll(unwantedPoints);

                    allObjects.addAll(unwantedHistoryImports);

                    allObjects.addAll(unwantedSchedules);

                    allObjects.addAll(unwantedScheduleExport);

                    allObjects.addAll(unwantedHistoryImportsWithAnalytics);

                    setProgress(SIXTY);
                }

                // Points are added to the combined set only here, after both filters have run, so
                // the file receives every found object in one set.
                allObjects.addAll(unusedAndUnwantedPoints);

                /* Write all the found Objects into a file */
                new PointsFileUtil().writeToFile(allObjects);

                setProgress(HUNDRED);

                //update the job status as complete
                complete(BJobState.success);
            } else {
                // The job is failed with no exception attached, so this log line is the only
                // record of the reason.
                if(LOGGER.isLoggable(Level.FINER)){
                    LOGGER.log(Level.FINER,"Input Ord is null.");
                }
                //update the job as failed
                this.failed(null);
            }
        } catch (Exception exp) {
            // The file write is covered too, so a write error also fails the job.
            if(LOGGER.isLoggable(Level.FINER)){
                LOGGER.log(Level.FINER,"Unexpected error while updating point value", exp);
            }
            //update the job status as failed
            failed(exp);
        }

    }

    /**
     * Empty, so a cancel request does not stop the search or the write.
     */
    @Override
    public void doCancel(Context context) throws Exception {

    }

}

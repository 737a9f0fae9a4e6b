/*
 * A filter that finds schedules and schedule exports under a start ord; UnwantedPointsFilter
 * implements it for BPointFindJob.
 */
package com.honeywell.point.data.manager.filter;

import java.util.Set;

import javax.baja.driver.schedule.BScheduleExport;
import javax.baja.naming.BOrd;
import javax.baja.schedule.BControlSchedule;

public interface SchedulesFilter {

    Set<BControlSchedule> findSchedules(BOrd inputOrd);

    Set<BScheduleExport> findScheduleExports(BOrd inputOrd);
}

/*
 * A filter that finds history imports under a start ord; UnwantedPointsFilter implements it for
 * BPointFindJob.
 */
package com.honeywell.point.data.manager.filter;

import java.util.Set;

import javax.baja.driver.history.BHistoryImport;
import javax.baja.naming.BOrd;

public interface HistoriesFilter {

    Set<BHistoryImport> findHistoryImports(BOrd inputOrd);
}

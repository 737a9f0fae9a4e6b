/*
 * Adds to the shared view fields what a criteria view reads from its XML: the wildcard filter text
 * and three selected flags, each kept as a raw string.
 */
package com.honeywell.point.data.manager.plv;

/**
 * Specified for 'criteria' type view.
 *
 */
public class CriteriaViewEntity extends AbstractViewEntity {

	
	/**
	 * Wildcard search text. Several patterns may be joined with '+', and the parser returns the
	 * union of the points each one matches, e.g. "ahu*+^vav".
	 */
	private String filterQueryCriteria;
	
	/**
	 * Raw value of the Alarm element's selected attribute, stored unparsed like the Override and
	 * History flags below.
	 */
	private String alarmSelected;
	
	private String overrideSelected;
	
	private String historySelected;
	
	public String getFilterQueryCriteria() {
		return filterQueryCriteria;
	}

	public CriteriaViewEntity setFilterQueryCriteria(String filterQueryCriteria) {
		this.filterQueryCriteria = filterQueryCriteria;
		return this;
	}

	public String getAlarmSelected() {
		return alarmSelected;
	}

	public CriteriaViewEntity setAlarmSelected(String alarmSelected) {
		this.alarmSelected = alarmSelected;
		return this;
	}

	public String getOverrideSelected() {
		return overrideSelected;
	}

	public CriteriaViewEntity setOverrideSelected(String overrideSelected) {
		this.overrideSelected = overrideSelected;
		return this;
	}

	public String getHistorySelected() {
		return historySelected;
	}

	public CriteriaViewEntity setHistorySelected(String historySelected) {
		this.historySelected = historySelected;
		return this;
	}
	
}

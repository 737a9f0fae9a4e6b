/*
 * Maps a control point's status and first alarm extension to one of four color names or an empty
 * string, and separately reports the status alarm flag. Disabled, stale or faulty points get no
 * color. Otherwise an offnormal alarm state gives red when an alarm is unacknowledged and yellow
 * when not, and a normal state gives green or white on the same test.
 */
package com.honeywell.galileo.point.common;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BAlarmState;
import javax.baja.control.BControlPoint;
import javax.baja.status.BStatus;

/*
 *  This class is helpful to find the alarm status of a point.
 */
public class ReadPointAlarmStatus {

	private ReadPointAlarmStatus() {
		//Empty
	}

	/**
 	 * Find whether point has alarm in it.	
	 */
	public static boolean isPointInAlarm(final BControlPoint controlPoint) {
		// check the alarm flag of the point status
		final BStatus controlPointStatus = controlPoint.getStatus();
		// Looks only at the status flag, never at alarm extensions, so its answer and the color
		// from getAppropriateStatusColor are worked out independently.
		return controlPointStatus.isAlarm();
	}

	/**
	 * Find the point alarm status.
	 */
	public static String getAppropriateStatusColor(final BControlPoint controlPoint) {
		String color = ""; //$NON-NLS-1$
		
		// Stays DEFAULT when the point has no BAlarmSourceExt child, and that default then goes
		// through the same offnormal test as a real state.
		BAlarmState alarmState = BAlarmState.DEFAULT;
		
		final BStatus controlPointStatus = controlPoint.getStatus();

		// These checks come before any alarm extension is read, so a point with disabled, stale or
		// fault status gets an empty color whatever its extensions hold.
		if(controlPointStatus.isDisabled() || controlPointStatus.isStale())
		{
			return color;
		}
		if(controlPointStatus.isFault())
		{
			return color;
		}

		// only the first alarm extension decides the alarm state
		for(BAlarmSourceExt alarmExt : controlPoint.getChildren(BAlarmSourceExt.class))
		{
			alarmState = alarmExt.getAlarmState();
			break;
		}
		return getAlarmColorOnState(controlPointStatus, alarmState);
	}
	
	/**
	 *  To get Alarm Color based on Alarm state.
	 */
	private static String getAlarmColorOnState(final BStatus controlPointStatus,final BAlarmState alarmState) {
		if(alarmState.isOffnormal())
		{
			return getAlarmColorInOffNormal(controlPointStatus);
		}
		else
		{
			return getAlarmColorInNormal(controlPointStatus);
		}
	}
	
	/**
	 *  To get Alarm Color based on Alarm state i.e, normal state
	 */
	private static String getAlarmColorInNormal(final BStatus controlPointStatus) {
		// The unacknowledged test is the same in both branches. Only the alarm state decides
		// between the green/white pair here and the red/yellow pair below.
		if(controlPointStatus.isUnackedAlarm())
		{
			return PointListViewConstants.ALARM_COLOR_GREEN;
		}
		else
		{
			return PointListViewConstants.ALARM_COLOR_WHITE; // Normal and Acknowledged
		}
	}
	
	
	/**
	 *  To get Alarm Color based on Alarm state i.e, offNormal Alarm state
	 */
	private static String getAlarmColorInOffNormal(final BStatus controlPointStatus) {

		if(controlPointStatus.isUnackedAlarm())
		{
			return PointListViewConstants.ALARM_COLOR_RED;
		}
		else
		{
			return PointListViewConstants.ALARM_COLOR_YELLOW;
		}
	}
	
}

/*
 * Pairs a hyperlink ord with a control point. Its hash code is taken from the point's name.
 */
package com.honeywell.hon.wb.utils;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;

/**
 * A non Niagara class to use for storing an AlarmViewHyperLink.
 *
 */

public class AlarmViewHyperLinkItem 
{
	
	public AlarmViewHyperLinkItem(BOrd hyperlink, BControlPoint pnt)
	{
		alarmViewHyperLink = hyperlink;
		point = pnt;
	}
	public BOrd getAlarmViewHyperLink()
	{
		return alarmViewHyperLink;
	}
	
	public BControlPoint getPoint()
	{
		return point;
	}
	
	@Override
	public int hashCode()
	{
		// Throws a NullPointerException if the item was built with a null point.
		return this.point.getName().hashCode();
	}
	
	private BOrd alarmViewHyperLink = null;
	private BControlPoint point = null;

}

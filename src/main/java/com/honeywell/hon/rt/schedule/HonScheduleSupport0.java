/*
 * A ScheduleSupport4 variant whose date-range decoding reads two dates in a row, the start first
 * and then the end. The constructor that takes a device extension stores it in the inherited
 * devext field.
 */
package com.honeywell.hon.rt.schedule;

import com.tridium.bacnet.schedule.BBacnetScheduleDeviceExt;
import com.tridium.bacnet.schedule.ScheduleSupport4;

import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.schedule.BDateRangeSchedule;

/**
 * Extends the BACnet ScheduleSupport4 with its own date range decoding.
 */
public class HonScheduleSupport0 extends ScheduleSupport4 {

	public HonScheduleSupport0() {
	}
	public HonScheduleSupport0(BBacnetScheduleDeviceExt devExt) {
		devext = devExt;
	}
	
	/**
	 * Untagged form: the input must sit directly on the start date.
	 */
	public BDateRangeSchedule decodeDateRange(AsnInput in) throws AsnException
	  {
	    BDateRangeSchedule ret = new BDateRangeSchedule();
	    ret.setStart(decodeDate(in));
	    ret.setEnd(decodeDate(in));
	    return ret;
	  }

	  // Skips the opening and closing tags around the date range.
	  public BDateRangeSchedule decodeDateRange(int contextTag, AsnInput in) throws AsnException
	  {
	    BDateRangeSchedule ret = new BDateRangeSchedule();
	    // Consumes the opening tag so that decodeDate starts at the first date.
	    in.skipTag();
	    ret.setStart(decodeDate(in));
	    ret.setEnd(decodeDate(in));
	    in.skipTag();
	    return ret;
	  }
}

/*
 * Discovery job that walks a BACnet device's configuration and keeps only notification-class
 * objects. The base BBacnetDiscoverConfigJob calls doForId for each object identifier it finds,
 * and the boolean result decides whether that object is taken.
 */
package com.honeywell.hon.rt.alarm;

import com.tridium.bacnet.job.BBacnetDiscoverConfigJob;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.config.BBacnetConfigDeviceExt;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHonDiscoverNotificationClassesJob extends BBacnetDiscoverConfigJob {
	
	public Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BHonDiscoverNotificationClassesJob.class);
	
	/**
	 * This constructor passes no device extension to the base job; only the other constructor
	 * supplies one.
	 */
	public BHonDiscoverNotificationClassesJob(){		
		if (myLog.isLoggable(Level.FINEST))
			myLog.log(Level.FINEST, "BHonDiscoverNotificationClassesJob: BHonDiscoverNotificationClassesJob");
	}

	public BHonDiscoverNotificationClassesJob(BBacnetConfigDeviceExt deviceExt){
		super(deviceExt);

		if (myLog.isLoggable(Level.FINEST))
			myLog.log(Level.FINEST, "BHonDiscoverNotificationClassesJob: BHonDiscoverNotificationClassesJob: deviceExt = " + deviceExt);
	}

	/**
	 * Example: an identifier of object type 15 yields true, while an analog-input identifier, type
	 * 0, yields false and is skipped.
	 */
	protected boolean doForId(BBacnetObjectIdentifier bacnetObjectIdentifier){
		// 15 is the BACnet notification-class object type
		boolean ok = bacnetObjectIdentifier.getObjectType() == 15;

		if (myLog.isLoggable(Level.FINEST))
			myLog.log(Level.FINEST, "BHonDiscoverNotificationClassesJob: doForId: bacnetObjectIdentifier = " + bacnetObjectIdentifier + "; ok = " + ok);

		return ok;
	}
	
	private static Logger myLog = Logger.getLogger("honBACnetUtilities" + ".bacnet");
	
}

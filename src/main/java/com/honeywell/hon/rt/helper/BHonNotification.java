/*
 * BNotification subtype that adds no slots or behaviour beyond a FINER log line in its
 * constructor. It mainly carries public string constants used as keys and values, such as the
 * notifyType key with its import, refresh and specialEventNull values.
 */
package com.honeywell.hon.rt.helper;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

@NiagaraType

public class BHonNotification extends BNotification {

//region Type

public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BHonNotification.class);

//endregion Type

	public BHonNotification()
	{

		// Emitted only when the honBACnetUtilities.helper logger is set to FINER or finer.
		_myLog.finer("BHonNotification: BHonNotification");
		}

	private static final Logger _myLog = Logger.getLogger("honBACnetUtilities.helper");
	public static final String currentValue = "currentValue";
	public static final String hostId = "local";

	/**
	 * Custom notification property on how the notification is created.
	 */
	public static final String notifyType = "notifyType";
	public static final String notifyTypeImport = "import";
	public static final String notifyTypeRefresh= "refresh";
	public static final String notifyTypeSpecialEventNull= "specialEventNull";
	public static final String notifySlotPathOrd = "slotPathOrd";
	public static final String notifyAlarmClassName = "alarmClassName";
}

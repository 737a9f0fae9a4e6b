/*
 * Holds BACnet notification classes under a BHonBacnetAlarmDeviceExt, either directly or inside a
 * nested folder of the same type. isParentLegal records the owning device extension, and every
 * later hook refreshes that reference from the current parent. checkAdd and checkRename reject a notification class name
 * that the extension already knows. added and changed pass the event on to the extension. The
 * folder also supplies a folder icon with an alarm badge.
 */
package com.honeywell.hon.rt.alarm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
public class BHonBacnetNotificationClassFolder extends BFolder {

	@Override
	public Type getType() { return TYPE; }
	public final static Type TYPE = Sys.loadType(BHonBacnetNotificationClassFolder.class);

	/**
	 * Duplicate Notification Class name check.
	 */
	public void checkAdd(String name, BValue valueToAdd, int overload, BFacets facets, Context cx){
		if (myLog.isLoggable(Level.FINEST))
			myLog.log(Level.FINEST, "BHonBacnetNotificationClassFolder: checkAdd");
		
		// The duplicate check runs only while the folder is running, and only for values whose
		// type is BHonBacnetNotificationClass. Other children, or adds made while stopped, go
		// straight to the base check. The lookup goes to the extension that getAlarmDeviceExt
		// finds through the parent chain.
		if (isRunning() && valueToAdd.getType().is(BHonBacnetNotificationClass.TYPE)){
			if (name != null){
				boolean found = getAlarmDeviceExt().lookupNotificationClass(name);
				if (found){
					// Throwing here stops the add before the base check runs, and the rejected
					// name becomes the message argument.
					throw new LocalizableRuntimeException("bacnet", "DuplicateNotificationClass", new String[]{name});
				}
			}
		}
		super.checkAdd(name, valueToAdd, overload, facets, cx);
	}

	/**
	 * Duplicate Notification Class name check when renaming a Notification Class.
	 */
	public void checkRename(Property property, String value, Context cx){
		if (myLog.isLoggable(Level.FINEST))
			myLog.log(Level.FINEST, "BHonBacnetNotificationClassFolder: checkRename: property = " + property);

		// Unlike checkAdd there is no running guard, so the lookup happens whenever the type
		// matches. A null new name skips the lookup and goes to the base check.
		if (property.getType().is(BHonBacnetNotificationClass.TYPE)){
			if (value != null){
				boolean found = getAlarmDeviceExt().lookupNotificationClass(value);
				if (found){
					throw new LocalizableRuntimeException("bacnet", "DuplicateNotificationClass", new String[]{value});
				}
			}
		}
		
		super.checkRename(property, value, cx);
	}

	public void changed(Property property, Context cx) {

		if (myLog.isLoggable(Level.FINEST))
			myLog.log(Level.FINEST, "BHonBacnetNotificationClassFolder: changed: property = " + property);

		// The folder does no change handling of its own: the device extension receives the same
		// property and context.
		getAlarmDeviceExt().changed(property, cx);
	}

	public void added(Property property, Context cx) {

		if (myLog.isLoggable(Level.FINEST))
			myLog.log(Level.FINEST, "BHonBacnetNotificationClassFolder: added: property = " + property);

		getAlarmDeviceExt().added(property, cx);
	}

	/**
	 * This only logs; removal is not passed to the device extension the way added and changed are.
	 */
	public void removed(Property property, BValue oldValue, Context cx){

		if (myLog.isLoggable(Level.FINEST))
			myLog.log(Level.FINEST, "BHonBacnetNotificationClassFolder: removed: property = " + property + "; oldValue = " +oldValue);
	}

	/**
	 * Returns the extension of the current parent chain, falling back to the one captured by
	 * isParentLegal while the folder has no parent; it stays null until a parent is known.
	 */
	public BHonBacnetAlarmDeviceExt getAlarmDeviceExt(){
		Object parent = getParent();
		if (parent instanceof BHonBacnetAlarmDeviceExt)
			deviceExt = (BHonBacnetAlarmDeviceExt) parent;
		else if (parent instanceof BHonBacnetNotificationClassFolder)
			deviceExt = ((BHonBacnetNotificationClassFolder) parent).getAlarmDeviceExt();
		if (myLog.isLoggable(Level.FINEST))
			myLog.log(Level.FINEST, "BHonBacnetNotificationClassFolder: getAlarmDeviceExt: deviceExt = " + deviceExt);
		return deviceExt;
	}

	public boolean isParentLegal(BComponent parent){
		// Two parents are legal: the device extension itself, or another notification class
		// folder. Accepting a parent also stores the device extension, so this check is what links
		// the folder to its owner.
		if (!(parent instanceof BHonBacnetAlarmDeviceExt) && !(parent instanceof BHonBacnetNotificationClassFolder)){
			return false;
		}

		if(parent instanceof BHonBacnetAlarmDeviceExt){
			deviceExt = (BHonBacnetAlarmDeviceExt) parent;
		} else {
			// A nested folder shares the device extension of the folder it sits in.
			deviceExt = ((BHonBacnetNotificationClassFolder)parent).getAlarmDeviceExt();
		}

		return true;
	}

	public BIcon getIcon(){
		// A dynamic slot named icon overrides the default when it holds a BIcon. Any other value,
		// or no such slot, falls back to the shared folder icon with its alarm badge.
		BValue val = this.get("icon");

		if(val instanceof BIcon)
			return (BIcon)val;

		return icon;
	}

	private static Logger myLog = Logger.getLogger("honBACnetUtilities" + ".alarm");
	private static final BIcon icon = BIcon.make(BIcon.std("folder.png"), BIcon.std("badges/alarm.png"));

	/**
	 * Written in isParentLegal and getAlarmDeviceExt, and read by all the event hooks and name checks.
	 */
	private BHonBacnetAlarmDeviceExt deviceExt = null;

}

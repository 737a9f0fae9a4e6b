/*
 * Carries out the server-side calls for the schedule and calendar components it is an agent on.
 * Each callback casts the target to IHonSchedule or BHonCalendarSchedule and delegates to it, so a
 * call against any other type fails with ClassCastException. Schedules are saved through
 * writeToDevice and loaded through readFromDevice, and calendars have their own read and write
 * pair. Most callbacks return the component, so the caller receives its updated state.
 */
package com.honeywell.hon.ux;

import com.honeywell.hon.excpetion.ServerSideCallException;
import com.honeywell.hon.rt.schedule.BHonCalendarSchedule;
import com.honeywell.hon.rt.schedule.IHonSchedule;

import javax.baja.box.BIServerSideCallHandler;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.security.PermissionException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
		agent = @AgentOn(
				types = {
						"honBACnetUtilities:HonBooleanSchedule",
						"honBACnetUtilities:HonNumericSchedule",
						"honBACnetUtilities:HonEnumSchedule",
						"honBACnetUtilities:HonCalendarSchedule"
				},
				requiredPermissions = "ri"
		)
)
@NiagaraSingleton
public class BHonScheduleServerSideCallHandler extends BSingleton
		implements BIServerSideCallHandler
{

	public static final BHonScheduleServerSideCallHandler INSTANCE = new BHonScheduleServerSideCallHandler();

	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BHonScheduleServerSideCallHandler.class);

	////////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////////

	public static final int THOUSAND = 1000;

	////////////////////////////////////////////////////////////////////////
	// Callback Methods
	////////////////////////////////////////////////////////////////////////

	public BValue saveSchedule(BComponent component, BValue value, Context cx) throws ServerSideCallException {
		IHonSchedule schedule   = (IHonSchedule) component;
		// The saving flag is set TRUE just before the device write and set back to FALSE after it
		// returns. The result is null, so the caller gets no value back.
		schedule.setSaving(BBoolean.TRUE);
		schedule.writeToDevice();
		schedule.setSaving(BBoolean.FALSE);
		return null;
	}

	public BValue setFacets(BComponent component, BValue value, Context cx) throws ServerSideCallException {
		IHonSchedule schedule   = (IHonSchedule) component;
		// The value argument must be a BFacets, or the cast throws.
		schedule.setScheduleFacets((BFacets) value);
		return null;
	}

	public BValue readSchedule(BComponent component, BValue value, Context cx) throws ServerSideCallException {
		((IHonSchedule)component).readFromDevice();
		// Returning the component after readFromDevice sends back its state as just read from the
		// device.
		return component;
	}

	public BValue refreshSchedule(BComponent component, BValue value, Context cx) throws ServerSideCallException {
		IHonSchedule schedule = (IHonSchedule) component;
		schedule.refreshWbView();
		return component;
	}

	public BValue getRefreshInterval(BComponent component, BValue value, Context cx) throws ServerSideCallException {
		IHonSchedule schedule = (IHonSchedule) component;
		BRelTime relTime = schedule.getRefreshInterval();
		// Converts seconds to milliseconds and sends them as text. For example, a 30-second
		// interval gives getSeconds() 30, and 30 * 1000 = 30000 is returned as the string 30000.
		return BString.make(String.valueOf(relTime.getSeconds() * THOUSAND));
	}

	public BValue getSnapshot(BComponent component, BValue value, Context cx) {
		// The target component is ignored and only the value passed in is copied. The copy is made
		// only when that value is a BCompositeSchedule; otherwise a PermissionException is thrown.
		BComponent copy = (BComponent) value;
		if (copy instanceof BCompositeSchedule)
			return copy.newCopy();
		throw new PermissionException("Can only retrieve snapshot of a BCompositeSchedule");
	}

	public BValue saveCalendar(BComponent component, BValue value, Context cx) throws ServerSideCallException {
		BHonCalendarSchedule honBacnetCalendar = ((BHonCalendarSchedule)component);
		honBacnetCalendar.writeHonCalendarEvents();
		return component;
	}

	public BValue readCalendar(BComponent component, BValue value, Context cx) throws ServerSideCallException {
		BHonCalendarSchedule honBacnetCalendar = ((BHonCalendarSchedule)component);
		// Both calendar calls need a BHonCalendarSchedule target, not just an IHonSchedule,
		// because they use its calendar event methods.
		honBacnetCalendar.readHonCalendarEvents();
		return component;
	}

}

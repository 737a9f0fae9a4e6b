/*
 * Maps a boolean source, and for a BBooleanWritable also its status bits, to a configurable
 * BSimple such as text or an image. Nine properties each hold the output for one case; init seeds
 * all of them with the target's current value, and convert picks one of them. For a writable
 * source, convert asks check about each status case in a fixed order and returns the first
 * non-null answer; otherwise it falls back to the on or off property. For a string target the
 * chosen property's text is evaluated as a BFormat pattern against the source, while an image
 * target receives the property value unchanged.
 */
package com.honeywell.galileo.kitpx.converter;

import com.honeywell.galileo.kitpx.util.GalileoBindingUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BBooleanWritable;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.Adapter;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.BFormat;

/**
 * <p>
 * The BGalileoBooleanToSimple extends the BConverter and provides the
 * functionality to convert a baja boolean value to a baja simple type.
 * </p>
 */
@NiagaraType(adapter = @Adapter(from = "baja:IBoolean", to = "baja:Simple"))
@NiagaraProperties({
		// The on and off properties serve plain true and false values; the override and alarm
		// pairs serve those states split by value; down, disabled and fault apply to a writable
		// source whatever its value.
		@NiagaraProperty(name = "on", type = "BSimple", defaultValue = "BBoolean.TRUE"),
		@NiagaraProperty(name = "off", type = "BSimple", defaultValue = "BBoolean.FALSE"),
		@NiagaraProperty(name = "overrideOn", type = "BSimple", defaultValue = "BBoolean.TRUE"),
		@NiagaraProperty(name = "overrideOff", type = "BSimple", defaultValue = "BBoolean.FALSE"),
		@NiagaraProperty(name = "alarmOn", type = "BSimple", defaultValue = "BBoolean.TRUE"),
		@NiagaraProperty(name = "alarmOff", type = "BSimple", defaultValue = "BBoolean.FALSE"),
		@NiagaraProperty(name = "down", type = "BSimple", defaultValue = "BBoolean.FALSE"),
		@NiagaraProperty(name = "disabled", type = "BSimple", defaultValue = "BBoolean.FALSE"),
		@NiagaraProperty(name = "fault", type = "BSimple", defaultValue = "BBoolean.FALSE") })
public class BGalileoBooleanToSimple extends BConverter {

	// ////////////////////////////////////////////////////////////////
	// Fields
	// ////////////////////////////////////////////////////////////////

	private static Logger LOGGER = GalileoBindingUtil.getLogger();

	/* ~ Generated Niagara Property Accessors ~ */

	/*-
	 <p>This is the baja:Simple value that is mapped to the baja:Boolean value "TRUE"</p>
	 */
	public static final Property on = newProperty(0, BBoolean.TRUE, null);

	public BSimple getOn() {
		return (BSimple) get(on);
	}

	public void setOn(BSimple v) {
		set(on, v, null);
	}

	/*-
	  <p>This is the baja:Simple value that is mapped to the baja:Boolean value "FALSE"</p>
	  */
	public static final Property off = newProperty(0, BBoolean.FALSE, null);

	public BSimple getOff() {
		return (BSimple) get(off);
	}

	public void setOff(BSimple v) {
		set(off, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to the overriding state when the baja:Boolean value "TRUE"</p>
	 */
	public static final Property overrideOn = newProperty(0, BBoolean.TRUE, null);

	public BSimple getOverrideOn() {
		return (BSimple) get(overrideOn);
	}

	public void setOverrideOn(BSimple v) {
		set(overrideOn, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to the overriding state when the baja:Boolean value "FALSE"</p>
	 */
	public static final Property overrideOff = newProperty(0, BBoolean.FALSE, null);

	public BSimple getOverrideOff() {
		return (BSimple) get(overrideOff);
	}

	public void setOverrideOff(BSimple v) {
		set(overrideOff, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to the alarm state when the baja:Boolean value "TRUE"</p>
	 */
	public static final Property alarmOn = newProperty(0, BBoolean.TRUE, null);

	public BSimple getAlarmOn() {
		return (BSimple) get(alarmOn);
	}

	public void setAlarmOn(BSimple v) {
		set(alarmOn, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to the alarm state when the baja:Boolean value "FALSE"</p>
	 */
	public static final Property alarmOff = newProperty(0, BBoolean.FALSE, null);

	public BSimple getAlarmOff() {
		return (BSimple) get(alarmOff);
	}

	public void setAlarmOff(BSimple v) {
		set(alarmOff, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to "Down state"</p>
	 */
	public static final Property down = newProperty(0, BBoolean.FALSE, null);

	public BSimple getDown() {
		return (BSimple) get(down);
	}

	public void setDown(BSimple v) {
		set(down, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to "Disabled state"</p>
	 */
	public static final Property disabled = newProperty(0, BBoolean.FALSE, null);

	public BSimple getDisabled() {
		return (BSimple) get(disabled);
	}

	public void setDisabled(BSimple v) {
		set(disabled, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to "Fault state"</p>
	 */
	public static final Property fault = newProperty(0, BBoolean.FALSE, null);

	public BSimple getFault() {
		return (BSimple) get(fault);
	}

	public void setFault(BSimple v) {
		set(fault, v, null);
	}

	// ////////////////////////////////////////////////////////////////
	// Type
	// ////////////////////////////////////////////////////////////////

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BGalileoBooleanToSimple.class);

	@Override
	public void init(BObject from, BObject to) {
		// Seeds every mapping with the value the target holds when the converter is attached, so
		// an unedited converter yields that value in every case; to must be a BSimple or the cast
		// throws ClassCastException.
		setOn((BSimple) to);
		setOff((BSimple) to);
		setOverrideOn((BSimple) to);
		setOverrideOff((BSimple) to);
		setAlarmOn((BSimple) to);
		setAlarmOff((BSimple) to);
		setDown((BSimple) to);
		setFault((BSimple) to);
		setDisabled((BSimple) to);
	}

	@Override
	public BObject convert(BObject from, BObject to, Context cx) {
		// The source must implement BIBoolean, matching the baja:IBoolean adapter; any other
		// source fails this cast.
		boolean bool = ((BIBoolean) from).getBoolean();

		BSimple v = null;
		if (from instanceof BBooleanWritable) {
			BBooleanWritable bw = ((BBooleanWritable) from);
			// check compares these raw bits for exact equality rather than testing single bits, so
			// a status carrying two flags, such as overridden plus down, matches none of the cases
			// below and falls through to the on/off mapping.
			int status = bw.getStatus().getBits();
			
			// Checking for the status.
			if (bool == true) {
				// Status cases are tried in priority order: override, then alarm, then disabled,
				// down and fault; the first check returning non-null wins.
				v = check(status, BStatus.OVERRIDDEN, to, from, getOverrideOn());
				if (v != null) {
					return v;
				}
				// For a true value the alarm case needs the bits to equal alarm and unackedAlarm
				// together; a status of alarm alone does not match here.
				v = check(status, BStatus.ALARM | BStatus.UNACKED_ALARM, to, from, getAlarmOn());
				if (v != null) {
					return v;
				}
			} else {
				v = check(status, BStatus.OVERRIDDEN, to, from, getOverrideOff());
				if (v != null) {
					return v;
				}
				// For a false value the alarm case needs the bits to equal alarm and unackedAlarm
				// together, as in the true branch above.
				v = check(status, BStatus.ALARM | BStatus.UNACKED_ALARM, to, from, getAlarmOff());
				if (v != null) {
					return v;
				}
			}

			// These three cases share one mapping for both true and false values.
			v = check(status, BStatus.DISABLED, to, from, getDisabled());
			if (v != null) {
				return v;
			}
			v = check(status, BStatus.DOWN, to, from, getDown());
			if (v != null) {
				return v;
			}
			v = check(status, BStatus.FAULT, to, from, getFault());
			if (v != null) {
				return v;
			}

		}
		// Reached when the source is not writable or when no status case matched.
		if (bool == true) {
			// Image does not support formatting
			if (to.getType() == BImage.TYPE) {
				// An image cannot be formatted, so the on property is returned as it is.
				v = getOn();
			} else {
				// The on property's text is the BFormat pattern; the result is always a BString.
				BFormat format = BFormat.make(getOn().toString());
				v = BString.make(format.format(from));
			}

			if (v.getType() == to.getType()) {
				return v;
			}
			return to;
		} else {
			// Image does not support formatting
			if (to.getType() == BImage.TYPE) {
				v = getOff();
			} else {
				BFormat format = BFormat.make(getOff().toString());
				v = BString.make(format.format(from));
			}

			// Both branches compare types: with the default BBoolean.FALSE in off and an
			// image target, the types differ and the current target value is returned instead.
			if (v.getType() == to.getType()) {
				return v;
			}
			return to;
		}

	}

	/**
	 * 
	 * This method checks the passed in fromStatus and actStatus flags for
	 * equality and formats the passed in {@link BObject} from to {@link BSimple}.
	 * 
	 * @param fromStatus
	 *            the current status flags.
	 * @param actStatus
	 *            the status flags to match.
	 * @param to
	 *            the {@link BObject} to format to.
	 * @param from
	 *            the {@link BObject} to format from.
	 * @param expected
	 *            the expected value to be formatted.
	 * @return formatted {@link BSimple}, or null when the status does not match
	 *         or the target is neither an image nor a string.
	 */
	public BSimple check(int fromStatus, int actStatus, BObject to, BObject from, BSimple expected) {
		BSimple v = null;
		// Exact equality of the whole bit set, e.g. fromStatus alarm|unackedAlarm matches
		// actStatus alarm|unackedAlarm but not actStatus alarm.
		if (fromStatus == actStatus) {
			if (to.getType() == BImage.TYPE) {
				// Image targets take the mapped value unformatted.
				v = expected;
				return v;
			} else if (to.getType() == BString.TYPE) {
				// Building The expression to be parsed
				String input = expected.toString(); 
				String output = null;
				try {
					// Any exception from building or applying the pattern is logged and turned
					// into the literal text ERROR, so a bad pattern never aborts the conversion.
					BFormat format = BFormat.make(input);
					output = format.format(from);
					v = BString.make(output); // Storing the formatted input
				} catch (Exception e) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						LOGGER.log(Level.WARNING, String.format("Unexpected error while converting %s to String format. %s", input, e.getMessage())); //$NON-NLS-1$
					}
					v = BString.make("ERROR"); //$NON-NLS-1$
				}
				return v;

			}
		}
		// Null when the status differs or the target is neither an image nor a string, telling
		// convert to try its next case.
		return v;
	}

}

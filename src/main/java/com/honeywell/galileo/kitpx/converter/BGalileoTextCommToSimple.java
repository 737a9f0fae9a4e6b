/*
 * Maps the output text of a BStringPoint, or the value text of another status value, together
 * with its status bits, to a configurable BSimple. convert first derives onOffText, the on or off
 * mapping text when the value is exactly "I" or "O", then, for a BStringPoint, tries the status
 * mappings in priority order through check, which swaps those letters,
 * where they stand alone, in its formatted output for onOffText. With no status match it picks the on,
 * off, number or text mapping from the value and calls check with actStatus 0, which matches any
 * remaining status. String targets get a BFormat result and
 * image targets get the mapping itself.
 */
package com.honeywell.galileo.kitpx.converter;

import com.honeywell.galileo.kitpx.util.GalileoBindingUtil;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import javax.baja.control.BStringPoint;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.Adapter;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatus;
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
 * This converter converts all the TextComm binding queries results to baja
 * Simple.
 * </p>
 *
 */
@NiagaraType(adapter = @Adapter(from = "baja:IStatus", to = "baja:Simple"))
@NiagaraProperties({
		@NiagaraProperty(name = "on", type = "BSimple", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(name = "off", type = "BSimple", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(name = "number", type = "BSimple", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(name = "text", type = "BSimple", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(name = "override", type = "BSimple", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(name = "alarm", type = "BSimple", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(name = "down", type = "BSimple", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(name = "disabled", type = "BSimple", defaultValue = "BString.DEFAULT"),
		@NiagaraProperty(name = "fault", type = "BSimple", defaultValue = "BString.DEFAULT") })
public class BGalileoTextCommToSimple extends BConverter {

	// ////////////////////////////////////////////////////////////////
	// Fields
	// ////////////////////////////////////////////////////////////////

	private static final Logger LOGGER = GalileoBindingUtil.getLogger();
	
	/**
	 * It is the String representation of value 'TRUE' for on,off values on
	 * TextComm station binding.
	 */
	private static final String TRUE = "I";
	/**
	 * It is the String representation of value 'False' for on,off values on
	 * TextComm station binding.
	 */
	private static final String FALSE = "O";

	/* ~ Generated Niagara Property Accessors ~ */

	/*-
	 <p>This is the baja:Simple value that is mapped to the text value of 'I'</p>
	 */
	public static final Property on = newProperty(0, BString.DEFAULT, null);

	public BSimple getOn() {
		return (BSimple) get(on);
	}

	public void setOn(BSimple v) {
		set(on, v, null);
	}

	/*-
	 <p>This is the baja:Simple value that is mapped to the text value of 'O'</p>
	 */
	public static final Property off = newProperty(0, BString.DEFAULT, null);

	public BSimple getOff() {
		return (BSimple) get(off);
	}

	public void setOff(BSimple v) {
		set(off, v, null);
	}

	/*-
	 <p>This is the baja:Simple value that is mapped to the 'Number' state</p>
	 */
	public static final Property number = newProperty(0, BString.DEFAULT, null);

	public BSimple getNumber() {
		return (BSimple) get(number);
	}

	public void setNumber(BSimple v) {
		set(number, v, null);
	}

	/*-
	 <p>This is the baja:Simple value that is mapped to the 'Text' State</p>
	 */
	public static final Property text = newProperty(0, BString.DEFAULT, null);

	public BSimple getText() {
		return (BSimple) get(text);
	}

	public void setText(BSimple v) {
		set(text, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to the overriding state</p>
	 */
	public static final Property override = newProperty(0, BString.DEFAULT, null);

	public BSimple getOverride() {
		return (BSimple) get(override);
	}

	public void setOverride(BSimple v) {
		set(override, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to the alarm state</p>
	 */
	public static final Property alarm = newProperty(0, BString.DEFAULT, null);

	public BSimple getAlarm() {
		return (BSimple) get(alarm);
	}

	public void setAlarm(BSimple v) {
		set(alarm, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to "Down state"</p>
	 */
	public static final Property down = newProperty(0, BString.DEFAULT, null);

	public BSimple getDown() {
		return (BSimple) get(down);
	}

	public void setDown(BSimple v) {
		set(down, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to "Disabled state"</p>
	 */
	public static final Property disabled = newProperty(0, BString.DEFAULT, null);

	public BSimple getDisabled() {
		return (BSimple) get(disabled);
	}

	public void setDisabled(BSimple v) {
		set(disabled, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to "Fault state"</p>
	 */
	public static final Property fault = newProperty(0, BString.DEFAULT, null);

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

	public static final Type TYPE = Sys.loadType(BGalileoTextCommToSimple.class);

	@Override
	public void init(BObject from, BObject to) {
		// Seeds seven mappings with the target's current value; number and text are not set here
		// and keep their declared defaults.
		setOn((BSimple) to);
		setOff((BSimple) to);
		setOverride((BSimple) to);
		setAlarm((BSimple) to);
		setDown((BSimple) to);
		setFault((BSimple) to);
		setDisabled((BSimple) to);
	}

	@Override
	public BObject convert(BObject from, BObject to, Context cx) {

		BSimple v = null;
		String value=null;
		// Any point or status value is taken: a numeric or boolean point gives its value as text,
		// and only a BStringPoint gets the status mappings below.
		int status=((BIStatus)from).getStatus().getBits();
		value=((BIStatusValue)from).getStatusValue().getValueValue().toString(null);
		String onOffText=null;
		
		//If the Value is I or O, then the formatted replacement values are considered before returning.
		//The values for the status states are resolved before On/Off.
		if(TRUE.equals(value)){
			// onOffText is the on or off mapping's plain text, e.g. with on set to Running and a value
			// of I, onOffText is Running; for any other value it stays null.
			onOffText=getOn().toString(null);
		}else if(FALSE.equals(value)){
			onOffText=getOff().toString(null);
		}
		
		if (from instanceof BStringPoint) {

			// Checking for the status
			v = check(status, BStatus.OVERRIDDEN, to, from, getOverride(),onOffText);
			if (v != null) {
				return v;
			}
			v = check(status, BStatus.ALARM | BStatus.UNACKED_ALARM, to, from, getAlarm(),onOffText);
			if (v != null) {
				return v;
			}
			v = check(status, BStatus.DISABLED, to, from, getDisabled(),onOffText);
			if (v != null) {
				return v;
			}
			v = check(status, BStatus.DOWN, to, from, getDown(),onOffText);
			if (v != null) {
				return v;
			}
			v = check(status, BStatus.FAULT, to, from, getFault(),onOffText);
			if (v != null) {
				return v;
			}
		}

		//Formatting for Non-Status Fields
		if (TRUE.equals(value)) {
				// actStatus 0 applies these mappings to any status not matched above, and onOffText
				// is null so no letter replacement occurs.
				v = check(status, 0, to, from, getOn(),null);
		} else if (FALSE.equals(value)) {
			v = check(status, 0, to, from, getOff(),null);
		} else if (isNumber(value)) {
			v = check(status, 0, to, from, getNumber(),null);
		} else {
			v = check(status, 0, to, from, getText(),null);
		}

		if (v != null) {
			// For an image target check returns the mapping itself, which need not be an image;
			// when its type differs the target value is kept.
			if (v.getType() == to.getType()) {
				return v;
			}
			return to;
		}
		return to;
	}

	/**
	 * This methods checks whether the input text is number or not.
	 * 
	 * @param input
	 *            the input text value to be checked.
	 * @return true when it is a number or false otherwise.
	 */
	private boolean isNumber(String input) {
		// Accepts an optional sign, digits and an optional fraction, e.g. 12, -3.5 and .5; 1e3 and
		// 1. do not match and fall through to the text mapping.
		return input.matches("[+-]?(\\d+(\\.\\d+)?|\\.\\d+)");
	}

	/**
	 * 
	 * This method checks the passed in fromStatus and actStatus flags for
	 * a match and formats the passed in {@link BObject} from to {@link BSimple}.
	 * 
	 * @param fromStatus the current status flags.
	 * @param actStatus the status flags to match.
	 * @param to the {@link BObject} to format to.
	 * @param from the {@link BObject} to format from.
	 * @param expected the expected value to be formatted.
	 * @param onOffText the text replacing the on/off values in the output, or null.
	 * @return formatted {@link BSimple}, or null when the status does not match
	 *         or the target is neither an image nor a string.
	 */
	public BSimple check(int fromStatus, int actStatus, BObject to,
			BObject from, BSimple expected, String onOffText) {
		BSimple v = null;
		// Matches when any of the actStatus bits is set; when convert passes 0 any status matches.
		if (actStatus == 0 || (fromStatus & actStatus) != 0) {
			if (to.getType() == BImage.TYPE) {
				v = expected;
				return v;
			} else if (to.getType() == BString.TYPE) {
				// Building The expression to be parsed
				String input = expected.toString();
				String output = null;
				try {
					BFormat format = BFormat.make(input);
					output = format.format(from);
					if(onOffText!=null){
						output=output.replaceAll("\\b[" + TRUE + FALSE + "]\\b", Matcher.quoteReplacement(onOffText));
					}
					v = BString.make(output); // Storing the formatted input
				} catch (Exception e) {
					if (LOGGER.isLoggable(Level.WARNING)){
						LOGGER.log(Level.WARNING, String.format(
								"Unable to convert %s . %s", input, e.getMessage()));
					}
					// Formatting failures are logged and yield the literal text ERROR instead of
					// propagating.
					v = BString.make("ERROR");
				}
				return v;

			}
		}
		// Null when the status differs or the target is neither an image nor a string, which sends
		// convert on to its next case.
		return v;

	}

}

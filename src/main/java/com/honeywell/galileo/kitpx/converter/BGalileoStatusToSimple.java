/*
 * Maps the status of any BIStatus source to a configurable BSimple, with one property per status
 * case plus normal. convert tests single status bits in a fixed priority order, disabled, down,
 * alarm, fault and overridden, through the five-argument check, and falls back to the normal
 * mapping through the three-argument check. A mapping is used only when its own type equals the
 * target type; its text is then evaluated as a BFormat pattern against the source and returned as
 * a BString. init seeds every mapping with the target's current value, which makes all of them
 * pass that type test from the start.
 */
package com.honeywell.galileo.kitpx.converter;

import com.honeywell.galileo.kitpx.util.GalileoBindingUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Adapter;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BBoolean;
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
 * 
 * <p>
 * The BGalileoStatusToSimple extends the BConverter and provides the
 * functionality to convert a baja status value to the baja Simple type.
 * </p>
 *
 */
@NiagaraType(adapter = @Adapter(from = "baja:IStatus", to = "baja:Simple"))
@NiagaraProperties({
		// All mappings default to BBoolean.FALSE, so against a string target none of them pass the
		// type test until init or an edit replaces them.
		@NiagaraProperty(name = "normal", type = "BSimple", defaultValue = "BBoolean.FALSE"),
		@NiagaraProperty(name = "override", type = "BSimple", defaultValue = "BBoolean.FALSE"),
		@NiagaraProperty(name = "alarm", type = "BSimple", defaultValue = "BBoolean.FALSE"),
		@NiagaraProperty(name = "down", type = "BSimple", defaultValue = "BBoolean.FALSE"),
		@NiagaraProperty(name = "fault", type = "BSimple", defaultValue = "BBoolean.FALSE"),
		@NiagaraProperty(name = "disabled", type = "BSimple", defaultValue = "BBoolean.FALSE") })
public class BGalileoStatusToSimple extends BConverter {

	// ////////////////////////////////////////////////////////////////
	// Fields
	// ////////////////////////////////////////////////////////////////

	private static final Logger LOGGER = GalileoBindingUtil.getLogger();

	/* ~ Generated Niagara Property Accessors ~ */

	/*-
	 <p>This property represents the baja:Simple value that is mapped to the 'Normal' state</p>
	 */
	public static final Property normal = newProperty(0, BBoolean.FALSE, null);

	public BSimple getNormal() {
		return (BSimple) get(normal);
	}

	public void setNormal(BSimple v) {
		set(normal, v, null);
	}

	/*-
	  <p>This property represents the baja:Simple value that is mapped to the 'Override' state</p>
	 */
	public static final Property override = newProperty(0, BBoolean.FALSE, null);

	public BSimple getOverride() {
		return (BSimple) get(override);
	}

	public void setOverride(BSimple v) {
		set(override, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to the 'Alarm' state</p>
	 */
	public static final Property alarm = newProperty(0, BBoolean.FALSE, null);

	public BSimple getAlarm() {
		return (BSimple) get(alarm);
	}

	public void setAlarm(BSimple v) {
		set(alarm, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to the 'Down' state</p>
	 */
	public static final Property down = newProperty(0, BBoolean.FALSE, null);

	public BSimple getDown() {
		return (BSimple) get(down);
	}

	public void setDown(BSimple v) {
		set(down, v, null);
	}

	/*-
	<p>This property represents the baja:Simple value that is mapped to the 'Fault' state</p>
	 */
	public static final Property fault = newProperty(0, BBoolean.FALSE, null);

	public BSimple getFault() {
		return (BSimple) get(fault);
	}

	public void setFault(BSimple v) {
		set(fault, v, null);
	}

	/*-
	 <p>This property represents the baja:Simple value that is mapped to the 'Disabled' state</p>
	 */
	public static final Property disabled = newProperty(0, BBoolean.FALSE, null);

	public BSimple getDisabled() {
		return (BSimple) get(disabled);
	}

	public void setDisabled(BSimple v) {
		set(disabled, v, null);
	}

	// ////////////////////////////////////////////////////////////////
	// Type
	// ////////////////////////////////////////////////////////////////

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BGalileoStatusToSimple.class);

	// ////////////////////////////////////////////////////////////////
	// Methods
	// ////////////////////////////////////////////////////////////////

	@Override
	public void init(BObject from, BObject to) {
		// The cast requires a BSimple target; the same instance is stored in all six slots.
		BSimple s = (BSimple) to;
		setNormal(s);
		setAlarm(s);
		setDown(s);
		setDisabled(s);
		setFault(s);
		setOverride(s);
	}

	/**
	 * Converts the baja IStatus value to baja Simple value.
	 */
	@Override
	public BObject convert(BObject from, BObject to, Context cx) {
		BStatus s = ((BIStatus) from).getStatus();
		Type toType = to.getType();
		// Each case tests one bit, so with several flags set the first in this order wins; e.g. a
		// point that is both down and in alarm yields the down mapping.
		BSimple r = check(s, BStatus.DISABLED, getDisabled(), toType, from);
		if (r != null)
			return r;
		r = check(s, BStatus.DOWN, getDown(), toType, from);
		if (r != null)
			return r;
		r = check(s, BStatus.ALARM, getAlarm(), toType, from);
		if (r != null)
			return r;
		r = check(s, BStatus.FAULT, getFault(), toType, from);
		if (r != null)
			return r;
		r = check(s, BStatus.OVERRIDDEN, getOverride(), toType, from);
		if (r != null)
			return r;

		// No flagged case applied, so the normal mapping is used; convert returns null when its
		// type differs from the target type.
		r = check(getNormal(), toType, from);
		return r;

	}

	/**
	 * This method formats the passed in value when its type matches the
	 * required type.
	 * 
	 * @param value
	 *            the BSimple value holding the format pattern.
	 * @param toType
	 *            the type to format to.
	 * @param from
	 *            the {@link BObject} to format from.
	 * @return formatted {@link BSimple}, or null when the types do not match.
	 */

	private BSimple check(BSimple value, Type toType, BObject from) {
		// Starts empty so that a formatting failure still yields an empty BString rather than
		// null.
		StringBuilder buffer = new StringBuilder();
		BFormat format = null;
		String output = null;
		// The type test compares the mapping with the target type, never with the source; a
		// BString mapping against a BString target gets its pattern text formatted against from.
		if (value.getType() == toType) {

			String input = value.toString(); // Building The expression to be
												// parsed
			try {
				format = BFormat.make(input);
				output = format.format(from);
				buffer.append(output); // Storing the formatted input
			} catch (Exception e) {
				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.log(Level.WARNING,
							String.format(
									"Unexpected error while converting %s format. %s", //$NON-NLS-1$
									input, e.getMessage()));
				}
			}

			// Once the types matched the result is always a BString, whatever toType is.
			return BString.make(buffer.toString());
		}
		return null;
	}

	/**
	 * This method formats the passed in value when the given status bit is set
	 * and the value's type matches the required type.
	 * 
	 * @param status
	 *            the current status.
	 * @param bit
	 *            the status bit to be checked with current status value.
	 * @param value
	 *            the BSimple value holding the format pattern.
	 * @param toType
	 *            the type to format to.
	 * @param from
	 *            the {@link BObject} to format from.
	 * @return formatted {@link BSimple}, or null when the bit is not set or the
	 *         types do not match.
	 */
	private BSimple check(BStatus status, int bit, BSimple value, Type toType,
			BObject from) {
		StringBuilder buffer = new StringBuilder();
		BFormat format = null;
		String output = null;
		// Both conditions must hold; a set bit whose mapping has the wrong type returns null, and
		// convert moves on to the next case.
		if (status.getBit(bit) && value.getType() == toType) {

			String input = value.toString(); // Building The expression to be
												// parsed
			try {
				format = BFormat.make(input);
				output = format.format(from);
				buffer.append(output); // Storing the formatted input
			} catch (Exception e) {
				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.log(
							Level.WARNING,
							String.format("Unable to convert %s . %s", input,
									e.getMessage()));
				}
			}
			// After a caught exception the warning is logged and the buffer is still empty, so an
			// empty BString is returned.
			return BString.make(buffer.toString());
		}
		return null;
	}

}

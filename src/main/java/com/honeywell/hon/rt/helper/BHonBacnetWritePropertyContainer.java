/*
 * Struct pairing a BHonBacnetPropertyIdentifier, which names the device, object, property, array
 * index and priority level, with a BPropertyValue, so both travel together as one value. Each new
 * container starts from the defaults: an identifier built by its no-argument constructor and a
 * BPropertyValue from its no-argument constructor. Both slots carry flags 10, the same flags the
 * identifier uses for its own fields. The class adds no behaviour beyond the two getter and setter
 * pairs.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(
			name = "propertyIdentifier",
			type = "baja:HonBacnetPropertyIdentifier",
			defaultValue = "new BHonBacnetPropertyIdentifier()",
			flags = 10
	),
	@NiagaraProperty(
			name = "propertyValue",
			type = "baja:PropertyValue",
			defaultValue = "new BPropertyValue()",
			flags = 10
	)
})
public class BHonBacnetWritePropertyContainer extends BStruct
{

	// region Property "propertyIdentifier"
	/**
	 * Slot for the {@code propertyIdentifier} property.
	 * @see #getPropertyIdentifier
	 * @see #setPropertyIdentifier
	 */
	public static final Property propertyIdentifier = newProperty(10, new BHonBacnetPropertyIdentifier(), null);
	/**
	   * Get the {@code propertyIdentifier} property.
	   * @see #propertyIdentifier
	   */
	public BHonBacnetPropertyIdentifier getPropertyIdentifier() { return (BHonBacnetPropertyIdentifier)get(propertyIdentifier); }
	/**
	   * Set the {@code propertyIdentifier} property.
	   * @see #propertyIdentifier
	   */
	public void setPropertyIdentifier(BHonBacnetPropertyIdentifier v) { set(propertyIdentifier, v, null); }
	// endregion Property "propertyIdentifier"

	// region Property "propertyValue"
	/**
	 * Slot for the {@code propertyValue} property.
	 * @see #getPropertyValue
	 * @see #setPropertyValue
	 */
	public static final Property propertyValue = newProperty(10, new BPropertyValue(), null);

	/**
	   * Get the {@code propertyValue} property.
	   * @see #propertyValue
	   */
	public BPropertyValue getPropertyValue() { return (BPropertyValue)get(propertyValue); }
	/**
	   * Set the {@code propertyValue} property.
	   * @see #propertyValue
	   */
	public void setPropertyValue(BPropertyValue v) { set(propertyValue, v, null); }
	// endregion Property "propertyValue"
	// region Type
	@Override
	public Type getType() { return TYPE; }
	// Loaded through Sys when the class initialises; getType returns this one instance for every
	// container.
	public static final Type TYPE = Sys.loadType(BHonBacnetWritePropertyContainer.class);
	// endregion Type

}

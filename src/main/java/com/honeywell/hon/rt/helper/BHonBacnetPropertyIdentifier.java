/*
 * Struct that identifies one BACnet property on a device through a device address, object
 * identifier, property id, array index and priority level. Each of these is a property with flags
 * 10. The no-argument form keeps the defaults: an empty address, object identifier (0, 0),
 * property id 0, and -1 for both array index and priority level. The four-argument constructor
 * fills every field except priority level, which stays -1, and the five-argument one fills all
 * five. Both constructors build a new address from the caller's address instead of storing the
 * caller's instance.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Each annotation entry mirrors a hand-written property constant below, with the same default
 * value and flags.
 */
@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(
			name = "deviceAddress",
			type = "baja:BacnetAddress",
			defaultValue = "new BBacnetAddress()",
			flags = 10
	),
	@NiagaraProperty(
			name = "objectIdentifier",
			type = "baja:BacnetObjectIdentifier",
			defaultValue = "BBacnetObjectIdentifier.make(0, 0)",
			flags = 10
	),
	@NiagaraProperty(
			name = "propertyId",
			type = "int",
			defaultValue = "0",
			flags = 10
	),
	@NiagaraProperty(
			name = "arrayIndex",
			type = "int",
			defaultValue = "-1",
			flags = 10
	),
	@NiagaraProperty(
			name = "priorityLevel",
			type = "int",
			defaultValue = "-1",
			flags = 10
	)
})
public class BHonBacnetPropertyIdentifier extends BStruct
{

	// region	Property "deviceAddress"
	/*
	 * Slot for the {@code deviceAddress} property.
	 * @see #getDeviceAddress
	 * @see #setDeviceAddress
	 */
	public static final Property deviceAddress = newProperty(10, new BBacnetAddress(), null);
	/*
	 * Get the {@code deviceAddress} property.
	 * @see #deviceAddress
	 */
	public BBacnetAddress getDeviceAddress() { return (BBacnetAddress)get(deviceAddress); }
	/**
	 * Set the {@code deviceAddress} property.
	 * @see #deviceAddress
	 */
	public void setDeviceAddress(BBacnetAddress v) { set(deviceAddress, v, null); }
	//endregion Property "deviceAddress"
	
	// region	Property "objectIdentifier"
	/*
	 * Slot for the {@code objectIdentifier} property.
	 * @see #getObjectIdentifier
	 * @see #setObjectIdentifier
	 */
	public static final Property objectIdentifier = newProperty(10, BBacnetObjectIdentifier.make(0, 0) , null);
	/**
	 * Get the {@code objectIdentifier} property.
	 * @see #objectIdentifier
	 */
	public BBacnetObjectIdentifier getObjectIdentifier() { return (BBacnetObjectIdentifier)get(objectIdentifier); }
	/**
	 * Set the {@code objectIdentifier} property.
	 * @see #objectIdentifier
	 */
	public void setObjectIdentifier(BBacnetObjectIdentifier v) { set(objectIdentifier, v, null); }
	//endregion Property "objectIdentifier"
	
	//region	Property "propertyId"
	/**
	 * Slot for the {@code propertyId} property.
	 * @see #getPropertyId
	 * @see #setPropertyId
	 */
	public static final Property propertyId = newProperty(10, 0, null);
	
	/**
	 * Get the {@code propertyId} property.
	 * @see #propertyId
	 */
	public int getPropertyId() { return getInt(propertyId); }

	/**
	 * Set the {@code propertyId} property.
	 * @see #propertyId
	 */
	public void setPropertyId(int v) { setInt(propertyId, v, null); }
	//endregion Property "propertyId"
	
	//region	Property "arrayIndex"
	/**
	 * Slot for the {@code arrayIndex} property.
	 * @see #getArrayIndex
	 * @see #setArrayIndex
	 */
	public static final Property arrayIndex = newProperty(10, -1, null);
	
	/**
	 * Get the {@code arrayIndex} property.
	 * @see #arrayIndex
	 */
	public int getArrayIndex() { return getInt(arrayIndex); }

	/**
	 * Set the {@code arrayIndex} property.
	 * @see #arrayIndex
	 */
	public void setArrayIndex(int v) { setInt(arrayIndex, v, null); }
	//endregion Property "arrayIndex"
	
	//region	Property "priorityLevel"
	/**
	 * Slot for the {@code priorityLevel} property.
	 * @see #getPriorityLevel
	 * @see #setPriorityLevel
	 */
	public static final Property priorityLevel = newProperty(10, -1, null);
	
	/**
	 * Get the {@code priorityLevel} property.
	 * @see #priorityLevel
	 */
	public int getPriorityLevel() { return getInt(priorityLevel); }

	/**
	 * Set the {@code priorityLevel} property.
	 * @see #priorityLevel
	 */
	public void setPriorityLevel(int v) { setInt(priorityLevel, v, null); }
	//endregion Property "priorityLevel"
	
	// region Type
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetPropertyIdentifier.class);
	//endregion Type

	/**
	 * BacnetPropertyIdentifier No-argument constructor.
	 */
	public BHonBacnetPropertyIdentifier()
	{
	}

	/**
	 * Builds bacnetPropertyIdentifier with parameters bacnetAddress , bacnetObjectIdentifier, PropertyId and Array Index
	 */
	public BHonBacnetPropertyIdentifier(BBacnetAddress bacnetAddress, BBacnetObjectIdentifier bacnetObjectIdentifier, int propertyId,int arrayIndex)
	{
		// Only the network number and MAC address are carried into a fresh BBacnetAddress, so this
		// struct owns its own address and later edits to the caller's object do not reach it; a
		// null address throws NullPointerException here.
		setDeviceAddress(new BBacnetAddress(bacnetAddress.getNetworkNumber(), bacnetAddress.getMacAddress()));
		// Unlike the address, the identifier is handed straight to the setter.
		setObjectIdentifier(bacnetObjectIdentifier);

		setPropertyId(propertyId);
		// arrayIndex is stored unchecked; passing -1 gives the same value as the default.
		setArrayIndex(arrayIndex);
	}
	
	// Same as the four-argument constructor plus priorityLevel; any int is accepted, and -1 equals
	// the default.
	public BHonBacnetPropertyIdentifier(BBacnetAddress bacnetAddress, BBacnetObjectIdentifier bacnetObjectIdentifier, int propertyId,int arrayIndex,int priorityLevel)
	{
		// Same address rebuild as above, with the same non-null requirement on bacnetAddress.
		setDeviceAddress(new BBacnetAddress(bacnetAddress.getNetworkNumber(), bacnetAddress.getMacAddress()));
		setObjectIdentifier(bacnetObjectIdentifier);

		setPropertyId(propertyId);
		setArrayIndex(arrayIndex);
		// Set last, after the fields shared with the four-argument form.
		setPriorityLevel(priorityLevel);
	}

}

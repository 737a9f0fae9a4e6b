/*
 * Component with two boolean settings, checkRecipentsList and getEventInformation, each defaulting
 * to true. Both carry boolean facets that show true as Auto and false as Manual. The class only
 * stores the two values and never reads them, and changing one does not affect the other. It also
 * exposes the public string constant honOptionsConfig.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Network options config with Auto/Manual settings.
 */
public class BHonNetworkOptionsConfig extends BComponent {

//region Property "CheckRecipentsList"

/**
 * Slot for the {@code CheckRecipentsList} property.
 * @see #getCheckRecipentsList
 * @see #setCheckRecipentsList
 */
public static final Property checkRecipentsList = newProperty(0,true, BFacets.makeBoolean("Auto", "Manual"));

/**
 * Get the {@code CheckRecipentsList} property.
 * @see #checkRecipentsList
 */
public boolean getCheckRecipentsList() { return getBoolean(checkRecipentsList); }

/**
 * Set the {@code CheckRecipentsList} property.
 * @see #checkRecipentsList
 */
public void setCheckRecipentsList(boolean v) { setBoolean(checkRecipentsList, v, null); }

//endregion Property "CheckRecipentsList"

//region Property "getEventInformation"

/**
 * Slot for the {@code GetEventInformation} property.
 * @see #getGetEventInformation
 * @see #setGetEventInformation
 */
public static final Property getEventInformation = newProperty(0,true, BFacets.makeBoolean("Auto", "Manual"));

/**
 * Get the {@code GetEventInformation} property.
 * @see #getEventInformation
 */

public boolean getGetEventInformation() {return getBoolean(getEventInformation); }

/**
 * Set the {@code GetEventInformation} property.
 * @see #getEventInformation
 */

public void setGetEventInformation(boolean v) { setBoolean(getEventInformation, v, null); }


//endregion Property "getEventInformation"

//region Type

@Override
public Type getType() { return TYPE; }
/**
 * Loaded through Sys when the class initialises and returned by getType for every instance.
 */
public static final Type TYPE = Sys.loadType(BHonNetworkOptionsConfig.class);

//endregion Type

public static final String honOptionsConfig = "hon_Options_Config";



}

/*
 * Mixin agent on baja:User that gives each user an integer userPinLevel, defaulting to -1, listed
 * under the fixed label "User Pin Level". It is attached only while the station service has its
 * type enabled in the component space.
 */
package com.honeywell.galileo.supervisor.mixin;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
		agent = @AgentOn(types = { "baja:User" }))
@NiagaraProperty(
		name = "userPinLevel",
		type = "int",
		defaultValue = "-1")
public class BGalileoUserPin
    extends BComponent
    implements BIMixIn
{
		

    // Slot with flags 0 and default -1, read and written by the getter and setter below.
    public static final Property userPinLevel = newProperty(0, -1, null);

	public int getUserPinLevel() { return getInt(userPinLevel); }
	public void setUserPinLevel(int v) { setInt(userPinLevel, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
	
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BGalileoUserPin.class);   
    
    // The context is ignored, so every locale and parent shows the same text.
    public String getDisplayNameInParent(Context cx) {
    	return "User Pin Level";		
	}
}

/*
 * Holds a primary and a secondary emergency contact string. It raises the contact event when
 * either one changes, or when the changed property holds a nested contact component.
 */
package com.honeywell.easyhealthybuilding.model;

import com.honeywell.easyhealthybuilding.utils.EasyHealthyBuildingZoneUtils;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
                name = "primaryContact",
                type = "String",
                defaultValue = "",
                flags = 256
        ),
        @NiagaraProperty(
                name = "secondaryContact",
                type = "String",
                defaultValue = "",
                flags = 256
        )
})
public class BEasyHealthyBuildingEmergencyContact extends BComponent
{

    /* primaryContact */
    public static final Property primaryContact = newProperty(256,"",null);
    // Defaults to an empty string and is returned exactly as stored, with no format check.
    public String getPrimaryContact() { return getString(primaryContact); }
    public void setPrimaryContact(String v) { setString(primaryContact,v,null); }

    /* secondaryContact */
    public static final Property secondaryContact = newProperty(256,"",null);
    public String getSecondaryContact() { return getString(secondaryContact); }
    public void setSecondaryContact(String v) { setString(secondaryContact,v,null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEasyHealthyBuildingEmergencyContact.class);

    @Override
    public void changed(Property property, Context cx) {
        // The instanceof test gives a primitive boolean, which is boxed for Boolean.TRUE.equals.
        // That test is therefore true only when the changed property's current value is itself a
        // contact component. Changes to any property other than these three cases raise no event.
        if(Boolean.TRUE.equals(this.get(property) instanceof BEasyHealthyBuildingEmergencyContact) ||
                property.getName().equals("primaryContact") ||
                property.getName().equals("secondaryContact")
        ){
            EasyHealthyBuildingZoneUtils.fireEasyHealthyBuildingContactEvent();
        }
    }
}

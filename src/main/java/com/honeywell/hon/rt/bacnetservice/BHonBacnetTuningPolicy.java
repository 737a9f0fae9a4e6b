/*
 * Adds one property slot to the BACnet tuning policy, holding a BHonBacnetTuningPolicyProperties
 * component with the priority arrays; the typed getter and setter read and write that slot through
 * the component's own get and set.
 */
package com.honeywell.hon.rt.bacnetservice;

import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "PropertiesForCommandableObject", type = "BHonBacnetTuningPolicyProperties", defaultValue = "new BHonBacnetTuningPolicyProperties()", flags = 1)
public class BHonBacnetTuningPolicy extends BBacnetTuningPolicy {

    public BHonBacnetTuningPolicy()
    {
    }

    /*---------------------------------------------------------------
      * Properties
      *--------------------------------------------------------------- */

    // PropertiesForCommandableObject
    public static final Property PropertiesForCommandableObject = newProperty(1, new BHonBacnetTuningPolicyProperties(), null);

    public BHonBacnetTuningPolicyProperties getPropertiesForCommandableObject() //Getter for property
    {
        // The cast holds as long as the slot keeps the BHonBacnetTuningPolicyProperties default or
        // a value stored through the setter below.
        return (BHonBacnetTuningPolicyProperties)get(PropertiesForCommandableObject);
    }

    /**
     * The null context means the change is made without any caller-supplied context.
     */
    public void setPropertiesForCommandableObject(BHonBacnetTuningPolicyProperties v) //Setter for property
    {
        set(PropertiesForCommandableObject, v, null);
    }

    //---------------------------------------------------------------
    // Type
    //---------------------------------------------------------------

    @Override
    public Type getType() { return TYPE; }
    /**
     * TYPE is loaded once, when the class initializes, and getType returns it for every instance.
     */
    public static final Type TYPE = Sys.loadType(BHonBacnetTuningPolicy.class);
}

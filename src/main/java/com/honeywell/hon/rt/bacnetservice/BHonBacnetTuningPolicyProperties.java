/*
 * A component that carries two priority-array properties for the tuning policy: PrioritySet, whose
 * default is built with BHonTuningPolicyPriorityArray.make(15), and PriorityOverride, whose
 * default is built with make(6). BHonBacnetTuningPolicy holds one of these in its
 * PropertiesForCommandableObject slot. The typed getters cast the stored slot values, and the
 * setters replace them whole.
 */
package com.honeywell.hon.rt.bacnetservice;

import com.honeywell.hon.rt.helper.BHonTuningPolicyPriorityArray;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "PrioritySet", type = "BHonTuningPolicyPriorityArray", defaultValue = "BHonTuningPolicyPriorityArray.make(15)"),
        @NiagaraProperty(name = "PriorityOverride", type = "BHonTuningPolicyPriorityArray", defaultValue = "BHonTuningPolicyPriorityArray.make(6)")
})

public class BHonBacnetTuningPolicyProperties extends BComponent {

    //Default constructor
    public BHonBacnetTuningPolicyProperties() {}

    //---------------------------------------------------------------
    // Properties
    //---------------------------------------------------------------

    public BHonTuningPolicyPriorityArray getPrioritySet(){ return (BHonTuningPolicyPriorityArray)get(PrioritySet); } //Getter for the property  "PrioritySet".
    // Replaces the whole array value rather than editing it in place. The null context matches the
    // other setters here.
    public void setPrioritySet(BHonTuningPolicyPriorityArray priorityArrays) { set(PrioritySet, priorityArrays, null); }//Setter for the property 'PrioritySet'.

    // Declared with flags 0, and its default matches the annotation's make(15) default. The
    // getter's cast relies on the slot keeping this type.
    public static final Property PrioritySet = newProperty(
            0,
            BHonTuningPolicyPriorityArray.make(15),
            null);

    public BHonTuningPolicyPriorityArray getPriorityOverride(){ return (BHonTuningPolicyPriorityArray)get(PriorityOverride); } //Getter for the property  "PriorityOverride".
    public void setPriorityOverride(BHonTuningPolicyPriorityArray priorityArrays) { set(PriorityOverride, priorityArrays, null); }//Setter for the property 'PriorityOverride'.

    // Same shape as PrioritySet, but its default is built with make(6), so the two arrays start
    // out different.
    public static final Property PriorityOverride = newProperty(
            0,
            BHonTuningPolicyPriorityArray.make(6),
            null);

    //---------------------------------------------------------------
     // Type
     //---------------------------------------------------------------

     @Override
     public Type getType() { return TYPE; }
     // Loaded once at class initialization and returned by getType.
     public static final Type TYPE = Sys.loadType(BHonBacnetTuningPolicyProperties.class);
}

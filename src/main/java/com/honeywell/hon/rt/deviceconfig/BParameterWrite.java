/*
 * Action that BParameter.started() adds under the name "Set" to each parameter, letting a user
 * enter a new value. Its argument type and default come from the parameter's current value. invoke
 * stores the argument through setValue, and BParameter.changed() then writes it to the device.
 */
package com.honeywell.hon.rt.deviceconfig;

import javax.baja.bacnet.BacnetConst;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BParameterWrite
    extends BAction
    implements BacnetConst
{

////////////////////////////////////////////////////////////////
// Meta Data
////////////////////////////////////////////////////////////////

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BParameterWrite.class);

////////////////////////////////////////////////////////////////
// Facets
////////////////////////////////////////////////////////////////

    public BFacets getFacets()
    {
        // Uses the parent parameter's facets, so the input dialog shows the same units and ranges
        // as the value.
        return ((BParameter)getParent()).getFacets();
    }
    public BValue getParameterDefault()
    {
        // The default is a copy of the current value, so editing it in the dialog cannot change
        // the live slot; with no value yet it is null.
        BValue val = ((BParameter)getParent()).getValue();
        if(val == null) return null;
        return val.newCopy();
    }
    public Type getParameterType() {
        // The argument type follows the current value's type, and is null before the first read
        // creates the value slot.
        BValue val = ((BParameter)getParent()).getValue();
        if(val == null) return null;
        return val.getType();
    }
    public Type getReturnType() { return null; }

    /*
     Applies the argument as the value of the target parameter.
    */
    public BValue invoke(BComponent target, BValue arg)
        throws Exception
    {
        ((BParameter)target).setValue(arg);
        // No result is returned; the device write runs later on the network's write queue.
        return null;
    }
}

/*
 * Check box widget that mirrors a boolean set point in both directions. Every property change runs
 * saveSetPoint, which finds the first BHonSetPointBinding among the widget's bindings and resolves
 * its target. For a BACnet virtual property it first writes the checked state as a BBoolean, then
 * hands the target to the binding's own saveSetPoint. loadSetPoint goes the other way: it unwraps
 * a virtual property, reduces boolean, numeric, enum or status targets to a plain value, and lets
 * loadValue apply only booleans to the selection.
 */
package com.honeywell.hon.wb.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.virtual.BBacnetVirtualProperty;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLayout;

/**
 * Extension of Niagara's BCheckBox which can be bound to modify a boolean BACnet virtual property.
 */
@NiagaraType
@NiagaraProperty(
 name = "b",
 type = "baja:HonSetPointBinding",
 defaultValue = "new BHonSetPointBinding()"
)
public class BHonSetPointCheckBox
  extends BCheckBox
{
/*<editor-fold defaultstate="collapsed" desc="Property b">*/
 /**
   * Property "b"
   * <br/>
   * HonSetPoint property for a component.
   *
   * @see com.honeywell.hon.wb.ui.BHonSetPointCheckBox#getB
   * @see com.honeywell.hon.wb.ui.BHonSetPointCheckBox#setB
   */
  public static final Property b = newProperty(0, new BHonSetPointBinding(),null);
  
  /**
   * Convenience getter for b.<br/>
   * HonSetPoint property for a component.
   * @see com.honeywell.hon.wb.ui.BHonSetPointCheckBox#b
   *
   */
  public BHonSetPointBinding getB() { return (BHonSetPointBinding)get(b); }
  /**
   * Convenience setter for b.<br/>
   * HonSetPoint property for a component.
   * see com.honeywell.hon.wb.ui.BHonSetPointCheckBox#b
   */
  public void setB(BHonSetPointBinding v) { set(b, v, null); }  
/*</editor-fold>*/

/*<editor-fold desc="Type information">*/
 @Override
 public Type getType() { return TYPE; }
 public static final Type TYPE = Sys.loadType(BHonSetPointCheckBox.class);
 /*</editor-fold>*/


/*<editor-fold desc="Constructor">*/
  public BHonSetPointCheckBox()
  {
    // Every new instance starts with this fixed layout string; a layout set afterwards replaces
    // it.
    this.setLayout(BLayout.make("10, 10, 150, 30"));      
  }
/*</editor-fold>*/

  @Override
  public void started()
  {
  }
  
  /**
   * Scans the bindings in order and returns the first BHonSetPointBinding, so when several are
   * attached only the earliest is used; returns null when none is attached.
   */
  BHonSetPointBinding getSetPointBinding()
  {
    BBinding[] binds = this.getBindings();
    for (int i = 0; i < binds.length; i++)
    {
      if (binds[i] instanceof BHonSetPointBinding)
      {
        return (BHonSetPointBinding)binds[i];
      }
    }
    return null;
  }  
/*<editor-fold desc="Note">*/
  /**
   * Called when any property of this check box changes;
   * saves the check box state to the bound set point when the
   * selected state changes, except while a loaded value is applied.
   * Errors while saving are logged.
   * 
   * @param prop the changed property
   * @param ctx  Context used for execution 
   * @see javax.baja.sys.BComponent#changed
   */
/*</editor-fold>*/
  @Override
  public void changed(Property prop, Context ctx)
  {
    if (prop != selected || loading)
    {
      return;
    }
    try
    {
      // Only a change of the selected state made outside loadValue attempts a write to the set
      // point.
      saveSetPoint();
    }
    catch (Exception e)
    {
      log.log(Level.WARNING, "Could not save check box state to the set point", e);
    }
  }
  
  /**
   * Returns without writing when the binding is unbound; a target that is not a BValue fails the
   * cast below, and changed logs that exception.
   */
  void saveSetPoint() throws Exception
  {
      
    BHonSetPointBinding spb = getSetPointBinding();
    if (!spb.isBound())
    {
      return;
    }
    OrdTarget target = spb.getTarget();
    BObject targetObject = target.get();
    
    if (targetObject.getType().is(BBacnetVirtualProperty.TYPE))
    {
        BBacnetVirtualProperty vpValue=(BBacnetVirtualProperty)targetObject;
        BValue vpContent=vpValue.getValue();
        spb.convert(saveValue(), vpContent);      
        // Stops before any write when the virtual property already holds the check box state, e.g.
        // a stored true while the box is checked.
        if (vpContent.equals(saveValue()))
        {
          return;
        }
        ((BBacnetVirtualProperty)targetObject).setValue(saveValue());  
    }
    
    // A virtual property target reaches this point only after its value was replaced, so the
    // binding saves the property itself; any other target is passed as it is.
    BValue value=(BValue) targetObject;
    
    spb.saveSetPoint(value, null);
  }
  
//-----------------------------------------------------------------
// Binding Java logic.
//-----------------------------------------------------------------

/*<editor-fold desc="Note">*/
  /**
   * Reads the bound set point value and displays it in this check box.
   * <p>Note:</p>
   * Virtual properties, booleans, numerics, enums and status values
   * are converted to a plain value before loading.
   * 
   * @param targetFacets the facets of the slot being read; the target's
   *      facets are used when these are null or empty
   */  
  /*</editor-fold>*/
  void loadSetPoint(BFacets targetFacets)
  {
    BHonSetPointBinding spBinding = getSetPointBinding();
    OrdTarget target = spBinding.getTarget();
    
    Object targetObject = target.get();

    // A virtual property is replaced by its current value, so the type tests below see the wrapped
    // value rather than the wrapper.
    if (targetObject instanceof BBacnetVirtualProperty)
    {
      BBacnetVirtualProperty spObject = (BBacnetVirtualProperty)targetObject;
      targetObject = spObject.getValue();
    }    
    

    // The first matching interface wins, so an object that is both boolean and status is reduced
    // through getBoolean.
    if (targetObject instanceof BIBoolean)
    {
      BIBoolean bool = (BIBoolean)targetObject;
      targetObject = BBoolean.make(bool.getBoolean());
    }
    else if (targetObject instanceof BINumeric)
    {
      BINumeric num = (BINumeric)targetObject;
      // Numerics become a BDouble, which loadValue ignores; e.g. a target of 1.0 leaves the check
      // box unchanged.
      targetObject = BDouble.make(num.getNumeric());
    }
    else if (targetObject instanceof BIEnum)
    {
      BIEnum enumBt = (BIEnum)targetObject;
      targetObject = enumBt.getEnum();
    }
    else if (targetObject instanceof BIStatusValue)
    {
      BIStatusValue bt = (BIStatusValue)targetObject;
      targetObject = bt.getStatusValue().getValueValue();
    }

    if (targetFacets == null || targetFacets.isNull())
      targetFacets = target.getFacets();
      
      // Hands loadValue a copy, so the widget never holds the target's own instance.
      loadValue(((BValue)targetObject).newCopy(), targetFacets);
  }   

/*<editor-fold desc="Note">*/
  /**
   * Get the set point value from this check box widget.
   * 
   * @return the selected state as a BBoolean
   */
/*</editor-fold>*/  
  private BValue saveValue()
  {
      // Builds a new BBoolean from the current selection on every call; saveSetPoint calls it up
      // to three times.
      return BBoolean.make(getSelected());
  }

  /**
   * Sets the check box state from the loaded value.
   *
   * @param targetObject the value read from the set point;
   * only BBoolean values are applied
   * @param targetFacets  the facets which belong to the slot
   */
  private void loadValue(Object targetObject, BFacets targetFacets)
  {
    // Any non-boolean value, including numerics, enums and a status value whose inner value is not
    // boolean, leaves the selection as it was.
    if (targetObject instanceof BBoolean)
    {
      boolean checked=((BBoolean)targetObject).getBoolean();
      loading = true;
      try
      {
        super.setSelected(checked);
      }
      finally
      {
        loading = false;
      }
    }
  }

  protected static final Logger log = Logger.getLogger("honBACnetUtilities.binding");   

  private boolean loading;
  
}

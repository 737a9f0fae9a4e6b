/*
 * Adds a view binding whose ord is derived rather than edited directly. The user sets
 * originatingOrd; the binding then resolves that ord against the base of the enclosing binder,
 * reads the component's "linkedLogLocation" slot, and uses that slot's ord as its own. The work is
 * lazy: changing originatingOrd only raises a flag, and the lookup runs the next time getOrd is
 * called.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.sys.schema.NProperty;
import com.tridium.ui.Binder;
import com.tridium.workbench.util.WbUtil;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;
import javax.baja.workbench.view.BWbViewBinding;

/**
 * BHonBacnetHistoryBinding.
 */
@NiagaraType(
agent = @AgentOn( 
    types = {"bajaui:Widget"},
    requiredPermissions = "ri"
  )
)
@NiagaraProperty( 
    name = "originatingOrd",
    type = "baja:Ord",
    defaultValue = "BOrd.NULL"
  )
public class BHonBacnetHistoryBinding extends BWbViewBinding
{

////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////

  //////////////////////////////////////////////////////////////////
  // Property "originatingOrd"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>originatingOrd</code> property.
   * @see com.honeywell.hon.wb.ui.BHonBacnetHistoryBinding#getOriginatingOrd
   * @see com.honeywell.hon.wb.ui.BHonBacnetHistoryBinding#setOriginatingOrd
   */
  public static final Property originatingOrd = newProperty(0, BOrd.NULL, null);
  
  /**
   * Get the <code>originatingOrd</code> property.
   * @see com.honeywell.hon.wb.ui.BHonBacnetHistoryBinding#originatingOrd
   */
  public BOrd getOriginatingOrd() { return (BOrd)get(originatingOrd); }
  
  /**
   * Set the <code>originatingOrd</code> property.
   * @see com.honeywell.hon.wb.ui.BHonBacnetHistoryBinding#originatingOrd
   */
  public void setOriginatingOrd(BOrd v) { set(originatingOrd, v, null); }

////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonBacnetHistoryBinding.class);
  
  
  // Name of the slot on the originating component that holds the ord to bind to.
  private static final String              SLOT_LINKED_LOG_LOCATION = "linkedLogLocation";
  
  // Set when originatingOrd changes and cleared only after a lookup succeeds.
  private        boolean                   modified = false;

  // Makes the inherited ord slot read-only, so it changes only through updateBindingOrd.
  public BHonBacnetHistoryBinding()
  {
    // read-only slot
    setFlags(ord, Flags.READONLY|getFlags(ord));
  }
  
  /**
   * If the user changes the target ORD, make sure the ORD gets
   * updated before it is used.
   * 
   * @see javax.baja.workbench.view.BWbViewBinding#getOrd()
   **/
  public BOrd getOrd()
  {
    // Resolves a changed originatingOrd first, so callers never see an ord out of step with it.
    if(modified) updateBindingOrd();
    
    return super.getOrd();
  }

  /*@override*/
  public void changed(Property prop, Context cx)
  {
    // Only a change to originatingOrd triggers the next lookup.
    if(prop.equals(originatingOrd)) modified = true;
    super.changed(prop, cx);
  }
  
  private void updateBindingOrd()
  {
    BWbView view = getView();
    // With no view or no binder base the method returns early and modified stays set, so the next
    // getOrd tries again.
    if(view == null) return;
    
    Binder binder = WbUtil.getBinder(view.getParent());
    if(binder == null || binder.getBase() == null) return;
    
    try
    {
      // The originating ord is resolved relative to the binder's base object, and its slots are
      // loaded before the slot is read.
      BComponent comp = getOriginatingOrd().get(binder.getBase().get()).asComponent();
      comp.loadSlots();
      Property prop = comp.getProperty(SLOT_LINKED_LOG_LOCATION);

      // The slot's ord is used only if the slot exists and holds a BOrd; otherwise the binding ord
      // is cleared to BOrd.NULL.
      if (prop != null && ((NProperty) prop).value instanceof BOrd)
        setOrd((BOrd) ((NProperty) prop).value);
      else
        setOrd(BOrd.NULL);
      
      modified = false;
    }
    catch( Exception e )    // safety blanket, just in case logic breaks
    {
      // Any failure clears the ord but leaves modified set, so every later getOrd retries the
      // lookup.
      setOrd(BOrd.NULL);
    }
  }
  
}

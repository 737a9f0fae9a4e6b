/*
 * Gates an action binding's widget on the session user's PIN access level. When the binding
 * starts, validateActionPin finds the user in one of two ways: through the fox session behind the
 * Workbench shell's active ord target, or, with no Workbench shell, through the Hx widget shell.
 * It then leases that user and passes it, with actionPin, visibilityPin and the widget, to
 * GalileoBindingUtil.enableWidgetBasedOnUserPin. A missing user disables the widget outright.
 * Within this class the check runs only on start, so a later change to the pins or the user shows
 * only after the next start.
 */
package com.honeywell.galileo.kitpx.bindings;

import com.honeywell.galileo.kitpx.util.GalileoBindingUtil;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.hx.px.BHxWidgetShell;
import com.tridium.kitpx.BActionBinding;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.workbench.BWbShell;

/**
 * Action binding that enables or disables its widget according to the
 * PIN access level of the session user.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"bajaui:Widget"}))
@NiagaraProperties
({
  // Both pins default to -1 and are read only when the check runs, then passed unchanged to
  // GalileoBindingUtil.enableWidgetBasedOnUserPin; nothing in this class re-runs the check when
  // they change.
  @NiagaraProperty(name="visibilityPin", type="int", defaultValue="-1"),
  @NiagaraProperty(name="actionPin", type="int", defaultValue="-1")
})
public class BGalileoActionBinding
  extends BActionBinding
{
  
  /**
   *Pin value to enable/disable visibility of widget to a specific user.
   *Defaults to -1.
   *
   */
  public  int getVisibilityPin() { return getInt(visibilityPin); }

  /**
   * Property setter method.
   */
  public  void setVisibilityPin(int v) { setInt(visibilityPin, v, null); }

  /**
   * Property slot for getVisibilityPin.
   * @see #getVisibilityPin
   * @see #setVisibilityPin
   */
  public static final Property visibilityPin = newProperty(0, -1, null);
  
  
  /**
   *Pin value to enable/disable action of widget to a specific user.
   *Defaults to -1.
   *
   */
  public int getActionPin() { return getInt(actionPin); }

  /**
   *Property setter method.
   */
  public void setActionPin(int v) { setInt(actionPin, v, null); }

  /**
   *Property slot for getActionPin.
   * @see #getActionPin
   * @see #setActionPin
   */
  public static final Property actionPin = newProperty(0, -1,null);
 
  // //////////////////////////////////////////////////////////////////////////
  // Type
  // //////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGalileoActionBinding.class);
  
  /**
   * Validates the PIN access level once the binding is started.
   */
  @Override
  public void started()
  {
    super.started();
    validateActionPin();
  }
  
  /**
   * Resolves the user of the active session and enables the widget according
   * to the configured pins. If no user is found, the widget is disabled.
   */
  public void validateActionPin()
  {
    // Obtain the workbench shell of the widget, if any
    BWbShell localShell = BWbShell.getWbShell(getWidget());
    
    // Set by the lookup below, so null afterwards means the lookup found no session user, which
    // disables the widget below.
    BUser user = null;
    
    // A Workbench shell means the user comes from the fox session behind the active ord, if any;
    // otherwise the widget is assumed to be hosted in an Hx shell.
    if(localShell != null)
    {
      // Retrieve the active ord target of the workbench shell
      OrdTarget activeOrdTarget = localShell.getActiveOrdTarget();
      
      // The base target is the fox session when the ord is inside a station connection
      Object base = activeOrdTarget.getBaseOrdTarget().get();
    
      // Obtain the User object from the session
      if (base instanceof BFoxSession)
        user = GalileoBindingUtil.getUserFromSession((BFoxSession) base);
    }
    else
    {
      // Reached only when no Workbench shell exists, and the cast requires the widget's shell to
      // be a BHxWidgetShell.
      BHxWidgetShell hxShell = (BHxWidgetShell)getWidget().getShell();
      // In Hx the active ord target carries the user directly, so no session lookup is needed.
      user  = hxShell.getActiveOrdTarget().getUser();
    }
     
    // Compare current user credential with required pin access level
    if (user == null)
    {
      // User does not exist -> disabled
      getWidget().setEnabled(false);
    }
    else
    {
      // Lease the user
      user.lease();
        
      // Check if pin is valid
      GalileoBindingUtil.enableWidgetBasedOnUserPin(user, getActionPin(), getVisibilityPin(), getWidget());
    }
  }
}

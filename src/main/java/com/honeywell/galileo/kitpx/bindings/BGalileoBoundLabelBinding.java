/*
 * Gates a bound label's widget on PIN access levels at two moments. On start, validateActionPin
 * finds the session user through the Workbench fox session or the Hx widget shell. On every target
 * change, targetChanged instead asks GalileoBindingUtil.getUser for the user behind the new
 * target. Either way a missing user disables the widget, while a found user is leased and passed
 * with actionPin, visibilityPin and the widget to GalileoBindingUtil.enableWidgetBasedOnUserPin.
 * Whichever of the two checks ran last decides the widget's enabled state.
 */
package com.honeywell.galileo.kitpx.bindings;

import com.honeywell.galileo.kitpx.util.GalileoBindingUtil;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.hx.px.BHxWidgetShell;
import com.tridium.kitpx.BBoundLabelBinding;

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
 * Binding to PIN access levels
 *
 */
@NiagaraType(agent = @AgentOn(types = {"bajaui:Widget"}))
@NiagaraProperties
({
  // Both pins default to -1 and are read only when one of the two checks runs.
  @NiagaraProperty(name="visibilityPin", type="int", defaultValue="-1"),
  @NiagaraProperty(name="actionPin", type="int", defaultValue="-1")
})
public class BGalileoBoundLabelBinding
  extends BBoundLabelBinding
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
  public static final Type TYPE = Sys.loadType(BGalileoBoundLabelBinding.class);
  
  /**
   * Overrides the targetChanged method
   * Enables/disables the widget according to actionPin property.
   */
  @Override
  public void targetChanged()
  {
    // The inherited target handling runs before the PIN check, so the enabled state this method
    // sets is applied last.
    super.targetChanged();
    
    // An absent target or unresolved value disables the widget, but the method does not return
    // here: the user lookup below still runs, and if it finds a user the pin check sets the final
    // state.
    if ((getTarget() == null) || (getTarget().get() == null))
    {
      getWidget().setEnabled(false);
    }
    
    // Retrieve User object referred by actual target property
    BUser user = GalileoBindingUtil.getUser(getTarget());
      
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
    
    // Null after the lookup below means no session user and disables the widget.
    BUser user = null;
    
    // With a Workbench shell the user comes from the fox session at the base of the active ord
    // target; without one, the widget's shell must be a BHxWidgetShell for the cast below to
    // succeed.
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
      BHxWidgetShell hxShell = (BHxWidgetShell)getWidget().getShell();
      // In Hx the active ord target carries the user directly.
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

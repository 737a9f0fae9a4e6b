/*
 * Gates a value binding's widget on PIN access levels, using the visibilityPin and actionPin slots
 * inherited from BGalileoBinding. validateActionPin runs on start and looks up the session user
 * through the Workbench fox session or the Hx widget shell. targetChanged runs on each new target
 * and asks GalileoBindingUtil.getUser for that target's user. A missing user disables the widget;
 * a found user is leased and handed with both pins to
 * GalileoBindingUtil.enableWidgetBasedOnUserPin, and the most recent check wins.
 */
package com.honeywell.galileo.kitpx.bindings;

import com.honeywell.galileo.kitpx.util.GalileoBindingUtil;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.hx.px.BHxWidgetShell;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.workbench.BWbShell;

/**
 * Value binding that enables or disables its widget according to the
 * PIN access level of the session user.
 *
 */
@NiagaraType(agent = @AgentOn(types = {"bajaui:Widget"}))
public class BGalileoValueBinding
  extends BGalileoBinding
{
  // //////////////////////////////////////////////////////////////////////////
  // Type
  // //////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BGalileoValueBinding.class);

  /**
   * Enables/disables the widget according to the user of the new target.
   */
  @Override
  public void targetChanged()
  {
    super.targetChanged();

    // Disables the widget for an absent or unresolved target without returning; the user lookup
    // still runs, and a found user lets the pin check decide the final state.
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

    // Null after the lookup below means no session user, which disables the widget below.
    BUser user = null;

    if (localShell != null)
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
      BHxWidgetShell hxShell = (BHxWidgetShell) getWidget().getShell();
      user = hxShell.getActiveOrdTarget().getUser();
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

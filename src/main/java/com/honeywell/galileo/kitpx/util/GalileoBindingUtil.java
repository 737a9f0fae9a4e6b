/*
 * Resolves the user behind a component or a Fox session, then turns that user's pin level into
 * enabled and visible flags for widgets. getUser and getUserFromSession supply the BUser.
 * enableWidgetBasedOnUserPin applies the flags straight to a widget, while
 * getWidgetEnabledAndVisible returns them as an array. Both read the same pin slot from the user
 * and lease it before reading its level. Every method is static, and the logger is the only shared
 * state.
 */
package com.honeywell.galileo.kitpx.util;

import com.honeywell.galileo.supervisor.mixin.BGalileoUserPin;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;

import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.ui.BWidget;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFormat;

/**
 * Utility class for Kitpx
 */
public final class GalileoBindingUtil
{
  private static final Logger LOGGER = Logger.getLogger("galileoKitPx");

  private GalileoBindingUtil()
  {
    throw new IllegalStateException("Utility class");
  }

  /**
   * Utility to grab the current logged in user.
   *
   * @param target is the current component that extends BControlPoint (i.e. this).
   * @return the user of the target, or the user resolved from the user service.
   */
  public static BUser getUser(OrdTarget target)
  {
    // No target, no user.
    if (target == null)
    {
      return null;
    }
    // When the target carries no user, the name is read from the target object and looked up under
    // the user service through the session of the component's space.
    if (target.getUser() == null)
    {
      BFormat format = BFormat.make("%user()%");
      String username = format.format(target.get());
      String ord = "station:|slot:/Services/UserService/" + username;
      // The ord is resolved against the session, so this branch only works for a point mounted in
      // a space that has a session.
      return (BUser) BOrd.make(ord).resolve((BObject) ((BComponent) target.get()).getSpace().getSession()).get();
    }
    else
    {
      return target.getUser();
    }
  }

  /**
   * Determines BUser object from bFoxSession.
   *
   * @param bFoxSession the fox session
   * @return the user from session
   */
  public static BUser getUserFromSession(BFoxSession bFoxSession)
  {
    BUser user = null;

    // A null session yields null rather than an exception; callers must handle a null user.
    if (bFoxSession != null)
    {
      BFoxClientConnection con = bFoxSession.getConnection();

      String username = con.getFoxSession().getUsername();

      BUserService userService = (BUserService) bFoxSession.getService(BUserService.TYPE);
      userService.lease();

      user = userService.getUser(username);
    }
    return user;
  }

  /**
   * Enables and shows the widget depending on whether the user's pin level reaches
   * the required action and visibility levels.
   *
   * @param user the user whose pin level is checked
   * @param userPinActionValue pin level required to enable the widget
   * @param userPinVisibilityValue pin level required to show the widget
   * @param widget the widget to update
   */
  public static void enableWidgetBasedOnUserPin(BUser user, int userPinActionValue, int userPinVisibilityValue, BWidget widget)
  {
    // The pin is looked up by its escaped slot name; a user without that slot gives null and falls
    // to the else branch.
    BGalileoUserPin userPin = (BGalileoUserPin) user.get(SlotPath.escape(GalileoConstant.GALILEO_USER_PIN));
    if (userPin != null)
    {
      userPin.lease();
      int iPin = userPin.getUserPinLevel();
      LOGGER.info(() -> String.format("User: %d; Action: %d; Visibility: %d", iPin, userPinActionValue, userPinVisibilityValue));
      // Both comparisons are inclusive: with pin 3, action 5 and visibility 2, the widget is
      // visible but disabled.
      widget.setEnabled(iPin >= userPinActionValue);
      widget.setVisible(iPin >= userPinVisibilityValue);
    }
    else
    {
      // disabled and hidden if no pin
      widget.setEnabled(false);
      widget.setVisible(false);
    }
    // Reads the final state back from the widget, so the log also covers the no-pin branch.
    LOGGER.info(() -> String.format("Enabled: %b; Visible: %b", widget.getEnabled(), widget.getVisible()));
  }

  /**
   * Returns {enabled, visible} in that order. Unlike enableWidgetBasedOnUserPin, a user without a
   * pin slot gets {false, true}: disabled but still visible.
   */
  public static boolean[] getWidgetEnabledAndVisible(BUser user, int userPinActionValue, int userPinVisibilityValue)
  {
    boolean enabled = false;
    boolean visible = true;
    BGalileoUserPin userPin = (BGalileoUserPin) user.get(SlotPath.escape(GalileoConstant.GALILEO_USER_PIN));
    // Logs the pin as null when the slot is missing; this happens before the lease.
    getLogger().info(() -> String.format("Pin: %d => Action: %d && Visibility: %d",
      userPin != null ? Integer.valueOf(userPin.getUserPinLevel()) : null,
      userPinActionValue, userPinVisibilityValue));
    if (userPin != null)
    {
      userPin.lease();
      int iPin = userPin.getUserPinLevel();

      enabled = iPin >= userPinActionValue;
      // Example: pin 4, action 4, visibility 6 gives {true, false}.
      visible = (iPin >= userPinVisibilityValue);
    }

    return new boolean[]{enabled, visible};
  }

  public static Logger getLogger()
  {
    return LOGGER;
  }
}

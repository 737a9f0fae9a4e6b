/*
 * Builds a list of the station's usernames from the user service, in the order the service returns
 * them, optionally led by the literal "All".
 */
package com.honeywell.hon.rt.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

public class UserUtil
{
  private static final String ALL = "All";

  private static final Logger _myLog = Logger.getLogger("honBACnetUtilities.UserUtil");

  /**
   * This function retrieves all the users in the station
   *
   * @param addAll, true:  add "All" as the first entry of the list
   *
   * @return List<String>
   */
  public static List<String> getAllUsers(boolean addAll)
  {
    List<String> lstUsers = new ArrayList<>();

    try
    {
      BUserService _userService = (BUserService)Sys.getService(BUserService.TYPE);

      // With no user service the list stays empty, even when addAll is true.
      if (_userService != null)
      {
        // add all
        if (addAll)
          lstUsers.add(ALL);

        BUser[] bUsers = _userService.getUsers();

        for (BUser user : bUsers)
        {
          lstUsers.add(user.getUsername());
        }
      }
    }
    catch (Exception ex)
    {
      // Errors are swallowed, so callers get whatever names were collected before the failure.
      if(_myLog.isLoggable(Level.FINER))
        _myLog.warning("Error in Reading Users: " + ex.getMessage());
    }

    // Never null, so callers can iterate the result without a check.
    return lstUsers;
  }
}

/*
 * Reports whether the user in a context holds all three admin permissions, and returns false on
 * any error.
 */
package com.honeywell.point.data.manager.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.security.BPermissions;
import javax.baja.sys.Context;

/**
 * Utility class for the privileges.
 */
public final class PrivilegesUtil
{
   private static final Logger LOGGER = Logger.getLogger("easyDatabaseManager");

   // Private constructor
   private PrivilegesUtil()
   {
   }

   /**
    * This method is used to check Admin role property is available for current user.
    */
   public static boolean isAdminRWIAvailable(final Context cx)
   {
      boolean doAdminRoleAvailable = false;

      try
      {
         // An exception from reading the user or permissions, such as a null context or user, is
         // caught and leaves the result false.
         final BPermissions bPermissions = cx.getUser().getPermissions(cx);
         // All three are required. For example, admin read and write without admin invoke gives
         // false.
         doAdminRoleAvailable =
               bPermissions.hasAdminRead() && bPermissions.hasAdminWrite()
                     && bPermissions.hasAdminInvoke();
      }
      catch (final Exception e)
      {
         if (LOGGER.isLoggable(Level.FINER))
         {
            final String requiredPermissions =
                  "AdminWrite and AdminInvoke permissions to view PointDatabaseManagerService";
            LOGGER.log(Level.FINER, "Permission error, user does not have AdminRead, "
                  + requiredPermissions, e);
         }
      }

      return doAdminRoleAvailable;
   }
}

/* Logging of the offline engineering, and the reset of an earlier selection before a new one. */
package com.honeywell.sbc.offline.engineering.util;

import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.points.SbcDataPointsFileManager;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class OfflineEngineeringUtil {
  private OfflineEngineeringUtil() {}

  public static final Logger log = Logger.getLogger("sbcOfflineEngineering");

  public static void conditionalLog(Level level, String message) {
    if (log.isLoggable(level)) log.log(level, message);
  }

  public static void conditionalLog(Level level, String message, Throwable e) {
    if (log.isLoggable(level)) log.log(level, message, e);
  }

  /** Forgets the selection of the kind (1: data points) made before. */
  public static void clearPreviouslySelectedInformation(BSbcOfflineEngineeringService service, int type)
      throws OfflineEngineeringException {
    if (type == 1) SbcDataPointsFileManager.resetSelectedDataPoints(service, type);
  }
}

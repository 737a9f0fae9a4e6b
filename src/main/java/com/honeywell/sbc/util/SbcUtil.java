/* Loggers of the SBC driver. */
package com.honeywell.sbc.util;

import java.util.logging.Logger;

public final class SbcUtil {
  private SbcUtil() {}

  /**
   * Named loggers for point writes and device communication. Logger.getLogger returns one shared
   * logger per name.
   */
  public static final Logger sbcPointWrite = Logger.getLogger("sbc.point.write");
  public static final Logger sbcComm = Logger.getLogger("sbc.comm");
}

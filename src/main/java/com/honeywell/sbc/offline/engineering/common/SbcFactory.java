/* Hands out the import manager of a kind: 0 code page, 1 data points, 2 alarm lists, 3 HD logs. */
package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.offline.engineering.alarms.SbcAlarmListManager;
import com.honeywell.sbc.offline.engineering.codepage.SbcCodePageManager;
import com.honeywell.sbc.offline.engineering.hdlogs.SbcHDLogsManager;
import com.honeywell.sbc.offline.engineering.points.SbcDataPointsManager;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;

public final class SbcFactory {
  /**
   * The private constructor leaves only static use.
   */
  private SbcFactory() {}

  /**
   * Every call builds a new manager, so nothing kept in instance fields lasts from one call to the
   * next; the alarm-list selection lasts only because it is static.
   */
  public static ISbcImportManager getSbcFactory(BSbcOfflineEngineeringService service, int type) {
    switch (type) {
      case 0: return new SbcCodePageManager(service);
      case 1: return new SbcDataPointsManager(service);
      case 2: return new SbcAlarmListManager(service);
      case 3: return new SbcHDLogsManager(service);
      // Any other number, such as 4 or -1, throws instead of returning null.
      default: throw new IllegalArgumentException("No import manager of type " + type);
    }
  }
}

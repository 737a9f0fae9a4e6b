/*
 * The contract of the module's weekly schedules that mirror a device schedule: read from and write
 * to the device, the viewing and saving flags set by open views, the refresh interval, the refresh
 * of open views, the schedule facets and the schedule export.
 */
package com.honeywell.hon.rt.schedule;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;

public interface IHonSchedule
{
  void readFromDevice();

  void writeToDevice();

  void setViewing(BBoolean viewing);

  void setSaving(BBoolean saving);

  boolean isSaving();

  BRelTime getRefreshInterval();

  void refreshWbView();

  void setScheduleFacets(BFacets facets);

  BHonBacnetScheduleExport getScheduleExport();
}

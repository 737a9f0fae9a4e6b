/*
 * Scan, selection and import of the project's alarm lists (rows of mediaType AlarmList): each
 * becomes a child of its device's alarmLists folder holding the list's memoryAddress.
 */
package com.honeywell.sbc.offline.engineering.alarms;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.offline.engineering.common.SbcListImportManager;
import com.honeywell.sbc.offline.engineering.points.SbcDataPointsScan;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.util.BFolder;

public class SbcAlarmListManager extends SbcListImportManager {

  /**
   * The selection is static, so every SbcAlarmListManager shares it; a batch taken by one instance
   * is what a later instance imports.
   */
  private static final List<String[]> selection = new ArrayList<>();

  public SbcAlarmListManager(BSbcOfflineEngineeringService service) {
    // ALARM_LIST is the mediaType that picks this manager's rows in the scan, and it is also the
    // name of the child that holds a selection batch.
    super(service, SbcDataPointsScan.ALARM_LIST, selection);
  }

  @Override protected BComponent container() { return service.getAlarms(); }
  @Override protected boolean scanCancelRequested() { return service.getAlarmListScanCancelRequested(); }
  @Override protected boolean importCancelRequested() { return service.getAlarmListImportCancelRequested(); }
  /**
   * Each count setter writes to the service's alarms container, so progress shows there whichever
   * instance runs.
   */
  @Override protected void setScannedCount(int n) { service.getAlarms().setScannedAlarmListCount(n); }
  @Override protected void setSelectedCount(int n) { service.getAlarms().setSelectedAlarmListCount(n); }
  @Override protected int getCompletedCount() { return service.getAlarms().getCompletedAlarmListCount(); }
  @Override protected void setCompletedCount(int n) { service.getAlarms().setCompletedAlarmListCount(n); }

  @Override
  protected void createList(BSbcDevice device, String name, String memoryAddress) {
    // The alarmLists folder is made on a device's first imported alarm list.
    if (!(device.get("alarmLists") instanceof BComponent)) device.add("alarmLists", new BFolder());
    BComponent lists = (BComponent) device.get("alarmLists");
    BComponent list = new BComponent();
    list.add("memoryAddress", BString.make(memoryAddress));
    // Escaping turns characters a slot name cannot hold into escapes, so a list named with spaces
    // or punctuation still gets a valid slot.
    String slot = SlotPath.escape(name);
    // Removing an existing slot of the same name makes a repeated import replace that list (and
    // its memoryAddress) instead of adding a duplicate.
    if (lists.get(slot) != null) lists.remove(slot);
    lists.add(slot, list);
  }
}

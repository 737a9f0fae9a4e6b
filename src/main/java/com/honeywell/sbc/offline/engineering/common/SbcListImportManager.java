/*
 * Scan, selection and import of the lists a project defines for its devices (alarm lists, HD
 * logs): rows of the point-definition CSV whose mediaType names the kind. Scan adds each as a child
 * "<kind><n>" of the kind's container. A selection batch holds, in its child named by the kind,
 * the numbered slots device<i>, pointName<i> and memoryAddress<i>, and totalRecords on the batch;
 * a batch with startPosition 0 replaces the selection. Import creates each selected list on its
 * device (a head station of the network, made when missing). Cancel requests stop scan and import
 * between rows.
 */
package com.honeywell.sbc.offline.engineering.common;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.offline.engineering.enhancements.EnhancementsHelper;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.points.SbcDataPointsImport;
import com.honeywell.sbc.offline.engineering.points.SbcDataPointsScan;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;

import java.util.List;
import java.util.Map;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;

public abstract class SbcListImportManager implements ISbcImportManager {

  protected SbcListImportManager(BSbcOfflineEngineeringService service, String kind, List<String[]> selection) {
    this.service = service;
    this.kind = kind;
    this.selection = selection;
  }

  protected abstract BComponent container();
  protected abstract boolean scanCancelRequested();
  protected abstract boolean importCancelRequested();
  protected abstract void setScannedCount(int n);
  protected abstract void setSelectedCount(int n);
  protected abstract int getCompletedCount();
  protected abstract void setCompletedCount(int n);
  /** Creates the list on the device. */
  protected abstract void createList(BSbcDevice device, String name, String memoryAddress);

  @Override
  public void scan() throws OfflineEngineeringException {
    SbcDataPointsScan.clearScanned(container());
    int count = 0;
    for (Map<String, String> row : EnhancementsHelper.loadPointDefinitionCsvFile(service.getInputLocation(), service.getCsvFileSettings())) {
      if (scanCancelRequested()) break;
      if (!kind.equalsIgnoreCase(row.getOrDefault("mediaType", ""))) continue;
      container().add(kind + (++count), SbcDataPointsScan.record(row));
      setScannedCount(count);
    }
  }

  @Override
  public BBoolean update(BComponent component) throws OfflineEngineeringException {
    BComponent items = (BComponent) component.get(kind);
    if (items == null) return BBoolean.FALSE;
    int total = ((BDouble) component.get("totalRecords")).getInt();
    synchronized (selection) {
      if (Integer.parseInt(component.get("startPosition").toString()) == 0) selection.clear();
      for (int i = 1; i <= total; i++)
        selection.add(new String[] { items.get("device" + i).toString(), items.get("pointName" + i).toString(),
            items.get("memoryAddress" + i).toString() });
      setSelectedCount(selection.size());
    }
    return BBoolean.TRUE;
  }

  @Override
  public void create() throws OfflineEngineeringException {
    setCompletedCount(0);
    String[][] selected;
    synchronized (selection) { selected = selection.toArray(new String[0][]); }
    for (String[] item : selected) {
      if (importCancelRequested()) return;
      createList(SbcDataPointsImport.findOrCreateDevice(SbcDataPointsImport.findNetwork(), item[0]), item[1], item[2]);
      setCompletedCount(getCompletedCount() + 1);
    }
  }

  @Override
  public void reset() {
    synchronized (selection) { selection.clear(); }
    setSelectedCount(0);
  }

  @Override
  public void findCodePageAlongWithWords(int codePage) {}

  protected final BSbcOfflineEngineeringService service;
  private final String kind;
  private final List<String[]> selection;
}

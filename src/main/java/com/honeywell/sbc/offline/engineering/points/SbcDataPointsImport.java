/*
 * Imports the selected data points: each selected device becomes a head station of that name
 * under the station's first SBC network (kept when it exists), and each of its points a numeric
 * writable in its points folder with an SBC proxy at the point's memory address. An existing point
 * is replaced only when its selection says overwrite. A cancel request stops the import between
 * points.
 */
package com.honeywell.sbc.offline.engineering.points;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.offline.engineering.exceptions.OfflineEngineeringException;
import com.honeywell.sbc.offline.engineering.services.BSbcOfflineEngineeringService;
import com.honeywell.sbc.point.BSbcProxyExt;
import com.honeywell.sbc.stations.BSbcHeadStation;

import java.util.Map;

import javax.baja.control.BNumericWritable;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

public class SbcDataPointsImport {

  public SbcDataPointsImport(BSbcOfflineEngineeringService service) {
    this.service = service;
  }

  public void create() throws OfflineEngineeringException {
    Map<String, String[][]> selection = SbcDataPointsFileManager.readTemporaryFiles();
    int selected = 0;
    for (String[][] points : selection.values()) selected += points.length;
    service.getDataPoints().setSelectedDataPointsCount(selected);
    BSbcNetwork network = findNetwork();
    for (Map.Entry<String, String[][]> device : selection.entrySet()) {
      BComponent points = (BComponent) findOrCreateDevice(network, device.getKey()).get(BSbcDevice.points);
      for (String[] point : device.getValue()) {
        if (service.getDataPointsImportCancelRequested()) return;
        String name = SlotPath.escape(point[0]);
        boolean overwrite = Boolean.parseBoolean(point[1]);
        if (points.get(name) != null && !overwrite) continue;
        BNumericWritable p = new BNumericWritable();
        BSbcProxyExt proxy = new BSbcProxyExt();
        proxy.setMemoryAddress(point[3]);
        p.setProxyExt(proxy);
        if (points.get(name) != null) points.remove(name);
        points.add(name, p);
        service.getDataPoints().setCompletedDataPointsCount(service.getDataPoints().getCompletedDataPointsCount() + 1);
      }
    }
  }

  public static BSbcNetwork findNetwork() throws OfflineEngineeringException {
    BDriverContainer drivers = (BDriverContainer) Sys.getService(BDriverContainer.TYPE);
    BSbcNetwork[] networks = drivers.getChildren(BSbcNetwork.class);
    if (networks.length == 0) throw new OfflineEngineeringException("The station has no SBC network");
    return networks[0];
  }

  /** The network's device of that name, or a new head station. */
  public static BSbcDevice findOrCreateDevice(BSbcNetwork network, String name) {
    String slot = SlotPath.escape(name);
    if (network.get(slot) instanceof BSbcDevice) return (BSbcDevice) network.get(slot);
    BSbcHeadStation device = new BSbcHeadStation();
    network.add(slot, device);
    return device;
  }

  private final BSbcOfflineEngineeringService service;
}

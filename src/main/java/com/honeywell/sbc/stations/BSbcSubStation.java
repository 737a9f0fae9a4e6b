/*
 * An SBC device that normally sits beneath a head station. It inherits the head station's IP
 * address and enabled state when it starts. On start it also overwrites the flags of its ipAddress
 * and dataPollingStatus slots, turns polling off, copies the displayNames map from the first
 * network's SUBSTATIONS folder onto its parent, and disables every HD log poll. It then hides the
 * histories and alarm-poll slots.
 */
package com.honeywell.sbc.stations;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcDeviceFolder;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.hdlogs.BSbcHDLog;
import com.honeywell.sbc.hdlogs.BSbcHDLogs;
import com.tridium.ndriver.datatypes.BIpAddress;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.driver.BDriverContainer;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BNameMap;

/**
 * SBC Sub Station device placed below a Head Station.
 * 
 */

@NiagaraType
@NiagaraProperty(
  name = "substationPingReadTimeout",
  type = "int",
  defaultValue = "4000",
  facets = {
    @Facet(name = "BFacets.MIN", value = "BInteger.make(250)"),
    @Facet(name = "BFacets.MAX", value = "BInteger.make(20000)"),
    @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")")
  },
  flags = Flags.HIDDEN
)
public class BSbcSubStation extends BSbcDevice {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////
  // Ping Read Timeout
  //////////////////////////////////////////////////////////
  public static final Property substationPingReadTimeout = newProperty(Flags.HIDDEN, 4000,
      BFacets.make(BFacets.make(BFacets.make("min", BInteger.make(250)), BFacets.make("max", BInteger.make(20000))),
          BFacets.make("units", BUnit.getUnit("millisecond"))));

  // The default timeout is 4000 milliseconds, and the facets describe a range of 250 to 20000
  // milliseconds.
  public int getSubstationPingReadTimeout() {
    return getInt(substationPingReadTimeout);
  }

  public void setSubstationPingReadTimeout(int v) {
    setInt(substationPingReadTimeout, v, null);
  }

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSbcSubStation.class);

  /**
   * Only an SBC device or device folder can be parent of the sub station device
   */
  @Override
  public boolean isParentLegal(BComponent parent) {
    // Any BSbcDevice is accepted as a parent, but the IP address, enabled state and displayNames
    // sync in started happen only when that parent is a BSbcHeadStation.
    return (parent instanceof BSbcDevice) ||
      (parent instanceof BSbcDeviceFolder);
  }

  /**
   * Push the IP Address and enabled state from the parent head station on start
   */
  @Override
  public void started() throws Exception {
    super.started();
    setDeviceType("Sub Station");
    // setFlags replaces the slot's entire flag set with these flags, rather than adding to
    // the existing flags.
    setFlags(getSlot("ipAddress"), Flags.READONLY);
    setFlags(getSlot("dataPollingStatus"), Flags.READONLY | Flags.HIDDEN);
    changeDataPollingStatus(false);
    if (getParent() instanceof BSbcHeadStation) {
      BSbcHeadStation headStationDevice = ((BSbcHeadStation) getParent());
      // A new address is built from the head station's host and port, so this device does not
      // share the parent's instance.
      this.setIpAddress(new BIpAddress(headStationDevice.getIpAddress().getIpAddress(), headStationDevice.getIpAddress().getPort()));

      // Set Enable as per its parent
      this.setEnabled(headStationDevice.getEnabled());
      
      // The first BSbcNetwork under the driver container is used. If there is none, indexing the
      // empty array throws, and started fails before the HD logs are disabled.
      BDriverContainer drivers = (BDriverContainer) Sys.getService(BDriverContainer.TYPE);
      BSbcNetwork[] networks = drivers.getChildren(BSbcNetwork.class);
      BSbcNetwork network = networks[0];

      // The folder is fetched by its escaped name, SUBSTATIONS. Its displayNames map is then set
      // on the parent if the parent already has that slot, or added to the parent if it does not;
      // a missing folder makes folder.get throw.
      BSbcDeviceFolder folder = (BSbcDeviceFolder) network.get(SlotPath.escape("SUBSTATIONS"));
      // Sync display name properties
      if ( ((BComponent) this.getParent()).get("displayNames")!=null)
    	  ((BComponent) this.getParent()).set("displayNames", (BNameMap)folder.get("displayNames"));
      else
    	  ((BComponent) this.getParent()).add("displayNames", (BNameMap)folder.get("displayNames"));  
      
      
    }

    // disable HDLog polling initially
    this.disableAllHDLogs();
  }

  /**
   * Disable polling of all HDLogs and hide the histories and alarm poll slots
   */
  private void disableAllHDLogs() {
    // The histories slot is assumed to hold a BSbcHDLogs, and the loop below acts only on its
    // BSbcHDLog children.
    BSbcHDLogs historiesObj = this.getHistories();
    BSbcHDLog[] logs = historiesObj.getChildren(BSbcHDLog.class);
    for (BSbcHDLog log : logs) {
      log.setPollStatus(false);
      // Switching each log's poll trigger to manual mode stops any interval firing, in addition to
      // clearing its poll status.
      log.getHdLogPollFrequency().setTriggerMode(BManualTriggerMode.make());
    }
    // These flags replace whatever flags were already set on the histories and numberOfAlarmPolls
    // slots.
    this.setFlags(histories, Flags.HIDDEN);
    this.setFlags(numberOfAlarmPolls, Flags.READONLY | Flags.HIDDEN);

  }

  /** icon for BSbcSubStation */
  public static final BIcon subStationIcon = BIcon.make("module://sbc/resources/images/sStation.png");

  @Override
  public BIcon getIcon() {
    return subStationIcon;
  }

}

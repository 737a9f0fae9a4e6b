/*
 * The top-level SBC device, allowed directly under the network or a device folder, which owns the
 * UDP comm config that proxies reach through their head station. On start it resets its polling
 * status, passes itself to SbcQueueManager.make, links its poll trigger to the readAlarms action,
 * binds the UDP config to the ancestor BSbcNetwork and installs a new comm listener as that
 * config's default listener. Its changed handler copies a new IP address down to its direct
 * sub-station children and forwards every status change to the UDP config.
 */
package com.honeywell.sbc.stations;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcDeviceFolder;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.comm.BSbcUdpCommConfig;
import com.honeywell.sbc.comm.SbcCommListener;
import com.honeywell.sbc.common.SbcQueueManager;
import com.tridium.driver.util.DrUtil;
import com.tridium.ndriver.datatypes.BIpAddress;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * SBC Head Station Device acts as a container for the SBC Devices below
 * the Head Station
 * 
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "dataPollFrequency",
    type = "BTimeTrigger",
    defaultValue = "new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeSeconds(30)))",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "udpConfig",
    type = "BSbcUdpCommConfig",
    defaultValue = "new BSbcUdpCommConfig()",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "headstationPingReadTimeout",
    type = "int",
    defaultValue = "250",
    facets = {
      @Facet(name = "BFacets.MIN", value = "BInteger.make(250)"),
      @Facet(name = "BFacets.MAX", value = "BInteger.make(20000)"),
      @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")")
    },
    flags = Flags.HIDDEN
  )
})
public class BSbcHeadStation extends BSbcDevice {

  /* ------------ BEGIN BAJA AUTO GENERATED CODE ------------ */

  ////////////////////////////////////////////////////////////////
  // Property "dataPollFrequency"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the dataPollFrequency property.
   * @see com.honeywell.sbc.stations.BSbcHeadStation#getDataPollFrequency 
   * @see com.honeywell.sbc.stations.BSbcHeadStation#setDataPollFrequency
   */
  public static final Property dataPollFrequency = newProperty(Flags.HIDDEN,
                                                new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.makeSeconds(30))), null);
  /**
   * Get the dataPollFrequency property.
   * @see com.honeywell.sbc.stations.BSbcHeadStation#dataPollFrequency
   */
  public BTimeTrigger getDataPollFrequency() { return (BTimeTrigger)get(dataPollFrequency); }

  /**
   * Set the dataPollFrequency property.
   * @see com.honeywell.sbc.stations.BSbcHeadStation#dataPollFrequency
   */
  public void setDataPollFrequency(BTimeTrigger v) { set(dataPollFrequency, v, null); }

  //////////////////////////////////////////////////////////
  // UDP Configuration
  //////////////////////////////////////////////////////////
  public static final Property udpConfig = newProperty(Flags.HIDDEN, new BSbcUdpCommConfig(), null);

  // This is the per-head-station comm config. BSbcClock sends its write requests through this
  // object, obtained via the proxy's head station.
  public BSbcUdpCommConfig getUdpConfig() {
    return (BSbcUdpCommConfig) get(udpConfig);
  }

  public void setUdpConfig(BSbcUdpCommConfig v) {
    set(udpConfig, v, null);
  }

  //////////////////////////////////////////////////////////
  // Ping Read Timeout
  //////////////////////////////////////////////////////////
  public static final Property headstationPingReadTimeout = newProperty(Flags.HIDDEN, 250,
      BFacets.make(BFacets.make(BFacets.make("min", BInteger.make(250)), BFacets.make("max", BInteger.make(20000))),
          BFacets.make("units", BUnit.getUnit("millisecond"))));

  // The facets describe a range of 250 to 20000 milliseconds, with a default of 250. This accessor
  // and its setter pass the int through without checking it.
  public int getHeadstationPingReadTimeout() {
    return getInt(headstationPingReadTimeout);
  }

  public void setHeadstationPingReadTimeout(int v) {
    setInt(headstationPingReadTimeout, v, null);
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSbcHeadStation.class);

  /** icon for BSbcHeadStation */
  public static final BIcon headStationIcon = BIcon.make("module://sbc/resources/images/hStation.png");

  /***
   * Only an SBC network or device folder can be parent of the head station device
   */
  @Override
  public boolean isParentLegal(BComponent parent) {
    // Any other parent is rejected. Sub stations are the devices that are placed beneath this one.
    return (parent instanceof BSbcNetwork) ||
      (parent instanceof BSbcDeviceFolder);
  }

  /**
   * On starting the BSbcHeadStation
   */
  @Override
  public void started() throws Exception {
    // The superclass is started first, and the rest of the head station setup below follows it.
    super.started();
    setDeviceType("Head Station");
    // Polling status is reset to false on every start, whatever value was saved.
    setDataPollingStatus(false);
    SbcQueueManager.make(this);
    // The poll trigger's fireTrigger is linked to the readAlarms action (once), so with the default
    // interval trigger readAlarms fires every 30 seconds.
    if (getLinks(readAlarms).length == 0)
      linkTo(null, getDataPollFrequency(), BTimeTrigger.fireTrigger, readAlarms);
    // Retrieve Parent Network driver configuration
    if (DrUtil.getParent(this, BSbcNetwork.TYPE) instanceof BSbcNetwork)
    {
      // The config is bound to the network only when a BSbcNetwork ancestor exists; otherwise it
      // is left as it was.
      getUdpConfig().setNetwork((BSbcNetwork) DrUtil.getParent(this, BSbcNetwork.TYPE));
    }
    // A new listener is built around this station's UDP config on each start and replaces the
    // config's default listener.
    commListener = new SbcCommListener(getUdpConfig());
    getUdpConfig().setDefaultListener(commListener);
  }

  @Override
  public BIcon getIcon() {
    return headStationIcon;
  }
  
  @Override
  public void changed(Property property, Context cx)
  {
    super.changed(property , cx);
    
    // The propagation runs only while the station is running. The Context.decoding check skips
    // values that are set while the station is being loaded, so only live edits are copied down.
    if (isRunning())
    {
     //If ipAddress is updated and it is not due to engine mechanism then update substation address
      if(property.equals(ipAddress) && !Context.decoding.equals(cx))
      {
        // Only direct children of type BSbcSubStation receive the address; deeper descendants are
        // not updated.
        BSbcSubStation[] subStations = getChildren(BSbcSubStation.class);
        for(BSbcSubStation subDevice : subStations)
        {
          // Each sub station gets a new BIpAddress built from the parent's host and port, rather
          // than the parent's own instance.
          subDevice.setIpAddress(new BIpAddress(getIpAddress().getIpAddress(), getIpAddress().getPort()));
        }
      }
    }
      // This check sits outside the isRunning block, so status changes reach the UDP config even
      // when the station is not running.
      if(property.equals(status))
      {
        getUdpConfig().statusUpdate();
      }
    }

  /**
   * Variable for Communication Listener
   */
  private SbcCommListener commListener = null;
}

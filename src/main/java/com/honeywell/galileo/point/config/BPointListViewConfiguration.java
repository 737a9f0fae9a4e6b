/*
 * Declares a Baja component with two properties. configuration holds a BConfigInfo pair of network
 * and point type and starts as BConfigInfo.DEFAULT. networkList holds a BValueList and starts as
 * BValueList.DEFAULT. The annotations describe these properties, and the block between the
 * generated-code markers holds the matching slot constants, getters and setters. Each getter and
 * setter goes through the component's get and set on its slot constant.
 */
package com.honeywell.galileo.point.config;

import javax.baja.batchJob.BValueList;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Property names, types, defaults and flags declared here must match the newProperty calls in the
 * generated block; the networkList flags value reappears as newProperty's first argument.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(
        name = "configuration",
        type = "BConfigInfo",
        defaultValue = "BConfigInfo.DEFAULT"
    ),
    @NiagaraProperty(
        name = "networkList",
        type = "BValueList",
        defaultValue = "BValueList.DEFAULT",
        flags=5
    )
})
public class BPointListViewConfiguration
    extends BComponent {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
// Property "configuration"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code configuration} property.
   * @see #getConfiguration
   * @see #setConfiguration
   */
  public static final Property configuration = newProperty(0, BConfigInfo.DEFAULT, null);
    
  /**
   * Get the {@code configuration} property.
   * @see #configuration
   */
  public BConfigInfo getConfiguration() { return (BConfigInfo)get(configuration); }
    
  /**
   * Set the {@code configuration} property.
   * @see #configuration
   */
  public void setConfiguration(BConfigInfo v) { set(configuration, v, null); }

////////////////////////////////////////////////////////////////
// Property "networkList"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code networkList} property.
   * @see #getNetworkList
   * @see #setNetworkList
   */
  public static final Property networkList = newProperty(5, BValueList.DEFAULT, null);
    
  /**
   * Get the {@code networkList} property.
   * @see #networkList
   */
  public BValueList getNetworkList() { return (BValueList)get(networkList); }
   
  /**
   * Set the {@code networkList} property.
   * @see #networkList
   */
  public void setNetworkList(BValueList v) { set(networkList, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  // Loaded once when the class initialises; getType returns this instance for every component of
  // this class.
  public static final Type TYPE = Sys.loadType(BPointListViewConfiguration.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}

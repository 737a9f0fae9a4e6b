/*
 * The proxy extension of an SBC point: the base memory address of its registers, and the device,
 * network and head station its writes go through.
 */
package com.honeywell.sbc.point;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.BSbcNetwork;
import com.honeywell.sbc.stations.BSbcHeadStation;

import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSbcProxyExt extends BProxyExt {

  public static final Property memoryAddress = newProperty(0, "0", null);
  public String getMemoryAddress() { return getString(memoryAddress); }
  public void setMemoryAddress(String v) { setString(memoryAddress, v, null); }

  public BSbcDevice getBSbcIpDriverDevice() { return (BSbcDevice) getDevice(); }

  public BSbcNetwork getSbcIpDriverNetwork() { return (BSbcNetwork) getNetwork(); }

  /** The head station this point's device is, or sits beneath. */
  public BSbcHeadStation getHeadStation() {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BSbcHeadStation) return (BSbcHeadStation) p;
    return null;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcProxyExt.class);
}

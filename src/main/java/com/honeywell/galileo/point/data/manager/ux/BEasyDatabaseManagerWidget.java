/*
 * A singleton web view that the annotation attaches as an agent on the listed driver networks and
 * on DriverContainer. The browser loads EasyDatabaseManagerWidget.js through it, and that script
 * is tied to the JS build type BEasyDatabaseManagerJsBuild. BIFormFactorMax marks it as a
 * full-size view.
 */
package com.honeywell.galileo.point.data.manager.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Only users holding the RWI permission set on one of these network types see this view.
 */
@NiagaraType(agent = @AgentOn(
        types  = {
                "driver:DriverContainer", "TrendN4:TrendNetwork", "bacnet:BacnetNetwork", "bacnetAws:BacnetAwsNetwork", "bacnetOws:BacnetOwsNetwork",
                "sbc:SbcNetwork", "clCBus:CBusNetwork", "ipcCommBus:IPCNetwork", "mbus:MbusNetwork", "modbusTcp:ModbusTcpNetwork",
                "obixDriver:ObixNetwork", "lonIp:LonIpNetwork", "opc:OpcNetwork", "lonworks:LonNetwork", "modbusTcpSlave:ModbusTcpSlaveNetwork",
                "niagaraDriver:NiagaraNetwork", "clPanelBus:PanelbusNetwork", "clOnboardIO:OnboardIONetwork"},
        requiredPermissions =  "RWI"
))
@NiagaraSingleton
public final class BEasyDatabaseManagerWidget extends BSingleton
        implements BIJavaScript, BIFormFactorMax {

  public static final BEasyDatabaseManagerWidget INSTANCE = new BEasyDatabaseManagerWidget();
  
  // The private constructor keeps INSTANCE as the only object, as BSingleton and @NiagaraSingleton
  // expect.
  private BEasyDatabaseManagerWidget() {
  }


  @Override
  public Type getType() {
    return TYPE;
  }

  // Built once and shared; it pairs the widget module with the build type, so which files that
  // build serves does not change this entry point.
  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://easyDatabaseManager/rc/EasyDatabaseManagerWidget.js"),
          BEasyDatabaseManagerJsBuild.TYPE);

  // The context is ignored, so every user and session gets the same JsInfo.
  @Override
  public JsInfo getJsInfo(Context context) {
    return jsInfo;
  }

  public static final Type TYPE = Sys.loadType(BEasyDatabaseManagerWidget.class);
}

/*
 * A string point whose Set action writes one day's clock value to an SBC device. The ordinal of
 * selectedDayToWrite is added to the proxy's base memory address to choose the register. The value
 * is read from a dynamic slot named "valueForSelectedDay". doSet builds a WriteRegister command,
 * and createSendClockRequestMessage wraps that command in a request addressed to the device's
 * station id, sends it over the head station's UDP comm, and then reports writeOk or writeFail to
 * the proxy extension.
 */
package com.honeywell.sbc.point;

import com.honeywell.sbc.BSbcDevice;
import com.honeywell.sbc.comm.BSbcUdpCommConfig;
import com.honeywell.sbc.message.ISbcMessage;
import com.honeywell.sbc.message.SbcRequestMessage;
import com.honeywell.sbc.message.commands.WriteRegister;
import com.honeywell.sbc.util.SbcUtil;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.util.logging.Level;

import javax.baja.control.BStringPoint;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSbcClock is a type of BStringPoint. 
 * This represents a device point that accepts a String data as value.
 * 
 */

@NiagaraType
@NiagaraAction(
  name = "Set"
)
@NiagaraProperty(
  name = "selectedDayToWrite",
  type = "BEnum",
  defaultValue = "BDynamicEnum.make(-1)"
)
public class BSbcClock extends BStringPoint {
    
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Action "Set"

  /**
   * Slot for the Set action.
   * @see com.honeywell.sbc.point.BSbcClock#Set()
   */
  public void Set() { invoke(Set, null, null); }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the 'selectedDayToWrite' property.
   * @see com.honeywell.sbc.point.BSbcClock#getSelectedDayToWrite
   * @see com.honeywell.sbc.point.BSbcClock#setSelectedDayToWrite
   */
  public static final Property selectedDayToWrite = newProperty(0, BDynamicEnum.make(-1), null);
  
  /**
   * Get the 'selectedDayToWrite' property.
   * @see com.honeywell.sbc.point.BSbcClock#selectedDayToWrite
   */
  public BEnum getSelectedDayToWrite() { return (BEnum)get(selectedDayToWrite); }
  
  /**
   * Set the 'selectedDayToWrite' property.
   * @see com.honeywell.sbc.point.BSbcClock#selectedDayToWrite
   */
  public void setSelectedDayToWrite(BEnum v) { set(selectedDayToWrite, v, null); }

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the 'Set' action.
   * @see com.honeywell.sbc.point.BSbcClock#Set()
   */
  public static final Action Set = newAction(0, null);


  
  
  //endregion Action "Set"

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSbcClock.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  //--------------------------------------------------------------------------------------------------------
  //doSet
  //--------------------------------------------------------------------------------------------------------

  public void doSet()
  {
    // This cast runs outside any try block. A proxy extension that is not a BSbcProxyExt throws
    // ClassCastException here, and writeFail is never called.
    BSbcProxyExt sbcProxyExt = (BSbcProxyExt) getProxyExt();
    // With no proxy extension, the action does nothing and sends no request.
    if (sbcProxyExt != null)
    {
      // The base address is parsed from the proxy's string, so a non-integer throws before the try
      // block below. For example, base "100" with a selected ordinal of 8 gives register 108. The
      // property's default is BDynamicEnum.make(-1), which selects no day: the write fails and
      // nothing is sent.
      if (getSelectedDayToWrite().getOrdinal() < 0)
      {
        sbcProxyExt.writeFail("No day selected to write");
        return;
      }
      int SelectedDayMemoryAddress = Integer.valueOf(sbcProxyExt.getMemoryAddress())+ getSelectedDayToWrite().getOrdinal();
      
      // The value slot is looked up by name and its string form is parsed as a double. A missing
      // slot or a non-numeric text throws here, still outside the try block.
      ISbcMessage writePoint = new WriteRegister(
               SelectedDayMemoryAddress, Double.valueOf(get("valueForSelectedDay").toString()), 2);
      
      // The same slot value is wrapped as a status value so that writeOk can report exactly what
      // was written.
      createSendClockRequestMessage(sbcProxyExt.getBSbcIpDriverDevice(), writePoint, sbcProxyExt, SelectedDayMemoryAddress,  
                                                      BStatusValue.make(get("valueForSelectedDay")));
      
     }
  }
  
  //--------------------------------------------------------------------------------------------------------
  //createSendClockRequestMessage
  //--------------------------------------------------------------------------------------------------------

  private void createSendClockRequestMessage(
    BSbcDevice device, ISbcMessage writePoint, BSbcProxyExt sbcProxyExt,
    int selectedDayMemoryAddress, BStatusValue valueForSelectedDay)
  {
    // Any exception raised while building or sending the request is caught and becomes a writeFail
    // on the proxy, so the action does not propagate send errors.
    try
    {
      BIpAddress ipAddress = device.getIpAddress();
      // A fresh sequence number is taken from the network for each write.
      int nextSeqNo  = sbcProxyExt.getSbcIpDriverNetwork().getSequenceNumber();
      SbcRequestMessage writeReqMsg = new SbcRequestMessage(device.getStationId(), nextSeqNo);
      writeReqMsg.setAddress(ipAddress);
      writeReqMsg.appendPayload(writePoint.getPayload());
      // The response timeout is 3000 milliseconds for this write request.
      writeReqMsg.setResponseTimeOut(3000);
                if(SbcUtil.sbcPointWrite.isLoggable(Level.FINER))
                  SbcUtil.sbcPointWrite.log(Level.FINER, String.format("Sending write request of Memory Address: %s and Station Id: %d", String.valueOf(selectedDayMemoryAddress), 
                      device.getStationId()));
                
      BSbcUdpCommConfig commConfig = sbcProxyExt.getHeadStation().getUdpConfig();
      // The request is sent through the head station's UDP config, so this point needs a head
      // station that owns that config.
      commConfig.comm().sendRequest(writeReqMsg) ;
      // writeOk is reported as soon as sendRequest returns without throwing; this method does not
      // examine any response.
      sbcProxyExt.writeOk(valueForSelectedDay);
      if(SbcUtil.sbcPointWrite.isLoggable(Level.FINER))
                SbcUtil.sbcPointWrite.log(Level.FINER, String.format("Completed write request of Memory Address: %s and Station Id: %d", String.valueOf(selectedDayMemoryAddress), 
                    device.getStationId()));
    }
    catch (Exception exp)
    {
      // writeFail receives the exception message, which can be null for exceptions that carry
      // none.
      sbcProxyExt.writeFail(exp.getMessage());
      if(SbcUtil.sbcPointWrite.isLoggable(Level.FINER))
               SbcUtil.sbcPointWrite.log(Level.FINER," Something went wrong while sending write request ", exp);
    }
  }
}

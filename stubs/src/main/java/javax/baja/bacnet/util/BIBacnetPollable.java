// Stand-in for the host framework's pollable BACnet item: the poll service reads its entries and hands back the values.
package javax.baja.bacnet.util;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.status.BStatus;
import javax.baja.sys.Context;

public interface BIBacnetPollable
{
  int getPollableType();
  BPollFrequency getPollFrequency();
  BBacnetDevice device();
  PollListEntry[] getPollListEntries();
  void fromEncodedValue(byte[] encodedValue, BStatus status, Context cx);
  void readFail(String failureMsg);
}

// Stand-in for the host framework's console recipient (alarm:ConsoleRecipient): the alarm console reads its linked classes' records from the alarm database.
package com.tridium.alarm;

import java.util.ArrayList;
import java.util.List;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConsoleRecipient
  extends BAlarmRecipient
{
  public static final Type TYPE = Sys.loadType(BConsoleRecipient.class);

  public Type getType() { return TYPE; }

  /** The records this console was handed since the station started. */
  public synchronized List<BAlarmRecord> getReceived() { return new ArrayList<>(received); }

  public synchronized void handleAlarm(BAlarmRecord record) { received.add(record); }

  private final List<BAlarmRecord> received = new ArrayList<>();
}

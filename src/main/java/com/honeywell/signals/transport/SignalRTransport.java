/*
 * Delivery channel a SignalRConnection sends through and closes; serializable, as the connection
 * holding it is.
 */
package com.honeywell.signals.transport;

import com.honeywell.signals.message.SignalRMessage;

import java.io.IOException;
import java.io.Serializable;

public interface SignalRTransport extends Serializable
{
    String getConnectionId();
    void send(SignalRMessage msg) throws IOException;
    boolean isEof();
    void close();
}

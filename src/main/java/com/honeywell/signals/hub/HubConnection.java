/*
 * Wraps a transport connection so that hub code can read its id and push a message to it, with
 * IOException left for the caller to handle.
 */
package com.honeywell.signals.hub;

import com.honeywell.signals.message.SignalRMessage;
import com.honeywell.signals.transport.SignalRConnection;

import java.io.IOException;

public class HubConnection
{
    public HubConnection(SignalRConnection connection)
    {
        this.connection = connection;
    }

    public String getConnectionId()
    {
        return this.connection.getConnectionId();
    }

    /**
     * Delegates straight to the transport, so any IOException it throws reaches the caller
     * unchanged.
     */
    public void send(SignalRMessage message)
        throws IOException
    {
        this.connection.send(message);
    }

    private final SignalRConnection connection;
}

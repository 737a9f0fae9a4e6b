/*
 * Defines the contract through which transport code reaches the running service: read its
 * configuration and hubs, report an aborted connection, and register or unregister a persistent
 * connection for heartbeats.
 */
package com.honeywell.signals;

import com.honeywell.signals.hub.BHubFolder;
import com.honeywell.signals.transport.SignalRConnection;

public interface SignalService {

    BSignalConfiguration getConfig();

    BHubFolder getHubs();

    /**
     * Called when the connection with the given id was aborted.
     */
    void connectionAborted(String connectionId);

    // keep hold of persistent connections for heartbeating
    void startKeepAliveForConnection(SignalRConnection conn);
    void stopKeepAliveForConnection(SignalRConnection conn);

}

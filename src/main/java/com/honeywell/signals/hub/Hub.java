/*
 * Contract of a SignalR hub as the service, the servlet, the hub folder and the client and group
 * collections use it: its name, a client call of one of its methods, and its connections.
 */
package com.honeywell.signals.hub;

import javax.baja.sys.Context;

public interface Hub
{
    String getHubName();

    MethodInvocationResult invokeHubMethod(String name, String args, Context context);

    void addClientConnection(HubConnection connection);

    boolean removeConnectionById(String connectionId);

    HubClientCollection clients();

    HubGroupCollection groups();
}

/*
 * Fans a named method call out to connected hub clients, picked by all, by id list, by group, or
 * by everyone but the caller. Connections live in one map keyed by connection id. Every read and
 * write of that map happens under a private lock, so broadcasts and add/remove calls never
 * interleave. Group membership comes from the GroupCollection, and the ids it returns are mapped
 * back to connections here. Each target gets its own InvocationMsg carrying the hub name, the
 * method and the arguments. A send that throws is logged and skipped, so one bad client does not
 * stop delivery to the rest.
 */
package com.honeywell.signals.hub;

import com.honeywell.signals.message.InvocationMsg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class HubClients implements HubClientCollection
{
    /**
     * The hub supplies the name stamped on every message and log line; groups resolves group names
     * to connection ids.
     */
    public HubClients(Hub hub, GroupCollection groups)
    {
        this.hub = hub;
        this.groups = groups;
        this.clientConnections = new HashMap<>();
    }

    /**
     * Sends are made while the lock is held, so addClientConnection and removeClientConnection
     * wait until the whole broadcast has finished.
     */
    public void all(String method, Object... args)
    {
        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine(String.format("Hub \"%s\" notifying method \"%s\" on all clients", hub.getHubName(), method));
        }
        synchronized (lock) {
            clientConnections.forEach((id, conn) -> {
                if (conn != null) invokeClient(conn, method, args);
            });
        }
    }

    /**
     * Ids with no registered connection are skipped silently. For example, if ["a", "b"] is passed
     * and only "a" is registered, only "a" is invoked.
     */
    public void clients(Collection<String> connectionIds, String method, Object... args)
    {
        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine(String.format("Hub \"%s\" notifying method \"%s\" on clients %s.",
                hub.getHubName(), method, connectionIds.stream().collect(Collectors.joining(", "))));
        }
        synchronized (lock) {
            connectionIds.forEach((id) -> {
                if (clientConnections.containsKey(id)) {
                    HubConnection conn = clientConnections.get(id);
                    if (conn != null) invokeClient(conn, method, args);
                }
            });
        }
    }

    /**
     * Does nothing when the id is not registered; no error reaches the caller.
     */
    public void client(String connectionId, String method, Object... args)
    {
        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine(String.format("Hub \"%s\" notifying method \"%s\" on client %s.",
                hub.getHubName(), method, connectionId));
        }
        synchronized (lock) {
            if (clientConnections.containsKey(connectionId)) {
                HubConnection conn = clientConnections.get(connectionId);
                if (conn != null) invokeClient(conn, method, args);
            }
        }

    }

    /**
     * The caller's id comes from the context's connectionId facet. If that facet is absent the id
     * is null, no key equals it, and every client is invoked.
     */
    public void others(HubInvokeContext context, String method, Object... args)
    {
        String connectionId = context.getConnectionId();

        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine(String.format("Hub \"%s\" notifying method \"%s\" on all clients, except for %s.",
                hub.getHubName(), method, connectionId));
        }

        synchronized (lock) {
            clientConnections.forEach((id, conn) -> {
                if (!id.equals(connectionId) && conn != null) {
                    invokeClient(conn, method, args);
                }
            });
        }
    }

    /**
     * The group's ids are read before the lock is taken, so a client that joins or leaves the
     * group meanwhile may or may not receive this call.
     */
    public void group(String groupName, String method, Object... args)
    {
        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine(String.format("Hub \"%s\" notifying method \"%s\" on all clients in group %s",
                hub.getHubName(), method, groupName));
        }
        Collection<String> ids = groups.getAllConnectionIdsInGroup(groupName);
        synchronized (lock) {
            getClientsFromConnectionIds(ids).forEach(conn -> {
                if (conn != null) invokeClient(conn, method, args);
            });
        }
    }

    public void othersInGroup(HubInvokeContext context, String groupName, String method, Object... args)
    {
        String connectionId = context.getConnectionId();

        if (LOG.isLoggable(Level.FINE))
        {
            LOG.fine(String.format("Hub \"%s\" notifying method \"%s\" on all clients in group %s, except for %s.",
                hub.getHubName(), method, groupName, connectionId));
        }

        // The caller is filtered out by the group collection itself, so the result here holds only
        // the other members.
        Collection<String> ids = groups.getFilteredConnectionIdsInGroup(groupName, id -> !id.equals(connectionId));
        synchronized (lock) {
            getClientsFromConnectionIds(ids).forEach(conn -> {
                if (conn != null) invokeClient(conn, method, args);
            });
        }
    }

    /**
     * Keeps one entry per input id and uses null for ids that have no connection, so callers must
     * skip nulls, as every caller here does. Must be called with the lock held because it reads
     * the map.
     */
    private Collection<HubConnection> getClientsFromConnectionIds(Iterable<String> connectionIds)
    {
        List<HubConnection> connections = new ArrayList<>();
        for(String id : connectionIds)
        {
            if (clientConnections.containsKey(id)) connections.add(clientConnections.get(id));
            else connections.add(null);
        }
        return connections;
    }

    /**
     * One message is built per target rather than shared across targets.
     */
    private void invokeClient(HubConnection conn, String method, Object[] args)
    {
        try
        {
            InvocationMsg msg = new InvocationMsg(hub.getHubName(), method, args);
            conn.send(msg);
        }
        catch (Exception e)
        {
            // The failure is only logged at INFO, and the other clients in the same broadcast are
            // still invoked.
            if (LOG.isLoggable(Level.INFO))
            {
                LOG.log(Level.INFO, String.format(
                    "Failed to invoke hub method \"%s\" on client %s.",
                    method, conn.getConnectionId()), e);
            }
        }
    }

    /**
     * A second connection with an already registered id replaces the first one in the map.
     */
    public void addClientConnection(HubConnection connection)
    {
        synchronized (lock) {
            clientConnections.put(connection.getConnectionId(), connection);
        }
    }

    /**
     * Returns true only when a connection was actually registered under the id; an unknown id
     * returns false.
     */
    public boolean removeClientConnection(String connectionId)
    {
        boolean removed;
        synchronized (lock) {
            removed = (clientConnections.remove(connectionId) != null);
        }
        return removed;
    }

    private final static Logger LOG = Logger.getLogger("com.honeywell.signals");

    private final Hub hub;
    private final GroupCollection groups;
    /**
     * Keyed by connection id. It is a plain HashMap, so every access must go through lock.
     */
    private final Map<String, HubConnection> clientConnections;
    private final Object lock = new Object();
}

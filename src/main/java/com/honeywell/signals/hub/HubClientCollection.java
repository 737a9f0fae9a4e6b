/*
 * Contract for calling a named client-side method, with arguments, on connected hub clients.
 * Recipients can be everyone, an explicit list of connection IDs, a single connection, everyone
 * except the caller, every member of a named group, or a group minus the caller. The "others"
 * variants take a HubInvokeContext instead of a connection ID so the calling connection can be
 * left out. Hubs expose an instance of this through clients().
 */
package com.honeywell.signals.hub;

import java.util.Collection;

public interface HubClientCollection
{
    /**
     * Invoke a method on all connected clients.
     * @param methodName Method name.
     * @param args Varargs method arguments.
     */
    void all(String methodName, Object... args);

    /**
     * Invoke a method on a collection of clients specified by some criteria.
     * @param connectionIds A collection of connection IDs in which to send notification.
     * @param methodName Method name.
     * @param args Varargs method arguments.
     */
    void clients(Collection<String> connectionIds, String methodName, Object... args);

    /**
     * Invoke a method on one specific client specified by the given connection ID.
     * @param connectionId A single connection ID in which to send notification.
     * @param methodName Method name.
     * @param args Varargs method arguments.
     */
    void client(String connectionId, String methodName, Object... args);

    /**
     * Invoke a method on all OTHER clients besides the client specified by the given connection ID.
     * @param context Hub invocation context.
     * @param methodName Method name.
     * @param args Varargs method arguments.
     */
    void others(HubInvokeContext context, String methodName, Object... args);

    /**
     * Invoke a method on all clients in the given group.
     * @param groupName Name of the group in which to send notification.
     * @param methodName Method name.
     * @param args Varargs method arguments.
     */
    void group(String groupName, String methodName, Object... args);

    /**
     * Invoke a method on all OTHER clients in the given group besides the client specified by the given connection ID.
     * @param context Hub invocation context.
     * @param methodName Method name.
     * @param args Varargs method arguments.
     */
    void othersInGroup(HubInvokeContext context, String groupName, String methodName, Object... args);
}

/*
 * Maps group names to sets of connection IDs for one hub, and guards every access with the map's
 * own monitor. A group is created on first add and deleted by remove once it has no members.
 * Queries return fresh lists, so callers can iterate without holding the lock.
 * removeConnectionIdFromGroups, called when a connection goes away, strips the ID from every group
 * but leaves emptied groups in the map.
 */
package com.honeywell.signals.hub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Encapsulates a collection of Group objects and ensures thread-safe access to them.
 */
public class GroupCollection implements HubGroupCollection
{
    private static final Logger LOG = Logger.getLogger("com.honeywell.signals");

    /**
     * The hub is used only to put its name in log messages.
     */
    private final Hub hub;
    private final Map<String, Group> groups;

    public GroupCollection(Hub hub)
    {
        this.hub = hub;
        this.groups = new HashMap<>();
    }

    @Override
    public void add(String connectionId, String groupName)
    {
        // All methods lock on the map rather than on this, so external code that synchronizes on
        // the collection does not contend with them.
        synchronized (this.groups)
        {
            Group group;

            if (this.groups.containsKey(groupName))
            {
                group = this.groups.get(groupName);
            }
            else
            {
                if (LOG.isLoggable(Level.FINE))
                {
                    LOG.fine(String.format(
                        "Creating new group named \"%s\" for hub \"%s\".",
                        groupName,
                        this.hub.getHubName()
                    ));
                }

                group = new Group(groupName);
                this.groups.put(groupName, group);
            }

            // Adding an ID that is already present has no effect, because membership is a set.
            group.addConnectionId(connectionId);
        }
    }

    @Override
    public void remove(String connectionId, String groupName)
    {
        synchronized (this.groups)
        {
            // Removing from an unknown group is a no-op.
            if (this.groups.containsKey(groupName))
            {
                Group group = this.groups.get(groupName);
                int members = group.removeConnectionId(connectionId);

                // If after removing the only member of a group, the group now has no members, delete the group.
                if (members <= 0)
                {
                    if (LOG.isLoggable(Level.FINE))
                    {
                        LOG.fine(String.format(
                            "Removing group \"%s\" from hub \"%s\" as it no longer has any members.",
                            groupName,
                            this.hub.getHubName()
                        ));
                    }

                    this.groups.remove(groupName);
                }
            }
        }
    }

    /**
     * Returns a copy, and an empty list for an unknown group, so the result never reflects later
     * membership changes.
     */
    Collection<String> getAllConnectionIdsInGroup(String groupName)
    {
        synchronized (this.groups)
        {
            List<String> ids = new ArrayList<>();

            if (this.groups.containsKey(groupName))
            {
                Group group = this.groups.get(groupName);
                ids.addAll(group.connectionIds);
            }

            return ids;
        }
    }

    Collection<String> getFilteredConnectionIdsInGroup(String groupName, Predicate<String> predicate)
    {
        synchronized (this.groups)
        {
            List<String> ids = new ArrayList<>();

            if (this.groups.containsKey(groupName))
            {
                Group group = this.groups.get(groupName);
                // The predicate runs while the lock is held, so it delays every other group
                // operation until it finishes.
                group.connectionIds.stream().filter(predicate).forEach(ids::add);
            }

            return ids;
        }
    }

    void removeConnectionIdFromGroups(String connectionId)
    {
        // Remove connection ID from using one or more groups.
        synchronized (this.groups)
        {
            // Groups emptied here are not deleted; they stay in the map until a later remove on
            // that group.
            for (Group group : this.groups.values())
            {
                group.removeConnectionId(connectionId);
            }
        }
    }

    /**
     * Group has no locking of its own and is only touched while the enclosing map's lock is held.
     */
    private static class Group
    {
        private final String name;
        private final HashSet<String> connectionIds;

        Group(String name)
        {
            this.name = name;
            this.connectionIds = new HashSet<>();
        }

        String getName() { return this.name; }

        /**
         * Add a connection ID to this group.
         * @param id The connection ID to add.
         * @return The number of members in the group after adding the given connection ID.
         */
        int addConnectionId(String id)
        {
            if (!this.connectionIds.contains(id))
            {
                this.connectionIds.add(id);
            }

            return this.connectionIds.size();
        }

        /**
         * Remove a connection ID from this group.
         * @param id The connection ID to remove.
         * @return The number of members in the group after removing the given connection ID.
         */
        int removeConnectionId(String id)
        {
            if (this.connectionIds.contains(id))
            {
                this.connectionIds.remove(id);
            }

            return this.connectionIds.size();
        }
    }
}

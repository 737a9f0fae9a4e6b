/*
 * Contract for adding a connection id to a named group and removing it again.
 */
package com.honeywell.signals.hub;

public interface HubGroupCollection
{
	void add(String connectionId, String groupName);
    
    void remove(String connectionId, String groupName);
}

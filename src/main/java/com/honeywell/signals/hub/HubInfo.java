/*
 * Holds a hub's name and writes it as a one-key JSON object, {"name": ...}, for clients that list
 * hubs.
 */
package com.honeywell.signals.hub;

import com.tridium.json.JSONWriter;

public class HubInfo
{
    public HubInfo(String name)
    {
        this.name = name;
    }

    public String getName() { return this.name; }

    /**
     * The writer must be at a point where a value is expected, because the object is opened and
     * closed here.
     */
    public void writeJson(JSONWriter writer)
    {
        writer.object();
        writer.key("name").value(this.name);
        writer.endObject();
    }

    public String toString()
    {
        return String.format("[HubInfo, name: \"%s\"]", this.name);
    }

    private String name;
}

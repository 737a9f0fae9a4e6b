// Stand-in for the host framework's event buffer: alarm record ids keyed by device, object and process id.
package com.tridium.bacnet.stack.server;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

public class BHashedEventBuffer extends BComponent
{
  static String key(Object device, Object object, long processId)
  {
    return ("k" + device + "_" + object + "_" + processId).replaceAll("[^A-Za-z0-9_]", "_");
  }

  public synchronized void put(String key, BUuid uuid)
  {
    if (get(key) != null) set(key, uuid); else add(key, uuid);
  }

  public synchronized BUuid lookup(String key)
  {
    return get(key) instanceof BUuid ? (BUuid)get(key) : null;
  }

  public synchronized void removeKey(String key)
  {
    Property p = getProperty(key);
    if (p != null) remove(p);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHashedEventBuffer.class);
}

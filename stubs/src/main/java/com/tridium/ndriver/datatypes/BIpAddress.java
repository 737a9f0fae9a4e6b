// Stand-in for the host framework's IP address datatype of its driver toolkit: a host and a UDP/TCP port.
package com.tridium.ndriver.datatypes;

import java.net.InetSocketAddress;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIpAddress extends BStruct
{
  public static final Property ipAddress = newProperty(0, "", null);
  public static final Property port = newProperty(0, 0, null);

  public BIpAddress() {}

  public BIpAddress(String ip, int p)
  {
    setString(ipAddress, ip, null);
    setInt(port, p, null);
  }

  public String getIpAddress() { return getString(ipAddress); }
  public int getPort() { return getInt(port); }

  public InetSocketAddress getInetAddress() { return new InetSocketAddress(getIpAddress(), getPort()); }

  public String toString(javax.baja.sys.Context cx) { return getIpAddress() + ":" + getPort(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIpAddress.class);
}

// Stand-in for the host framework's client side of a fox connection: holds the session of the user who signed in.
package com.tridium.fox.sys;

import com.tridium.fox.session.FoxSession;

public class BFoxClientConnection
{
  public BFoxClientConnection(FoxSession session) { this.session = session; }

  public FoxSession getFoxSession() { return session; }

  private final FoxSession session;
}

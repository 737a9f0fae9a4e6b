// Stand-in for the host framework's fox session: the authenticated user of one fox connection.
package com.tridium.fox.session;

import javax.baja.user.BUser;

public class FoxSession
{
  public FoxSession(BUser user) { this.user = user; }

  public BUser getUser() { return user; }

  public String getUsername() { return user.getUsername(); }

  private final BUser user;
}

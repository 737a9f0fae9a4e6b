// Stand-in for the host framework's box service: keeps the browser-client sessions, one BServerSession child of ssession per signed-in web user.
package com.tridium.box;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBoxService extends BComponent implements BIService
{
  public static final Property ssession = newProperty(Flags.READONLY | Flags.TRANSIENT, new BComponent(), null);

  public BComponent getSsession() { return (BComponent) get(ssession); }

  /** Returns the user's session, adding one first (then naming its user) when the user has none. */
  public synchronized BServerSession openSession(String userName)
  {
    for (BServerSession s : getSsession().getChildren(BServerSession.class))
    {
      if (userName.equals(s.getUserName())) return s;
    }
    BServerSession s = new BServerSession();
    int n = 1;
    while (getSsession().get("session" + n) != null) n++;
    getSsession().add("session" + n, s);
    s.setUserName(userName);
    return s;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoxService.class);
}

// Stand-in for the host framework's box server session: one browser client's session, named by its user.
package com.tridium.box;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BServerSession extends BComponent
{
  public static final Property userName = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public String getUserName() { return getString(userName); }
  public void setUserName(String v) { setString(userName, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BServerSession.class);
}

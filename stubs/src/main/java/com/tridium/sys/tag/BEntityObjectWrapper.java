// Stand-in for the host framework's BEntityObjectWrapper: a row of a tag query seen through a session: the entity and the ord to it.
package com.tridium.sys.tag;

import java.util.Optional;
import javax.baja.naming.BOrd;
import javax.baja.sys.*;

public class BEntityObjectWrapper extends BObject
{
  public BEntityObjectWrapper(BObject entity) { this.entity = entity; }
  public BObject getEntity() { return entity; }
  /** The ord of the entity, when it has one. */
  public Optional<BOrd> getOrdToEntity()
  {
    if (entity instanceof BComponent && ((BComponent)entity).getNavOrd() != null) return Optional.of(((BComponent)entity).getNavOrd());
    return Optional.empty();
  }
  private final BObject entity;
  public static final Type TYPE = Sys.loadType(BEntityObjectWrapper.class);
  public Type getType() { return TYPE; }
}

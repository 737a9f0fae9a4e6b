// Stand-in for the host framework's BACnet action enumeration.
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetAction extends BFrozenEnum
{
  public static final BBacnetAction direct = new BBacnetAction(0);
  public static final BBacnetAction reverse = new BBacnetAction(1);

  private BBacnetAction(int ordinal) { super(ordinal); }

  public static final BBacnetAction DEFAULT = direct;

  public static BBacnetAction make(int ordinal) { return (BBacnetAction)direct.getRange().get(ordinal, false); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAction.class);
}

// Stand-in for the host framework's BACnet binary present value enumeration (inactive, active).
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetBinaryPv extends BFrozenEnum
{
  public static final BBacnetBinaryPv inactive = new BBacnetBinaryPv(0);
  public static final BBacnetBinaryPv active = new BBacnetBinaryPv(1);

  private BBacnetBinaryPv(int ordinal) { super(ordinal); }

  public static final BBacnetBinaryPv DEFAULT = inactive;


  public boolean isActive() { return this == active; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBinaryPv.class);
}

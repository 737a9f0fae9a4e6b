// Stand-in for the host framework's BACnet character set enumeration.
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCharacterSetEncoding extends BFrozenEnum
{
  public static final BCharacterSetEncoding ansiX34 = new BCharacterSetEncoding(0);
  public static final BCharacterSetEncoding ibmMsDbcs = new BCharacterSetEncoding(1);
  public static final BCharacterSetEncoding jisC6226 = new BCharacterSetEncoding(2);
  public static final BCharacterSetEncoding iso10646_UCS4 = new BCharacterSetEncoding(3);
  public static final BCharacterSetEncoding iso10646_UCS2 = new BCharacterSetEncoding(4);
  public static final BCharacterSetEncoding iso8859_1 = new BCharacterSetEncoding(5);

  private BCharacterSetEncoding(int ordinal) { super(ordinal); }

  public static final BCharacterSetEncoding DEFAULT = ansiX34;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCharacterSetEncoding.class);
}

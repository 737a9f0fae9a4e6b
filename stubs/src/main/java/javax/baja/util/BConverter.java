// Stand-in for the host framework's BConverter: turns a bound source value into the value a target property takes.
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BConverter
  extends BStruct
{
  /** Called once with the source and the target before the first convert. */
  public void init(BObject from, BObject to) {}

  /** The value for the target, made from the source. */
  public abstract BObject convert(BObject from, BObject to, Context cx);

  public static final Type TYPE = Sys.loadType(BConverter.class);

  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BValue: an object that can be a property value.
package javax.baja.sys;

public abstract class BValue
  extends BObject
{
  public String toDebugString() { return toString(); }

  public static final Type TYPE = Sys.loadType(BValue.class);

  public Type getType() { return TYPE; }

  /** A copy of this value (the value itself when immutable). */
  public BValue newCopy() { return newCopy(false); }

  public BValue newCopy(boolean exact) { return this; }
}

// Stand-in for the host framework's BNumber: the base of the numeric simples.
package javax.baja.sys;

public abstract class BNumber
  extends BSimple
  implements BINumeric, javax.baja.data.BIDataValue
{
  public abstract double getDouble();

  public int getInt() { return (int) getDouble(); }

  public long getLong() { return (long) getDouble(); }

  public float getFloat() { return (float) getDouble(); }

  public double getNumeric() { return getDouble(); }

  public static final Type TYPE = Sys.loadType(BNumber.class);

  public Type getType() { return TYPE; }
}

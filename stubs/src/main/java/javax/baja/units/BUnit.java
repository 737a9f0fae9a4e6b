// Stand-in for the host framework's BUnit: a unit of measure found by name in a small unit database; it prints as its symbol.
package javax.baja.units;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BUnit extends BSimple
{
  private static final Map<String, BUnit> DATABASE = new LinkedHashMap<>();

  public static final BUnit NULL = new BUnit("null", "");
  public static final BUnit DEFAULT = NULL;

  static
  {
    // Only these units exist in this stub, unlike the framework's BUnit, whose much larger
    // database comes from a file. A unit name that the framework knows but that is missing here
    // throws UnitException from getUnit.
    String[][] units = {
      { "celsius", "\u00b0C" }, { "fahrenheit", "\u00b0F" }, { "kelvin", "K" }, { "millikelvin", "mK" },
      { "percent", "%" }, { "percent relative humidity", "%RH" }, { "parts per million", "ppm" },
      { "milligrams per cubic meter", "mg/m\u00b3" }, { "micrograms per cubic meter", "\u00b5g/m\u00b3" },
      { "millisecond", "ms" }, { "second", "s" }, { "minute", "min" }, { "hour", "h" }, { "day", "d" },
      { "pascal", "Pa" }, { "kilowatt", "kW" }, { "kilowatt hour", "kWh" }, { "volt", "V" }, { "ampere", "A" },
      { "liters per second", "l/s" }, { "cubic meters per hour", "m\u00b3/h" }, { "pounds per square inch", "psi" }
    };
    for (String[] u : units) DATABASE.put(u[0], new BUnit(u[0], u[1]));
  }

  /** Finds a unit by name; throws UnitException when the database holds no such unit. */
  public static BUnit getUnit(String name)
  {
    if (name == null || name.equals("null") || name.isEmpty()) return NULL;
    BUnit unit = DATABASE.get(name);
    if (unit == null) throw new UnitException("Unknown unit: " + name);
    return unit;
  }

  private BUnit(String name, String symbol)
  {
    this.name = name;
    this.symbol = symbol;
  }

  public String getUnitName() { return name; }
  public String getSymbol() { return symbol; }

  public boolean isNull() { return this == NULL; }

  @Override
  public boolean equals(Object obj) { return obj instanceof BUnit && ((BUnit) obj).name.equals(name); }

  @Override
  public int hashCode() { return name.hashCode(); }

  @Override
  public String toString() { return toString(null); }

  @Override
  public String toString(Context cx) { return symbol; }

  @Override
  public void encode(DataOutput out) throws IOException { out.writeUTF(name); }

  @Override
  public BObject decode(DataInput in) throws IOException { return getUnit(in.readUTF()); }

  @Override
  public String encodeToString() throws IOException { return name; }

  @Override
  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      return getUnit(s.trim());
    }
    catch (UnitException e)
    {
      throw new IOException(e.getMessage());
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnit.class);

  private final String name;
  private final String symbol;
}

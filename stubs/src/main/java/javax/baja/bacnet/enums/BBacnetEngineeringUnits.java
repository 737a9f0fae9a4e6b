// Stand-in for the host framework's BACnet engineering units: a unit code with the station unit of the codes the stand-in's unit table holds.
package javax.baja.bacnet.enums;

import java.util.HashMap;
import java.util.Map;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public final class BBacnetEngineeringUnits extends BSimple
{
  /** BACnet unit codes (ASHRAE 135) of the units in the stand-in's unit table. */
  private static final Map<Integer, String> UNITS = new HashMap<>();
  static
  {
    Object[][] t = { { 62, "celsius" }, { 64, "fahrenheit" }, { 63, "kelvin" }, { 98, "percent" },
      { 29, "percent relative humidity" }, { 96, "parts per million" }, { 159, "millisecond" }, { 73, "second" },
      { 72, "minute" }, { 71, "hour" }, { 70, "day" }, { 53, "pascal" }, { 48, "kilowatt" }, { 19, "kilowatt hour" },
      { 5, "volt" }, { 3, "ampere" }, { 87, "liters per second" }, { 135, "cubic meters per hour" }, { 56, "pounds per square inch" } };
    for (Object[] u : t) UNITS.put((Integer) u[0], (String) u[1]);
  }

  public static BBacnetEngineeringUnits make(int code) { return new BBacnetEngineeringUnits(code); }

  private BBacnetEngineeringUnits(int code) { this.code = code; }

  public int getOrdinal() { return code; }

  /** The station unit of this code; NULL for a code without one (95 is no-units). */
  public BUnit getNiagaraUnits()
  {
    String n = UNITS.get(code);
    return n == null ? BUnit.NULL : BUnit.getUnit(n);
  }

  public boolean equals(Object o) { return o instanceof BBacnetEngineeringUnits && ((BBacnetEngineeringUnits) o).code == code; }
  public int hashCode() { return code; }
  public String encodeToString() { return String.valueOf(code); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }
  public String toString(Context cx) { return getNiagaraUnits().isNull() ? String.valueOf(code) : getNiagaraUnits().getUnitName(); }

  private final int code;
  public static final BBacnetEngineeringUnits DEFAULT = new BBacnetEngineeringUnits(95);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetEngineeringUnits.class);
}

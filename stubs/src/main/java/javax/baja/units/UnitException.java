// Stand-in for the host framework's UnitException: thrown when a unit name is not in the unit database.
package javax.baja.units;

public class UnitException extends RuntimeException
{
  public UnitException(String message)
  {
    super(message);
  }
}

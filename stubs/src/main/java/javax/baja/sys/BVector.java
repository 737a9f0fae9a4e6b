// Stand-in for the host framework's BVector: a component that holds an ordered list of dynamic properties.
package javax.baja.sys;

public class BVector
  extends BComponent
{
  public static final Type TYPE = Sys.loadType(BVector.class);

  public Type getType() { return TYPE; }

  public int size() { return getDynamicPropertiesArray().length; }

  public BValue get(int index) { return get(getDynamicPropertiesArray()[index]); }
}

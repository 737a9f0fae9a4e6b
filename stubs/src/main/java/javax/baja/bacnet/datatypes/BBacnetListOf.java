// Stand-in for the host framework's BACnet list: its elements are the component's dynamic properties.
package javax.baja.bacnet.datatypes;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetListOf extends BComponent implements BIBacnetDataType
{
  public BBacnetListOf() {}
  public BBacnetListOf(Type elementType) { this.elementType = elementType; }
  private Type elementType;
  public Type getElementType() { return elementType; }

  public void addListElement(BValue v, javax.baja.sys.Context cx) { add("element" + (getDynamicPropertiesArray().length + 1), v.newCopy(), 0, null, cx); }
  public boolean contains(BValue v) { return getElements().contains(v); }

  public List<BValue> getElements()
  {
    List<BValue> l = new ArrayList<>();
    for (Property p : getDynamicPropertiesArray()) l.add(get(p));
    return l;
  }

  public void setElements(List<BValue> l)
  {
    removeAll();
    int i = 1;
    for (BValue v : l) add("element" + (i++), v.newCopy());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetListOf.class);
}

// Stand-in for the host framework's BACnet list: its elements are the component's dynamic properties.
package javax.baja.bacnet.datatypes;

import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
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

  public List<BValue> getElements() { return BBacnetArray.elementsOf(this); }

  public void setElements(List<BValue> l) { BBacnetArray.setElementsOf(this, l); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetListOf.class);
}

// Stand-in for the host framework's BACnet array: its elements are the component's dynamic properties, in order.
package javax.baja.bacnet.datatypes;

import com.tridium.bacnet.asn.AsnInputStream;
import java.util.ArrayList;
import java.util.List;
import javax.baja.bacnet.io.AsnException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class BBacnetArray extends BComponent implements BIBacnetDataType
{
  public BBacnetArray() {}
  public BBacnetArray(BTypeSpec spec) { arrayTypeSpec = spec; }

  public BTypeSpec getArrayTypeSpec() { return arrayTypeSpec; }
  public void setArrayTypeSpec(BTypeSpec spec) { arrayTypeSpec = spec; }

  public int getSize() { return getDynamicPropertiesArray().length; }

  /** Element at a 1-based BACnet index. */
  public BValue getElement(int index) { return get(getDynamicPropertiesArray()[index - 1]); }

  public List<BValue> getElements() { return elementsOf(this); }

  public void setElements(List<BValue> l) { setElementsOf(this, l); }

  /** The dynamic properties' values, in order (the elements of an array or list). */
  static List<BValue> elementsOf(BComponent c)
  {
    List<BValue> l = new ArrayList<>();
    for (Property p : c.getDynamicPropertiesArray()) l.add(c.get(p));
    return l;
  }

  /** Replaces the dynamic properties by copies of the values, named element1, element2 and on. */
  static void setElementsOf(BComponent c, List<BValue> l)
  {
    c.removeAll();
    int i = 1;
    for (BValue v : l) c.add("element" + (i++), v.newCopy());
  }

  public void readAsn(AsnInputStream in) throws AsnException
  {
    List<BValue> l = new ArrayList<>();
    while (in.available()) l.add(in.next());
    setElements(l);
  }

  private BTypeSpec arrayTypeSpec;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetArray.class);
}

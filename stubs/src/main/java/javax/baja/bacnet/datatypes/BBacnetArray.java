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

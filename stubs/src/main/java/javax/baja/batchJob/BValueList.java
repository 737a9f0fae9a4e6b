// Stand-in for the host framework's value list: an immutable list of values, encoded as one "typeSpec=value" entry per line.
package javax.baja.batchJob;

import java.io.IOException;
import java.util.Arrays;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BValueList extends BSimple
{
  public static final BValueList DEFAULT = new BValueList(new BValue[0]);

  /** A new list holding the values of the given list followed by the value. */
  public static BValueList add(BValueList list, BValue value)
  {
    BValue[] values = Arrays.copyOf(list.values, list.values.length + 1);
    values[list.values.length] = value;
    return new BValueList(values);
  }

  public BValue[] toArray() { return values.clone(); }

  public String encodeToString() throws IOException
  {
    StringBuilder sb = new StringBuilder();
    for (BValue v : values)
    {
      if (sb.length() > 0) sb.append('\n');
      sb.append(v.getType().getTypeSpec()).append('=').append(((BSimple) v).encodeToString());
    }
    return sb.toString();
  }

  public BObject decodeFromString(String s) throws IOException
  {
    if (s.isEmpty()) return DEFAULT;
    String[] lines = s.split("\n");
    BValue[] values = new BValue[lines.length];
    for (int i = 0; i < lines.length; i++)
    {
      int eq = lines[i].indexOf('=');
      BSimple type = (BSimple) Sys.getType(lines[i].substring(0, eq)).getInstance();
      values[i] = (BValue) type.decodeFromString(lines[i].substring(eq + 1));
    }
    return new BValueList(values);
  }

  private BValueList(BValue[] values) { this.values = values; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueList.class);

  private final BValue[] values;
}

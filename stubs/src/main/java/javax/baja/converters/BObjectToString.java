// Stand-in for the host framework's object-to-text converter: formats the source with its format pattern.
package javax.baja.converters;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BConverter;
import javax.baja.util.BFormat;

public class BObjectToString extends BConverter
{
  public static final Property format = newProperty(0, BFormat.make("%.%"), null);
  public BFormat getFormat() { return (BFormat)get(format); }
  public void setFormat(BFormat v) { set(format, v, null); }

  public BObject convert(BObject from, BObject to, Context cx) { return BString.make(getFormat().format(from, cx)); }

  public static final Type TYPE = Sys.loadType(BObjectToString.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's wire sheet view (a desktop view; nothing is drawn here).
package javax.baja.wiresheet;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWireSheet extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWireSheet.class);
}

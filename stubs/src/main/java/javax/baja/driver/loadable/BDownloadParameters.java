// Stand-in for the host framework's download action argument: whether the download recurses into children.
package javax.baja.driver.loadable;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDownloadParameters extends BStruct
{
  public static final Property recursive = newProperty(0, true, null);

  public BDownloadParameters() {}
  public BDownloadParameters(boolean recursive) { setRecursive(recursive); }

  public boolean getRecursive() { return getBoolean(recursive); }
  public void setRecursive(boolean v) { setBoolean(recursive, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDownloadParameters.class);
}

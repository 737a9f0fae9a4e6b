// Stand-in for the host framework's BHtmlFile: an HTML file.
package javax.baja.file.types.text;


import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHtmlFile
  extends BTextFile
{
  public BHtmlFile() {}

  public BHtmlFile(BIFileStore store) { super(store); }

  public static final Type TYPE = Sys.loadType(BHtmlFile.class);

  public Type getType() { return TYPE; }
}

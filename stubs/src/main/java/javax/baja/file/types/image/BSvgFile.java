// Stand-in for the host framework's BSvgFile: an SVG image file.
package javax.baja.file.types.image;


import javax.baja.file.BIFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSvgFile
  extends BImageFile
{
  public BSvgFile() {}

  public BSvgFile(BIFileStore store) { super(store); }

  public static final Type TYPE = Sys.loadType(BSvgFile.class);

  public Type getType() { return TYPE; }
}

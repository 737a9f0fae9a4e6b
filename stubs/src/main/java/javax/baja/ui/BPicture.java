// Stand-in for the host framework's BPicture: picture widget that holds its image
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.enums.*;

public class BPicture extends BWidget
{
  public static final Property image = newProperty(0, BImage.NULL, null);
  public static final Property halign = newProperty(0, BHalign.center, null);
  public static final Property valign = newProperty(0, BValign.center, null);
  public BPicture() {}
  public BPicture(BImage img) { setImage(img); }
  public BImage getImage() { return (BImage)get(image); }
  public void setImage(BImage v) { set(image, v == null ? BImage.NULL : v, null); }
  public BHalign getHalign() { return (BHalign)get(halign); }
  public void setHalign(BHalign v) { set(halign, v, null); }
  public BValign getValign() { return (BValign)get(valign); }
  public void setValign(BValign v) { set(valign, v, null); }
  public static final Type TYPE = Sys.loadType(BPicture.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BImage: image value named by the ord of its file; its size is read from the file when asked
package javax.baja.gx;

import java.io.InputStream;
import javax.baja.naming.BOrd;
import javax.baja.sys.*;

public class BImage extends BSimple
{
  public static BImage make(String ord) { return ord == null || ord.isEmpty() ? NULL : new BImage(ord); }
  public static BImage make(BOrd ord) { return ord == null || ord.isNull() ? NULL : new BImage(ord.toString()); }
  public static BImage make(BIcon icon) { return icon == null ? NULL : make(icon.encodeToString()); }
  public static BImage make(byte[] bytes) { BImage i = new BImage(""); i.bytes = bytes; return i; }
  protected BImage(String ord) { this.ord = ord; }
  public boolean isNull() { return ord.isEmpty() && bytes == null; }
  /**
   * Always loaded and sync does nothing here; the real class can load asynchronously.
   */
  public boolean isLoaded() { return true; }
  public void sync() {}
  public BOrd getOrd() { return BOrd.make(ord); }
  public double getWidth() { load(); return w; }
  public double getHeight() { load(); return h; }
  public Size getSize() { load(); return new Size(w, h); }
  private void load()
  {
    if (w >= 0) return;
    w = 0; h = 0;
    try
    {
      java.awt.image.BufferedImage img = null;
      if (bytes != null) img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
      else if (ord.startsWith("module://"))
      {
        try (InputStream in = BImage.class.getClassLoader().getResourceAsStream(ord.substring(9))) { if (in != null) img = javax.imageio.ImageIO.read(in); }
      }
      if (img != null) { w = img.getWidth(); h = img.getHeight(); }
    }
    catch (Exception e) { w = 0; h = 0; }
  }
  public boolean equals(Object o) { return o instanceof BImage && ((BImage)o).ord.equals(ord) && ((BImage)o).bytes == bytes; }
  public int hashCode() { return ord.hashCode(); }
  public String encodeToString() { return ord; }
  public BObject decodeFromString(String s) { return make(s); }
  private final String ord;
  private byte[] bytes;
  private double w = -1, h = -1;
  public static final BImage NULL = new BImage("");
  public static final BImage DEFAULT = NULL;
  /** The ords this image is made of: its one ord. */
  public javax.baja.naming.BOrdList getOrdList() { return isNull() || ord.isEmpty() ? javax.baja.naming.BOrdList.NULL : javax.baja.naming.BOrdList.make(new BOrd[] { BOrd.make(ord) }); }
  public javax.baja.naming.BOrdList getAbsoluteOrdList() { return getOrdList(); }
  public boolean isDimensionsLoaded() { return true; }
  public static final Type TYPE = Sys.loadType(BImage.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's AwtEnv: makes AWT memory images and the gx graphics that draw on them.
package com.tridium.gx.awt;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import com.tridium.gx.GxEnv;

public class AwtEnv
  extends GxEnv
{
  public static final AwtEnv INSTANCE = new AwtEnv();

  public BufferedImage makeBufferedImage(double w, double h)
  {
    return new BufferedImage(Math.max(1, (int)Math.ceil(w)), Math.max(1, (int)Math.ceil(h)), BufferedImage.TYPE_INT_ARGB);
  }

  public AwtGraphics makeGraphics(Graphics2D g) { return new AwtGraphics(g); }

  public static void makeHighQuality(Graphics2D g)
  {
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
  }
}

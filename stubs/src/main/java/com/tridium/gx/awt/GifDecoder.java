// Stand-in for the host framework's GifDecoder: decodes a GIF (its first frame) with ImageIO, scaled when a scale is given.
package com.tridium.gx.awt;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.baja.gx.BTransform;
import javax.imageio.ImageIO;

public class GifDecoder
{
  public void decode(byte[] buf, BTransform.Scale scale) throws Exception
  {
    BufferedImage img = ImageIO.read(new ByteArrayInputStream(buf));
    if (img == null) throw new IllegalArgumentException("not a GIF image");
    image = scale == null ? img : img.getScaledInstance((int)(img.getWidth() * scale.getX()), (int)(img.getHeight() * scale.getY()), Image.SCALE_SMOOTH);
  }

  public Image getImage() { return image; }

  public ImageAnimator getAnimator() { return null; }

  private Image image;
}

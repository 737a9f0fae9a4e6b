/*
 * The AWT backend of BEasyPicture, loaded by name when AWT is present: keeps a peer of the
 * picture's plain (decrypted) image, with its native size, and draws it at the picture's scale
 * and offsets.
 */
package com.honeywell.galileo.kitpx.widgets;

import com.honeywell.galileo.kitpx.util.KitpxUtils;
import com.tridium.gx.ImagePeer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.imageio.ImageIO;

public class AwtEasyPictureImpl
  implements BEasyPicture.IEasyPictureImpl
{
  /**
   * Takes the first two width or height attributes of the svg start tag and captures only their
   * leading digits and dots. For <svg width="120px" height="40">, group 1 is width, group 2 is
   * 120, group 3 is height and group 4 is 40. Both attributes must be present for a match.
   */
  private static final Pattern SVG_SIZE =
    Pattern.compile("<svg[^>]*?\\s(width|height)=\"([0-9.]+)[^\"]*\"[^>]*?\\s(width|height)=\"([0-9.]+)");

  public AwtEasyPictureImpl(BEasyPicture picture)
  {
    this.picture = picture;
  }

  @Override
  public void resetPeer()
  {
    // With the peer dropped, the next ensurePeer or paint reads and decodes the image file again.
    peer = null;
  }

  @Override
  public ImagePeer ensurePeer()
  {
    // The peer is built once and then reused, so the file is not read and decrypted on every
    // paint.
    if (peer == null)
    {
      peer = new Peer(picture.getImage());
    }
    return peer;
  }

  @Override
  public boolean paint(Graphics g)
  {
    Peer p = (Peer) ensurePeer();
    // While the image has no known size, nothing is drawn and false is returned.
    if (!p.isLoaded())
    {
      return false;
    }
    // With no scale transform the factor is 1 and the image keeps its native size. For example, a
    // 100 by 50 image with scale (2, 0.5) is drawn at (dx, dy) as 200 by 25.
    double sx = picture.transScale == null ? 1 : picture.transScale.getX();
    double sy = picture.transScale == null ? 1 : picture.transScale.getY();
    g.drawImage(p.plain, picture.dx, picture.dy, p.width * sx, p.height * sy);
    return true;
  }

  /** The loaded plain image and its native size. */
  private static final class Peer implements ImagePeer
  {
    Peer(BImage image)
    {
      try
      {
        byte[] bytes = KitpxUtils.getPlainBytesOfImageObject(image);
        plain = BImage.make(bytes);
        // For an SVG, the size comes from its width and height attributes. Other formats are
        // decoded with ImageIO only to read their pixel size.
        if (KitpxUtils.isSvg(image))
        {
          Matcher m = SVG_SIZE.matcher(new String(bytes, StandardCharsets.UTF_8));
          if (m.find())
          {
            // The first captured attribute name decides which number is the width, so either
            // attribute order gives the same result.
            width = Double.parseDouble(m.group(1).equals("width") ? m.group(2) : m.group(4));
            height = Double.parseDouble(m.group(1).equals("width") ? m.group(4) : m.group(2));
            loaded = true;
          }
        }
        else
        {
          // ImageIO.read returns null for a format it cannot decode, and the peer then stays
          // unloaded.
          BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
          if (img != null)
          {
            width = img.getWidth();
            height = img.getHeight();
            loaded = true;
          }
        }
      }
      catch (Exception ex)
      {
        // Any failure, such as an unreadable file or a number that does not parse, leaves loaded
        // false and is logged only at FINE.
        KitpxUtils.checkAndLogError(Level.FINE, ex);
      }
    }

    @Override public double getWidth() { return width; }
    @Override public double getHeight() { return height; }
    @Override public boolean isDimensionsLoaded() { return loaded; }
    @Override public boolean isLoaded() { return loaded; }
    @Override public boolean animate() { return false; }

    private BImage plain = BImage.NULL;
    private double width;
    private double height;
    /**
     * Set only once a size has been found. Both isLoaded and isDimensionsLoaded report this flag.
     */
    private boolean loaded;
  }

  private final BEasyPicture picture;
  private Peer peer;
}

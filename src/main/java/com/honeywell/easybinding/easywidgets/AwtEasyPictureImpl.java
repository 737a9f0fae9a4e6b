/*
 * The AWT backend of BEasyPicture, loaded by name when AWT is present: its peer is the picture's
 * image fetched (and decrypted when the picture says it is encrypted) through EasyImageManager,
 * drawn at the picture's scale and offsets.
 */
package com.honeywell.easybinding.easywidgets;

import com.honeywell.easybinding.util.KitpxUtils;
import com.tridium.gx.ImagePeer;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;

public class AwtEasyPictureImpl
  implements BEasyPicture.IEasyPictureImpl
{
  public AwtEasyPictureImpl(BEasyPicture picture)
  {
    this.picture = picture;
  }

  @Override
  public void resetPeer()
  {
    peer = null;
  }

  @Override
  public ImagePeer ensurePeer()
  {
    if (peer == null)
    {
      peer = new EasyAwtImagePeer(EasyImageManager.fetchImageData(picture.getImage(), null, picture.getEncrypted()));
    }
    return peer;
  }

  @Override
  public boolean paint(Graphics g)
  {
    EasyAwtImagePeer p = (EasyAwtImagePeer)ensurePeer();
    if (!p.isLoaded() || p.image() == null)
    {
      return false;
    }
    double sx = picture.transScale == null ? 1 : picture.transScale.getX();
    double sy = picture.transScale == null ? 1 : picture.transScale.getY();
    BImage plain = KitpxUtils.getPlainImageOfBytes(picture.getImage());
    g.drawImage(plain, picture.dx, picture.dy, p.getWidth() * sx, p.getHeight() * sy);
    return true;
  }

  private final BEasyPicture picture;
  private EasyAwtImagePeer peer;
}

/*
 * A label whose image is stored as encrypted bytes. Before each paint, icon paint, animation and
 * size computation, it replaces the image property with the decoded image from KitpxUtils, so the
 * base label always draws plain content. The encrypted original is kept in the hidden
 * encryptedImagePath property, which computePreferredSize fills from the image. Decoding then
 * always starts from that stored copy, so later layouts can decode again.
 */
package com.honeywell.galileo.kitpx.widgets;

import com.honeywell.galileo.kitpx.util.KitpxUtils;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;

/**
 * Similar to the {@link BEasyPicture} BEasyLabel provides a convenient access to the encrypted svg.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "encryptedImagePath", type = "BImage", flags = Flags.HIDDEN, defaultValue = "BImage.NULL"),
    @NiagaraProperty(name = "encrypted", type = "BBoolean", flags = Flags.SUMMARY, defaultValue = "BBoolean.TRUE")
  }
)
public class BEasyLabel extends BLabel
{
  public BEasyLabel()
  {
    // Starts at 100 x 100 while keeping the current position, like BEasyPicture.
    setLayout(BLayout.makeAbs(getLayout().getX(), getLayout().getY(), 100, 100));
  }

  @Override
  public void paint(Graphics g)
  {
    // Decodes whatever the image property currently holds before the base label draws it; a NULL
    // image is left alone.
    if (!getImage().equals(BImage.NULL))
    {
      this.setImage(KitpxUtils.getPlainImageOfBytes(getImage()));
    }
    super.paint(g);

  }

  @Override
  protected void paintIcon(Graphics g, BImage bImage, double x, double y)
  {
    // Same decode step for the icon path, since the base label may paint the icon separately from
    // paint().
    if (!getImage().equals(BImage.NULL))
    {
      this.setImage(KitpxUtils.getPlainImageOfBytes(getImage()));
    }
    super.paintIcon(g, bImage, x, y);
  }

  @Override
  public void animate()
  {
    // Decodes before animation, so the base label animates the plain image.
    if (!getImage().equals(BImage.NULL))
    {
      this.setImage(KitpxUtils.getPlainImageOfBytes(getImage()));
    }
    super.animate();
  }

  @Override
  public void computePreferredSize()
  {
    if (!getImage().equals(BImage.NULL))
    {
      // Stores a copy of the image as the encrypted source the first time, or again whenever the
      // current image carries ords. The copy comes from newCopy so it stays separate from the
      // image property that is about to be overwritten.
      if (getEncryptedImagePath().equals(BImage.NULL) || getImage().getOrdList().size() > 0)
      {
        this.setEncryptedImagePath((BImage) getImage().newCopy());
      }
      // Decodes from the stored encrypted copy, not from the current image. Repeated layouts
      // therefore start from the same source.
      this.setImage(KitpxUtils.getPlainImageOfBytes(getEncryptedImagePath()));
    }
    super.computePreferredSize();
  }

//region Properties

  /**
   * Slot for the <code>encryptedImagePath</code> property.
   *
   * @see #getEncryptedImagePath
   * @see #setEncryptedImagePath
   */
  public static final Property encryptedImagePath = newProperty(Flags.HIDDEN, BImage.NULL, null);

  /**
   * Get the <code>encryptedImagePath</code> property.
   *
   * @see #encryptedImagePath
   */
  public BImage getEncryptedImagePath()
  {
    return (BImage) get(encryptedImagePath);
  }

  /**
   * Set the <code>encryptedImagePath</code> property.
   *
   * @see #encryptedImagePath
   */
  public void setEncryptedImagePath(BImage v)
  {
    set(encryptedImagePath, v, null);
  }

  /**
   * Slot for the <code>encrypted</code> property.
   *
   * @see #getEncrypted
   * @see #setEncrypted
   */
  public static final Property encrypted = newProperty(Flags.SUMMARY, BBoolean.TRUE.getBoolean(), null);

  /**
   * Get the <code>encrypted</code> property.
   *
   * @see #encrypted
   */
  public boolean getEncrypted()
  {
    return getBoolean(encrypted);
  }

  /**
   * Set the <code>encrypted</code> property.
   *
   * @see #encrypted
   */
  public void setEncrypted(boolean v)
  {
    setBoolean(encrypted, v, null);
  }

//endregion Properties

//region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEasyLabel.class);

//endregion Type

}

/*
 * A picture widget that draws an image whose bytes may be encrypted, decoding them through
 * KitpxUtils to find sizes. The constructor loads the AWT backend by reflection only when java.awt
 * is available; otherwise impl is empty and nothing is painted. Property changes reset the backend
 * peer and trigger relayout. doLayout runs doScaleLayout to derive the offsets dx, dy and
 * transScale from the native image size and the widget bounds, and paint hands drawing to the
 * backend. wipePreviousPeer resets the peer whenever the image's ord list changes, or when the
 * image first becomes ready to scale.
 */
package com.honeywell.galileo.kitpx.widgets;

import com.honeywell.galileo.kitpx.util.KitpxUtils;
import com.tridium.gx.ImagePeer;
import com.tridium.ui.util.ScaledLayout;

import java.lang.reflect.Constructor;
import java.util.Optional;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.gx.BSize;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.Size;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.enums.BValign;

/**
 * Picture widget with the extra functionality to display an image
 * whose content is stored as encrypted bytes.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(name = "image", type = "BImage", flags = Flags.SUMMARY, defaultValue = "BImage.NULL"),
    @NiagaraProperty(name = "scale", type = "BScaleMode", flags = Flags.SUMMARY, defaultValue = "BScaleMode.none"),
    @NiagaraProperty(name = "halign", type = "BHalign", flags = Flags.SUMMARY, defaultValue = "BHalign.center"),
    @NiagaraProperty(name = "valign", type = "BValign", flags = Flags.SUMMARY, defaultValue = "BValign.center"),
    @NiagaraProperty(name = "animate", type = "BBoolean", flags = Flags.SUMMARY, defaultValue = "BBoolean.TRUE"),
    @NiagaraProperty(name = "encrypted", type = "BBoolean", flags = Flags.SUMMARY, defaultValue = "BBoolean.TRUE")
  }
)
public class BEasyPicture extends BWidget
{
//region Properties

  /**
   * Slot for the <code>image</code> property.
   *
   * @see #getImage
   * @see #setImage
   */
  public static final Property image = newProperty(Flags.SUMMARY, BImage.NULL, null);

  /**
   * Get the <code>image</code> property.
   *
   * @see #image
   */
  public BImage getImage()
  {
    return (BImage) get(image);
  }

  /**
   * Set the <code>image</code> property.
   *
   * @see #image
   */
  public void setImage(BImage v)
  {
    set(image, v, null);
  }

  /**
   * Slot for the <code>scale</code> property.
   *
   * @see #getScale
   * @see #setScale
   */
  public static final Property scale = newProperty(Flags.SUMMARY, BScaleMode.none, null);

  /**
   * Get the <code>scale</code> property.
   *
   * @see #scale
   */
  public BScaleMode getScale()
  {
    return (BScaleMode) get(scale);
  }

  /**
   * Set the <code>scale</code> property.
   *
   * @see #scale
   */
  public void setScale(BScaleMode v)
  {
    set(scale, v, null);
  }

  /**
   * Slot for the <code>halign</code> property.
   *
   * @see #getHalign
   * @see #setHalign
   */
  public static final Property halign = newProperty(Flags.SUMMARY, BHalign.center, null);

  /**
   * Get the <code>halign</code> property.
   *
   * @see #halign
   */
  public BHalign getHalign()
  {
    return (BHalign) get(halign);
  }

  /**
   * Set the <code>halign</code> property.
   *
   * @see #halign
   */
  public void setHalign(BHalign v)
  {
    set(halign, v, null);
  }

  /**
   * Slot for the <code>valign</code> property.
   *
   * @see #getValign
   * @see #setValign
   */
  public static final Property valign = newProperty(Flags.SUMMARY, BValign.center, null);

  /**
   * Get the <code>valign</code> property.
   *
   * @see #valign
   */
  public BValign getValign()
  {
    return (BValign) get(valign);
  }

  /**
   * Set the <code>valign</code> property.
   *
   * @see #valign
   */
  public void setValign(BValign v)
  {
    set(valign, v, null);
  }

  /**
   * Slot for the <code>animate</code> property.
   *
   * @see #getAnimate
   * @see #setAnimate
   */
  public static final Property animate = newProperty(Flags.SUMMARY, BBoolean.TRUE.getBoolean(), null);

  /**
   * Get the <code>animate</code> property.
   *
   * @see #animate
   */
  public boolean getAnimate()
  {
    return getBoolean(animate);
  }

  /**
   * Set the <code>animate</code> property.
   *
   * @see #animate
   */
  public void setAnimate(boolean v)
  {
    setBoolean(animate, v, null);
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

  public static final Type TYPE = Sys.loadType(BEasyPicture.class);

  // icon
  private static final BIcon icon = BIcon.std("widgets/image.png");

  private static final Logger LOG = Logger.getLogger("bajaui");

  // scale layout info
  BTransform.Scale transScale;
  // Horizontal drawing offset set by doScaleLayout; it is 0 whenever the image is not ready to
  // scale.
  protected double dx;
  // Vertical drawing offset, kept in step with dx by doScaleLayout.
  protected double dy;
  // True once doScaleLayout ran with a loaded image and a sized widget; while it is false,
  // wipePreviousPeer resets the peer as soon as scaling becomes possible.
  private boolean imageWasScaled = false;

  // used for resetting our peer when the image changes
  private BOrdList lastImageOrdList = null;

//endregion Type

  /**
   * Interface for making the kitpxWidget independent from current platform
   */
  public interface IEasyPictureImpl
  {
    /**
     * Drops the current native peer so the next ensurePeer builds one for the current image.
     */
    void resetPeer();

    /**
     * Returns the existing peer or creates one; layout, sizing and paint all call it.
     */
    ImagePeer ensurePeer();

    /**
     * Returns false when it cannot render to the given graphics; paint logs a warning in that
     * case.
     */
    boolean paint(Graphics g);
  }
  // Empty when the AWT backend cannot be loaded; every rendering and SVG sizing path checks
  // isPresent first.
  protected final Optional<IEasyPictureImpl> impl;

  /**
   * Constructs the widget sets the default image size.
   */
  public BEasyPicture()
  {
    Optional<IEasyPictureImpl> implementation;

    try
    {
      // Probes for AWT before loading the backend. Any Throwable, including missing classes or
      // reflection failures, leaves impl empty instead of failing construction.
      Class.forName("java.awt.Component");
      Constructor<?> ctor =
        Class.forName("com.honeywell.galileo.kitpx.widgets.AwtEasyPictureImpl")
          .getConstructor(BEasyPicture.class);
      implementation = Optional.of((IEasyPictureImpl) ctor.newInstance(this));
    }
    catch (Throwable t)
    {
      implementation = Optional.empty();
    }
    // default size to 100px x 100px
    setLayout(BLayout.makeAbs(getLayout().getX(), getLayout().getY(), 100, 100));
    // impl is assigned only after setLayout, so code reached during construction can see it as
    // null. changed and computePreferredSize guard against that.
    impl = implementation;
  }

  @Override
  public void changed(Property prop, Context context)
  {
    // The null check covers property changes made while the constructor is still running.
    if (impl != null)
    {
      // Any property change, not only the image, discards the peer and forces a relayout.
      impl.ifPresent(IEasyPictureImpl::resetPeer);
      relayout();
    }
    super.changed(prop, context);
  }

  /**
   * Render the image into this widget.
   * Take care of layout/scaling requirements.
   */
  public void paint(Graphics g)
  {
    // Wipes first, so a changed image or a newly sized widget gets a fresh peer before the checks
    // below.
    wipePreviousPeer();
    BImage image = getImage();
    // Draws only when there is an image, a backend, loaded peer dimensions and a non-zero widget
    // size; otherwise nothing is painted and nothing is logged.
    if (!image.isNull()
      && impl.isPresent()
      && impl.get().ensurePeer().isDimensionsLoaded()
      && isImageReadyToScale())
    {
      // paint using the available scaling mappings
      if (!impl.get().paint(g))
      {
        LOG.warning("cannot render " + image + " to graphics context " + g.getClass().getName());
      }
    }
  }

  /**
   * Sets the preferred size used when no image size is known.
   */
  private void setDefaultSize()
  {
    // With no known image size the preferred size is 0 x 0, not the 100 x 100 layout default.
    setPreferredSize(0, 0);
  }

  /**
   * Compute the preferred size of this widget.
   */
  public void computePreferredSize()
  {
    BImage image = getImage();
    // Non-SVG images are sized from the decoded image; SVGs are sized from the backend peer.
    BImage plainImage = KitpxUtils.getPlainImageOfBytes(image);
    if (!KitpxUtils.isSvg(image))
    {
      // preferred size is the image size
      if (!plainImage.isNull() && plainImage.isDimensionsLoaded())
      {
        setPreferredSize(plainImage.getWidth(), plainImage.getHeight());
      }
      else
      {
        setDefaultSize();
      }
    }
    else if (impl != null && impl.isPresent())
    {
      final ImagePeer imagePeer = impl.get().ensurePeer();
      setPreferredSize(imagePeer.getWidth(), imagePeer.getHeight());
    }
    else
    {
      setDefaultSize();
    }
  }

  /**
   * Based on our current width and height as well as settings for scale, halign and valign
   * compute the mapping that will be used to map our native image size into this
   * widget at paint time.
   */
  public void doLayout(BWidget[] kids)
  {
    // On a pass where the peer was just wiped after an earlier scale, the scale is not
    // recomputed; only the peer is ensured at the end.
    boolean wasWiped = wipePreviousPeer();

    if (!wasWiped || !imageWasScaled)
    {
      BImage image = getImage();
      BImage plainImage = KitpxUtils.getPlainImageOfBytes(image);
      if (impl != null && impl.isPresent() && KitpxUtils.isSvg(image))
      {
        final ImagePeer imagePeer = impl.get().ensurePeer();
        doScaleLayout(this, imagePeer.getWidth(), imagePeer.getHeight());
      }
      else
      {
        // Also handles SVGs when there is no backend, using whatever size the decoded image
        // reports.
        doScaleLayout(this, plainImage.getWidth(), plainImage.getHeight());
      }
    }
    // Recreates the peer after layout, so paint finds one ready.
    impl.ifPresent(IEasyPictureImpl::ensurePeer);
  }

  /**
   * Should we force the image to animate upon appearing.
   */
  @Override
  public void animate()
  {
    if (getAnimate())
    {
      // Restarts animation only when the peer is loaded and its animate() reports true, then drops
      // the peer and repaints.
      BImage image = KitpxUtils.getPlainImageOfBytes(getImage());
      if (!image.isNull() && impl.isPresent()
        && impl.get().ensurePeer().isLoaded()
        && impl.get().ensurePeer().animate())
      {
        impl.get().resetPeer();
        repaint();
      }
    }
  }

  /**
   * Wipe the previous created, native peer.
   * We then rescale the image for a new image.
   *
   * @return true - we wiped the image. false - we did not wipe.
   */
  private boolean wipePreviousPeer()
  {
    BImage image = getImage();

    boolean wipePeer = false;

    // The first call has no previous ord list and never wipes on that ground; only a later change
    // of ords does.
    if (lastImageOrdList != null && !lastImageOrdList.equals(image.getOrdList()))
    {
      wipePeer = true;
    }
    // Remembers the current ords for the next comparison, whether or not a wipe happens.
    lastImageOrdList = image.getOrdList();

    // Fires when the image becomes loaded and the widget gets a size before any successful scale.
    if (!imageWasScaled && isImageReadyToScale())
    {
      // we now have size!
      wipePeer = true;
    }

    if (wipePeer)
    {
      impl.ifPresent(IEasyPictureImpl::resetPeer);
    }

    return wipePeer;
  }

  /**
   * Check if the image is loaded and the widget has a size.
   *
   * @return - true - have a valid image.
   */
  public boolean isImageReadyToScale()
  {
    BImage image = getImage();
    // Checks the raw image property, not the decoded one.
    return (!image.isNull()
      && image.isLoaded()
      && getWidth() > 0
      && getHeight() > 0);
  }

  /**
   * Scale the image to fit into this widget's bounds.
   *
   * @param pic the picture widget to lay out
   * @param imageWidth the native image width
   * @param imageHeight the native image height
   */
  static void doScaleLayout(BEasyPicture pic, double imageWidth, double imageHeight)
  {
    // Records readiness for wipePreviousPeer; when not ready, the offsets reset to 0 and
    // transScale to null.
    pic.imageWasScaled = pic.isImageReadyToScale();

    if (!pic.imageWasScaled)
    {
      pic.dx = 0.0;
      pic.dy = 0.0;
      pic.transScale = null;
    }
    else
    {
      BSize inner = BSize.make(imageWidth, imageHeight);
      BSize outer = BSize.make(pic.getWidth(), pic.getHeight());

      // ScaledLayout fits the native size into the widget bounds, using the halign, valign and
      // scale mode properties.
      ScaledLayout scaledLayout = ScaledLayout.scale(inner, outer,
        pic.getHalign(),
        pic.getValign(),
        pic.getScale());
      pic.dx = scaledLayout.getOffsetX();
      pic.dy = scaledLayout.getOffsetY();
      pic.transScale = scaledLayout.getScale();
    }
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Returns the {@link ImagePeer} from the implementation.
   * <p>
   * in some cases it might be {@code null};
   *
   * @return the image peer or {@code null}
   */
  public ImagePeer getImagePeer()
  {
    // Null when there is no backend; callers must check.
    ImagePeer imagePeer = null;
    if (impl != null && impl.isPresent())
    {
      imagePeer = impl.get().ensurePeer();
    }
    return imagePeer;
  }

  private double svgHeight = 0;
  private double svgWidth = 0;

  /**
   * Return the size of the image depending on it is {@code .svg} or other format.
   *
   * @return the image size as a {@link Size} object.
   */
  public Size getImageSize()
  {
    boolean isSvg = KitpxUtils.isSvg(getImage());
    // An SVG without a peer falls back to these fields; neither is changed in this class, so that
    // size is 0 x 0.
    Size size = new Size(svgWidth, svgHeight);
    if (isSvg)
    {
      ImagePeer peer = getImagePeer();
      // if we have a valid peer we can now retrieve the correct
      // size from the ImagePeer
      if (peer != null)
      {
        size = new Size(peer.getWidth(), peer.getHeight());
      }
    }
    else
    {
      BImage image = KitpxUtils.getPlainImageOfBytes(getImage());
      // Non-SVG sizes come from the decoded image, matching computePreferredSize.
      size = new Size(image.getWidth(), image.getHeight());
    }
    return size;
  }

}

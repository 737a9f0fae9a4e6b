/*
 * Image widget that draws its image through a pluggable implementation object. That object is
 * created by reflection only when AWT classes are available, so the widget still constructs in
 * headless runtimes, with an empty implementation. The image passes through
 * KitpxUtils.getPlainImageOfBytes during layout and animation. Layout and painting share cached
 * state: wipePreviousPeer compares the image's ord list with the one seen last, and resets the
 * implementation's peer when it changes or when the image first becomes ready to scale. doLayout
 * then records the peer size in plainImageSize, and doScaleLayout turns that size into the offsets
 * dx and dy and the scale transScale.
 */
package com.honeywell.easybinding.easywidgets;

import com.honeywell.easybinding.util.KitpxUtils;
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
 * BEasyPicture is an image widget. It dynamically scales an image based on
 * layout, halign, valign, and scale properties.
 *
 */
@NiagaraType
@NiagaraProperties({
        // plainImageSize is hidden and is overwritten from the image peer in computePreferredSize
        // and doLayout, so a value set by hand lasts only until the next layout.
        @NiagaraProperty(
    name = "image",
    type = "BImage",
    defaultValue = "BImage.NULL",
    flags = Flags.SUMMARY
  ),
        @NiagaraProperty(
    name = "plainImageSize",
    type = "BSize",
    defaultValue = "BSize.make(0,0)",
    flags = Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "scale",
    type = "BScaleMode",
    defaultValue = "BScaleMode.none",
    flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "halign",
    type = "BHalign",
    defaultValue = "BHalign.center",
    flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "valign",
    type = "BValign",
    defaultValue = "BValign.center",
    flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "animate",
    type = "BBoolean",
    defaultValue = "BBoolean.TRUE",
    flags = Flags.SUMMARY
  ),
        @NiagaraProperty(
                name = "encrypted",
                type = "BBoolean",
                defaultValue = "BBoolean.TRUE",
                flags = Flags.SUMMARY
        )
})
public class BEasyPicture extends BWidget
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.honeywell.easybinding.easywidgets.BEasyPicture(2512305450)1.0$ @*/

  //region Property "image"

  /**
   * Slot for the {@code image} property.
   * @see #getImage
   * @see #setImage
   */
  public static final Property image = newProperty(Flags.SUMMARY, BImage.NULL, null);

  /**
   * Get the {@code image} property.
   * @see #image
   */
  public BImage getImage() { return (BImage)get(image); }

  /**
   * Set the {@code image} property.
   * @see #image
   */
  public void setImage(BImage v) { set(image, v, null); }

  //endregion Property "image"

  //region Property "plainImageSize"

  /**
   * Slot for the {@code plainImageSize} property.
   * @see #getPlainImageSize
   * @see #setPlainImageSize
   */
  public static final Property plainImageSize = newProperty(Flags.HIDDEN, BSize.make(0,0), null);

  /**
   * Get the {@code plainImageSize} property.
   * @see #plainImageSize
   */
  public BSize getPlainImageSize() { return (BSize)get(plainImageSize); }

  /**
   * Set the {@code plainImageSize} property.
   * @see #plainImageSize
   */
  public void setPlainImageSize(BSize v) { set(plainImageSize, v, null); }

  //endregion Property "plainImageSize"

  //region Property "scale"

  /**
   * Slot for the {@code scale} property.
   * @see #getScale
   * @see #setScale
   */
  public static final Property scale = newProperty(Flags.SUMMARY, BScaleMode.none, null);

  /**
   * Get the {@code scale} property.
   * @see #scale
   */
  public BScaleMode getScale() { return (BScaleMode)get(scale); }

  /**
   * Set the {@code scale} property.
   * @see #scale
   */
  public void setScale(BScaleMode v) { set(scale, v, null); }

  //endregion Property "scale"

  //region Property "halign"

  /**
   * Slot for the {@code halign} property.
   * @see #getHalign
   * @see #setHalign
   */
  public static final Property halign = newProperty(Flags.SUMMARY, BHalign.center, null);

  /**
   * Get the {@code halign} property.
   * @see #halign
   */
  public BHalign getHalign() { return (BHalign)get(halign); }

  /**
   * Set the {@code halign} property.
   * @see #halign
   */
  public void setHalign(BHalign v) { set(halign, v, null); }

  //endregion Property "halign"

  //region Property "valign"

  /**
   * Slot for the {@code valign} property.
   * @see #getValign
   * @see #setValign
   */
  public static final Property valign = newProperty(Flags.SUMMARY, BValign.center, null);

  /**
   * Get the {@code valign} property.
   * @see #valign
   */
  public BValign getValign() { return (BValign)get(valign); }

  /**
   * Set the {@code valign} property.
   * @see #valign
   */
  public void setValign(BValign v) { set(valign, v, null); }

  //endregion Property "valign"

  //region Property "animate"

  /**
   * Slot for the {@code animate} property.
   * @see #getAnimate
   * @see #setAnimate
   */
  public static final Property animate = newProperty(Flags.SUMMARY, BBoolean.TRUE.getBoolean(), null);

  /**
   * Get the {@code animate} property.
   * @see #animate
   */
  public boolean getAnimate() { return getBoolean(animate); }

  /**
   * Set the {@code animate} property.
   * @see #animate
   */
  public void setAnimate(boolean v) { setBoolean(animate, v, null); }

  //endregion Property "animate"

  //region Property "encrypted"

  /**
   * Slot for the {@code encrypted} property.
   * @see #getEncrypted
   * @see #setEncrypted
   */
  public static final Property encrypted = newProperty(Flags.SUMMARY, BBoolean.TRUE.getBoolean(), null);

  /**
   * Get the {@code encrypted} property.
   * @see #encrypted
   */
  public boolean getEncrypted() { return getBoolean(encrypted); }

  /**
   * Set the {@code encrypted} property.
   * @see #encrypted
   */
  public void setEncrypted(boolean v) { setBoolean(encrypted, v, null); }

  //endregion Property "encrypted"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEasyPicture.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  //////////////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.std("widgets/image.png");

  // Warnings go to the logger named bajaui rather than one named after this package.
  private static final Logger LOG = Logger.getLogger("bajaui");

  // transScale, dx and dy are written by doScaleLayout: zero offsets and a null scale while the
  // image is not ready, otherwise the values from ScaledLayout.
  BTransform.Scale transScale;
  protected double dx, dy;

  // Records whether the last doScaleLayout ran with the image ready to scale; wipePreviousPeer
  // uses it to reset the peer once the image becomes ready after a layout in which it was not.
  private boolean imageWasScaled = false;

  // Ord list of the image seen by the last wipePreviousPeer call; it is null until the first call,
  // which therefore never counts as a change.
  private BOrdList lastImageOrdList = null;

  // Empty when no implementation could be created; because the field is final, it is null only
  // while the constructor has not yet assigned it.
  protected final Optional<IEasyPictureImpl> impl;
  // Fallback size reported by getImageSize when there is no peer; both start at zero.
  private double svgHeight = 0, svgWidth = 0;
  
  //////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public BEasyPicture()
  {
    IEasyPictureImpl im;
    try
    {
      // throws if in non-GUI environment
      try
      {
        // Probing for an AWT class sends headless runtimes straight to the catch below, leaving
        // the implementation empty.
        Class.forName("java.awt.Component");
      }
      catch (Throwable ignore)
      {
        throw new ClassNotFoundException();
      }
      // The implementation class is loaded by name and handed this widget, so this class has no
      // compile-time reference to it; any reflective failure also ends in an empty implementation.
      Constructor<?> ctor = Class.forName("com.honeywell.easybinding.easywidgets.AwtEasyPictureImpl").getConstructor(BEasyPicture.class);
      im = (IEasyPictureImpl)ctor.newInstance(this);
    }
    catch (Throwable ex)
    {
      im = null;
    }
    BLayout layout = getLayout();
    // Same 100 by 100 default size as BEasyLabel, keeping the current position.
    setLayout(BLayout.makeAbs(layout.getX(), layout.getY(), 100, 100));
    // Assigned last, so any callback run by setLayout above still sees impl as null.
    this.impl = Optional.ofNullable(im);
  }
  
  //////////////////////////////////////////////////////////////////////////
  // BObject
  //////////////////////////////////////////////////////////////////////////

  @Override
  public void changed(Property property, Context context)
  {
    // Guards the stretch of construction before impl is assigned, since the field is read here.
    if (impl != null)
    {
      // Any property change drops the cached peer and asks for a new layout, because the image,
      // scale or alignment can all alter the offsets.
      impl.ifPresent(IEasyPictureImpl::resetPeer);
      relayout(); // scale offsets must be recalculated
    }
    super.changed(property, context);
  }

  //////////////////////////////////////////////////////////////////////////
  // BWidget
  //////////////////////////////////////////////////////////////////////////

  /**
   * Paint the image through the implementation object once its
   * dimensions are loaded and it is ready to scale.
   */
  @Override
  public void paint(Graphics g)
  {
    // Runs before the null check, so a switch to a null image is still recorded in
    // lastImageOrdList.
    wipePreviousPeer();
    
    BImage image = getImage();
    if (image.isNull()) return;

    // Nothing is drawn until the peer reports loaded dimensions and the widget has a non-zero
    // size.
    if (impl.isPresent() && impl.get().ensurePeer().isDimensionsLoaded())
    {
      if (isImageReadyToScale() && !impl.get().paint(g))
      {
        // The implementation's paint returns false when it cannot draw to this graphics context;
        // that frame is skipped with a warning.
        LOG.warning("cannot render " + image + " to graphics context " + g.getClass().getName());
      }
    }
  }
  
////////////////////////////////////////////////////////////////
// Layout 
////////////////////////////////////////////////////////////////
  
  /**
   * Set the initial size to zero.
   */
  private void setDefaultSize()
  {
    setPreferredSize(0, 0);
  }  
  
  /**
   * Use the size of the image peer for the plain image size
   * and the preferred size.
   */
  public void computePreferredSize()
  { 
    // Without an implementation the preferred size falls back to zero by zero.
    if (impl != null && impl.isPresent())
    {
      ImagePeer imagePeer = impl.get().ensurePeer();
      // The peer's size is stored as plainImageSize for doScaleLayout and is used unchanged as the
      // preferred size.
      setPlainImageSize(BSize.make(imagePeer.getWidth(), imagePeer.getHeight()));
      setPreferredSize(imagePeer.getWidth(), imagePeer.getHeight());
    }
    else
    {
      setDefaultSize();
    }
  }
  
  /**
   * Update the plain image size and the computed offsets
   * for the top left location and the scale.
   */
  public void doLayout(BWidget[] kids)
  {
    // Size and scale are recomputed when there is an implementation, unless the peer was reset in
    // this pass after an earlier scale; that pass keeps the previous offsets.
    if ((!wipePreviousPeer() || !imageWasScaled) && impl.isPresent())
    {
      KitpxUtils.getPlainImageOfBytes(this.getImage());
      ImagePeer imagePeer = impl.get().ensurePeer();
      setPlainImageSize(BSize.make(imagePeer.getWidth(), imagePeer.getHeight()));
      // Offsets are computed against this widget's own bounds.
      doScaleLayout(this);
    }
    // Called on every layout, so a peer reset above is followed by a new ensurePeer call at once.
    impl.ifPresent(IEasyPictureImpl::ensurePeer);
  }

  public void animate()
  {
    // With animate false, an animation tick never resets the peer or repaints.
    if (getAnimate())
    {
      BImage image = KitpxUtils.getPlainImageOfBytes(this.getImage());
      
      // The peer is reset and the widget repainted only when the peer is loaded and its animate
      // call returns true.
      if (!image.isNull() && impl.isPresent() && impl.get().ensurePeer().isLoaded() && impl.get().ensurePeer().animate())
      {
        impl.get().resetPeer();
        repaint();
      }
    }
  }

  /**
   * Check to see if previous image needs to
   * be deleted or if image needs to be reloaded.
   * Restart loading process as needed.
   */
  private boolean wipePreviousPeer()
  {
    BImage image = getImage();
    boolean wipePeer = false;
    // Clear out last image only if image has actually changed.
    if (lastImageOrdList != null && !lastImageOrdList.equals(image.getOrdList()))
    {
      // Comparing ord lists rather than image objects avoids dropping the peer when an equal image
      // is set again.
      wipePeer = true;
    }
    
    // Recorded on every call, so the comparison is always against the immediately previous call.
    lastImageOrdList = image.getOrdList();
    
    // Second reset case: a layout that ran before the image was ready left imageWasScaled false,
    // so the first call after the image becomes ready resets the peer; doScaleLayout then sets
    // imageWasScaled to true.
    if (!imageWasScaled && isImageReadyToScale())
    {
      wipePeer = true;
    }

    if (wipePeer)
    {
      impl.ifPresent(IEasyPictureImpl::resetPeer);
    }

    return wipePeer;
  }
  
  /**
   * An image is ready to scale when the image is
   * not null and has been loaded. For layout, the
   * widget must have a width and height of greater
   * than zero.
   */
  public boolean isImageReadyToScale()
  {
    BImage image = getImage();
    // Example: a loaded image in a widget 0 wide and 40 high is not ready.
    return !image.isNull() && image.isLoaded() && getWidth() > 0 && getHeight() > 0;
  }
  
  static void doScaleLayout(BEasyPicture pic)
  {
    // Saving this flag is what lets wipePreviousPeer notice a later readiness change that needs a
    // peer reset.
    pic.imageWasScaled = pic.isImageReadyToScale();
    BSize imageSize = pic.getPlainImageSize();
    
    double imageHeight = 0;
    double imageWidth = 0;

    // A side of -1 is treated as 0, so a plain size of -1 by 30 gives an inner size of 0 by 30.
    if (imageSize.height() != -1) imageHeight = imageSize.height();
    if (imageSize.width() != -1) imageWidth = imageSize.width();

    if (!pic.imageWasScaled)
    {
      // Not ready: offsets go to zero and the scale to null, dropping any earlier scaling.
      pic.dx = 0;
      pic.dy = 0;
      pic.transScale = null;
    }
    else
    {
      BSize inner = BSize.make(imageWidth, imageHeight);
      BSize outer = BSize.make(pic.getWidth(), pic.getHeight());
      // ScaledLayout fits the plain image into the widget's size according to halign, valign and
      // the scale mode, and supplies the offsets and scale stored below.
      ScaledLayout scaledLayout = ScaledLayout.scale(inner, outer, pic.getHalign(), pic.getValign(), pic.getScale());
      pic.dx = scaledLayout.getOffsetX();
      pic.dy = scaledLayout.getOffsetY();
      pic.transScale = scaledLayout.getScale();
    }
  }

  /**
   Return the BIcon for the widget.
   */
  public BIcon getIcon() { return icon; }

  // Returns null when there is no implementation, otherwise the peer from ensurePeer.
  public ImagePeer getImagePeer()
  {
    ImagePeer imagePeer = null;
    if (impl != null && impl.isPresent())
    {
      imagePeer = impl.get().ensurePeer();
    }
    return imagePeer;
  }
  
  public Size getImageSize()
  {
    // Starts from svgWidth by svgHeight and is replaced by the peer's size whenever a peer exists.
    Size size = new Size(svgWidth, svgHeight);
    ImagePeer peer = getImagePeer();
    if (peer != null)
    {
      size = new Size(peer.getWidth(), peer.getHeight());
    }
    return size;
  }

  
  //////////////////////////////////////////////////////////////////////////
  // Inner-Class Interfaces
  //////////////////////////////////////////////////////////////////////////
  
  /**
   * Expected api of implementation object.
   */
  public interface IEasyPictureImpl
  {
    /**
     * Called on image, property and animation changes; callers then call ensurePeer to obtain the
     * peer again.
     */
    void resetPeer(); 
    /**
     * Must return a non-null peer, since callers dereference the result without a check.
     */
    ImagePeer ensurePeer();
    /**
     * Returns false when the image could not be drawn, which paint logs as a warning.
     */
    boolean paint(Graphics g);
  }
  
}

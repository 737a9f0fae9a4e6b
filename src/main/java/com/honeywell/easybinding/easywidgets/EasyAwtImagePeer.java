/*
 * Adapts an EasyImageData to the gx ImagePeer and ImageHandle contracts, forwarding size,
 * graphics, animation and disposal to the data object it wraps. It adds pixel access: reading
 * copies the image into an int array with PixelGrabber, and writing is possible only when the
 * image is a BufferedImage. sync blocks the caller on the data object's monitor until
 * EasyImageData.loaded() marks it loaded and calls notifyAll. Loading is asynchronous for
 * non-module ords, so sizes and pixels are only meaningful after sync returns or isLoaded is true.
 */
package com.honeywell.easybinding.easywidgets;

import com.honeywell.easybinding.util.KitpxUtils;
import com.tridium.gx.ImagePeer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.Graphics;

/**
 * EasyAwtImagePeer is the implementation of ImagePeer for the AWT
 * platform.   Each instance of this type is associated with one
 * {@link EasyImageData} instance.
 */
public class EasyAwtImagePeer implements ImagePeer
{

    /**
     * Constructor with image data.
     */
    public EasyAwtImagePeer(EasyImageData data)
    {
        this.data = data;
    }

    /**
     * Constructor with awt image.
     */
    EasyAwtImagePeer(Image image)
    {
        // The wrapped data has a null cacheKey, so dispose will flush this image rather than leave
        // it to the cache.
        this(new EasyImageData(image));
    }

// ------------------------------------------------------------------------
// EasyImage
// ------------------------------------------------------------------------

    /**
     * Get java image.
     */
    public Image image()
    {
        // Returns the animator's current frame when one exists; otherwise returns the still image.
        return data.getAnimatedImage();
    }

    /**
     * Get graphics associated with this image using
     * the underlying image.
     */
    public Graphics getGraphics()
    {
        return data.getGraphics();
    }

// ------------------------------------------------------------------------
// ImagePeer
// ------------------------------------------------------------------------

    @Override
    public double getWidth()
    {
        return data.getWidth();
    }

    @Override
    public double getHeight()
    {
        return data.getHeight();
    }

    public int[] getPixels()
    {
        // Sizes are truncated to int, and an image that is missing or not yet loaded gives 0, and
        // therefore an empty array.
        int w = (int)data.getWidth();
        int h = (int)data.getHeight();
        // Pixels are packed row by row with scan width w, so pixel (x,y) is at index y*w+x; for a
        // 4x3 image the array has 12 entries.
        int[] pixels = new int[w*h];
        try
        {
            PixelGrabber pg = new PixelGrabber(data.image, 0, 0, w, h, pixels, 0, w);
            // If grabbing fails or is interrupted, the error is logged and the array is returned
            // as it stands, possibly still all zeros.
            pg.grabPixels();
        }
        catch(Exception ex)
        {
            KitpxUtils.checkAndLogError(Level.WARNING, ex);
        }
        return pixels;
    }

    public void setPixels(int[] pixels)
    {
        if (data.image instanceof BufferedImage)
        {
            int w = (int) data.getWidth();
            int h = (int) data.getHeight();
            // The array must match the image exactly; a 4x3 image needs 12 ints, and any other
            // length throws instead of writing a partial image.
            if (pixels.length != w * h)
                throw new IllegalStateException("AwtImagePeer.setPixels: pixels.length != width x height");
            BufferedImage bi = (BufferedImage) data.image;
            bi.setRGB(0, 0, w, h, pixels, 0, w);
        } 
        else 
        {
            // Images that are not BufferedImage, such as toolkit-decoded ones, cannot be written,
            // so the request is only logged.
            KitpxUtils.checkAndLogError(Level.WARNING, new Exception("AwtImagePeer.setPixels: Can not set pixels for non-memory images."));
        }
    }

    public void dispose()
    {
        data.dispose();
    }

// ------------------------------------------------------------------------
// ImageHandle
// ------------------------------------------------------------------------

    @Override
    public boolean isDimensionsLoaded()
    {
        // Dimensions are known only once loading has finished, so this is the same test as
        // isLoaded.
        return isLoaded();
    }

    public void syncDimensions()
    {
        sync();
    }

    @Override
    public boolean isLoaded()
    {
        synchronized (data)
        {
            return data.loaded;
        }
    }

    public void sync()
    {
        if (!data.loaded)
        {
            // Waits on the same monitor that EasyImageData.loaded() uses for notifyAll; the while
            // loop re-checks the flag after every wakeup.
            synchronized (data)
            {
                while (!data.loaded)
                {
                    try
                    {
                        data.wait();
                    }
                    catch (Exception ex)
                    {
                        // An interrupt is logged and the wait resumes, so the call returns only
                        // once the image is marked loaded.
                        KitpxUtils.checkAndLogError(Level.FINER, ex);
                    }
                }
            }
        }
    }

    @Override
    public boolean animate()
    {
        // Without an animator this returns false, meaning no frame change.
        return data.animate();
    }

// ------------------------------------------------------------------------
// Fields
// ------------------------------------------------------------------------

    public final EasyImageData data;
    private static final Logger LOG = Logger.getLogger("gx");
}

/*
 * Holds one cached image and its bookkeeping: the AWT image and optional animator, the ords and
 * cache key it was built from, and the source file with its timestamp and total size.
 * EasyImageManager creates an instance with a null image, fills in the ords, key, scale and
 * encryption flag, and then loads it. Loading sets the image and file info and ends with loaded(),
 * which wakes threads blocked in EasyAwtImagePeer.sync. The manager's trim pass later uses
 * fileSize and lastUsedTicks to decide eviction.
 */
package com.honeywell.easybinding.easywidgets;

import com.tridium.gx.GxEnv;
import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.ImageAnimator;

import java.awt.Graphics2D;
import java.awt.Image;

import javax.baja.file.BIFile;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;

/**
 * The EasyImageData type manages the life cycle data/resources
 * for an image including: awt Image, file size, file last modified
 * and last used timestamp to trim cache size.
 */
public class EasyImageData
{

    /**
     * Constructor for static image.
     */
    EasyImageData(Image image)
    {
        this.image = image;
        // A directly supplied image counts as loaded at once; the manager passes null, so its
        // instances stay unloaded until loaded() runs.
        this.loaded = (image != null);
    }

// ------------------------------------------------------------------------
// Managements
// ------------------------------------------------------------------------

    /** 
     * Get java image.
     */ 
    public Image getImage()
    {
        return image;
    }

    /** 
     * Get graphics associated with this image.
     */ 
    public Graphics getGraphics()
    {
        // The AWT graphics is cast to Graphics2D, so this requires an image that offers 2D
        // drawing, such as a buffered image.
        return ((AwtEnv)AwtEnv.get()).makeGraphics((Graphics2D)image.getGraphics());
    }

    public double getWidth()
    {
        // A null image reports 0. AWT's getWidth(null) returns -1 while the width is still
        // unknown.
        return image == null ? 0.0 : image.getWidth(null);
    }

    public double getHeight()
    {
        return image == null ? 0.0 : image.getHeight(null);
    }

    public void dispose()
    {
        // Cached entries, which have a cacheKey, are never flushed here, because other users may
        // still share them.
        if (cacheKey == null)
        {
            if(image != null)
            {
                image.flush();
                image = null;
            }
        }
    }

    /** 
     * Set file info.
     */ 
    void setFile(BIFile file, int fileSize)
    {
        // Only the first file of a composite is tracked for modification checks, while every
        // file's size is added, so files of 3000 and 5000 bytes give a fileSize of 8000.
        if (this.file == null)
        {
            this.file = file;
            this.fileTime = file.getLastModified();
        }
        this.fileSize += fileSize;
    }

    /** 
     * Has the associated file been modified.
     */ 
    boolean hasFileBeenModified() 
    {
        if(file == null) 
            return false;
        // A file never set counts as unmodified; otherwise any change to the last-modified time,
        // in either direction, counts as modified.
        return !file.getLastModified().equals(fileTime);
    }

    /** 
    * Mark the image as loaded.
    */     
    synchronized void loaded()
    {
        // The flag is set before notifyAll, so waiters in EasyAwtImagePeer.sync see it true when
        // they wake and leave their loop.
        loaded = true;
        notifyAll();
        if(repaintOnLoad)
        {
            // Cleared first, so each load triggers at most one repaint of everything.
            repaintOnLoad = false;
            GxEnv.get().repaintAll();
        }
    }

    /** 
     * Can this image be trimmed from the cache.
     */ 
    boolean trim(long now)
    {
        // Both limits must be passed: for example, 20480 bytes idle for 16 minutes is trimmed, but
        // a 5 KB image never is, however old.
        return fileSize > EasyImageManager.TRIM_SIZE && now - lastUsedTicks > EasyImageManager.TRIM_AGE;
    }

    /** 
     * Get animated image.
     */ 
    Image getAnimatedImage()
    {
        return (animator == null)? image : animator.getAnimatedImage();
    }

    /** 
     * Animate.
     */ 
    boolean animate()
    {
        return (animator == null)? false : animator.animate();
    }

// ------------------------------------------------------------------------
// Fields
// ------------------------------------------------------------------------

    Image image;
    /**
     * Set only by a GIF or agent decoder; null for toolkit-decoded and composite-only images.
     */
    ImageAnimator animator;    
    BOrdList ordList;
    String cacheKey;     // current cacheKey
    long lastUsedTicks;  // last access

    BIFile file;         // file associated with the image
    BAbsTime fileTime;   // modtime of image
    int fileSize;        // cumulative size

    boolean loaded;          // is image loaded?
    public boolean repaintOnLoad; // set true to execute repaint all on image load
    /**
     * Applied during decoding; it is also part of the cache key, so the same ords at different
     * scales are cached separately.
     */
    BTransform.Scale scale;

    boolean isEncrypted;
}

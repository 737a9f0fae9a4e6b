/*
 * Loads and caches images from ord lists, keyed by the ords' string form plus an optional scale.
 * fetchImageData always makes a fresh entry and loads it: module images on the calling thread,
 * others by queueing them for a daemon worker. The worker also trims cached entries that are large
 * and long unused. Loading resolves each ord, possibly through a theme override, reads and
 * optionally decrypts the bytes, decodes them with an agent decoder, the GIF decoder or the AWT
 * toolkit, and overlays multiple ords into one composite. A spy page lists the cache and can clear
 * it.
 */
package com.honeywell.easybinding.easywidgets;

import com.honeywell.easybinding.util.KitpxUtils;
import com.tridium.gx.awt.AwtEnv;
import com.tridium.gx.awt.AwtGraphics;
import com.tridium.gx.awt.BImageDecoder;
import com.tridium.gx.awt.GifDecoder;
import com.tridium.gx.awt.ImageManager;
import com.tridium.sys.Nre;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Comparator;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.SortUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.util.Queue;

/**
 * EasyImageManager is used to load, manage, and cache
 * image files for repeated use.
 */
public class EasyImageManager
{

// ------------------------------------------------------------------------
// Management
// ------------------------------------------------------------------------

    /**
     * Clear entire cache.
     */
     public static synchronized void trimAll()
    {
        // Swaps in a new empty map; entries already handed out remain usable but are no longer
        // found in the cache.
        log.warning("Entire cache cleared");
        cache = new HashMap<>();
    }

    public static synchronized EasyImageData fetchImageData(BImage image)
    {
        // No scale and no decryption, so the key is the plain encoded ord list.
        return fetchImageData(image, null, false);
    }

    /**
     * The method is synchronized on the class, as trim is, which keeps cache access from both
     * under one lock.
     */
    public static synchronized EasyImageData fetchImageData(BImage image, BTransform.Scale scale, boolean isEncrypted)
    {
        // get absolute ord list
        BOrdList ordList = image.getAbsoluteOrdList();
        String key = ordList.encodeToString();
        if(scale != null) 
            key = key + "{" + scale.getX() + "," + scale.getY() + "}";

        // check for existing cache entry
        EasyImageData data = cache.get(key);
        // Any existing entry for the key is dropped rather than reused, so every call builds and
        // reloads a new instance and replaces the old one in the map.
        if (data != null)
        {
            // remove it
            cache.remove(key);
        }

        // create new instance
        data = new EasyImageData(null);
        // The image starts out null and the entry unloaded; loaded() is called only at the end of
        // load.
        data.ordList = ordList;
        data.cacheKey = key;
        // Marks the entry as just used; trim measures idle time from this value.
        data.lastUsedTicks = Clock.ticks();
        data.scale = scale;
        data.isEncrypted = isEncrypted;

        // cache it
        if (log.isLoggable(Level.FINE))
            log.fine("caching: " + key);
        cache.put(key, data);

        // module images load synchronously, others asynchronously
        if (key.startsWith("module://") || key.startsWith("local:|module://"))
        {
            if (log.isLoggable(Level.FINE))
                log.fine("load sync: " + key);
            // Module images are loaded before returning, so callers get them already loaded; other
            // ords are returned unloaded and finished by ImageManagerThread.
            load(data);
        }
        else
        {
            if (log.isLoggable(Level.FINE))
                log.fine("load async: " + key);
            queue.enqueue(data);
        }
        
        // May still be loading; callers that need pixels or size should use the peer's sync or
        // check loaded.
        return data;
    }

    /**
     * Synchronously read an image with a MediaTracker.
     */
    public static java.awt.Image sync(final java.awt.Image image)
    {
        try
        {
            // The tracker wait runs as a privileged action; its only checked failure is the
            // IllegalStateException raised on interrupt.
            AccessController.doPrivileged(new SyncPrivilegedAction(image));
            return image;
        }
        catch (PrivilegedActionException ex)
        {
            // The action only throws IllegalStateException, so the unwrapped cause is rethrown as
            // that type.
            throw (IllegalStateException)ex.getException();
        }
    }

    /**
     * Sets the theme used for image overrides.
     *  
     * @param activeTheme the name of theme to use for image overrides
     */
    public static void setActiveTheme(String activeTheme) 
    {
        // Must be set before updateModuleBase, which reads this field to rebuild the override
        // path.
        EasyImageManager.activeTheme = activeTheme;
        
        // Refresh image overrides for getExistingOrd
        IconManager.updateModuleBase();
    }
    
    /**
     *  Method to handle common rescale functionality for BImageDecoders.
     *
     * @param image the image to scale
     * @param scale the required Niagara Scale object
     * @return java.awt.Image a new (but scaled) image
     */
    public static java.awt.Image rescaleImage(final java.awt.Image image, BTransform.Scale scale)
    {
        // Toolkit images must already be fully loaded, as decode ensures via sync, or these sizes
        // may not be known yet.
        int width  = image.getWidth(null);
        int height = image.getHeight(null);
        
        // A zero size returns the original image unscaled.
        if(width == 0 || height == 0)
            return image;
        else
        {
            AwtEnv env = (AwtEnv)AwtEnv.get();
            // The buffer is the scaled size; for example, 16x16 at scale 2,2 gives a 32x32 buffer,
            // and the transform then stretches the source drawn at 0,0 to fill it.
            java.awt.Image rescaled =  env.makeBufferedImage(width * scale.getX(), height * scale.getY());
            
            Graphics g = env.makeGraphics((Graphics2D)rescaled.getGraphics());
            java.awt.Graphics2D g2d = ((AwtGraphics)g).getAwtGraphics();
            // Applied before drawing, so the stretched result uses high-quality rendering hints.
            AwtEnv.makeHighQuality(g2d);
            g.transform(BTransform.make(scale));
            
            g2d.drawImage(image, 0, 0, null);
            return rescaled;
        }
    }
    
// ------------------------------------------------------------------------
// Loading
// ------------------------------------------------------------------------

    private static void load(EasyImageData data)
    {
        // The finally block guarantees that loaded() runs even on an empty list or a failure, so
        // threads waiting in sync are always released.
        try
        {
            BOrdList list = data.ordList;
    
            // short cut common cases: 
            //   0 - do nothing
            //   1 - just load the one and only file
            if (list.size() == 0) return;
            // The first file's decoded image sets data.image and thus the size used for a
            // composite.
            loadFile(data, list.get(0));
            if (list.size() == 1) return;
    
            // we have multiple ords, create memory image to composite the results
            double w = data.getWidth();
            double h = data.getHeight();
            if (data.scale != null) 
            {
                w *= data.scale.getX();
                h *= data.scale.getY();
            } 
            java.awt.Image composite = ((AwtEnv)AwtEnv.get()).makeBufferedImage(w, h);
    
            // draw the first image
            composite.getGraphics().drawImage(data.image, 0, 0, null);
    
            // loop through the others and overdraw the composite image
            for (int i=1; i<list.size(); ++i)
            {
                loadFile(data, list.get(i));
                // Each loadFile replaces data.image, so every layer must be drawn before the next
                // one is loaded; later ords paint over earlier ones at the origin.
                composite.getGraphics().drawImage(data.image, 0, 0, null);
            }
    
            // Only the composite is kept; any animator from the last layer stays set on data.
            data.image = composite;
        }
        finally
        {
            // marks image as loaded
            data.loaded();
        }
    }

    private static void loadFile(EasyImageData data, BOrd ord)
    {
        // A null ord is skipped silently and leaves data unchanged.
        if (!ord.isNull())
        {
            try
            {
                // Overwrite the imagePath if image overrides a theme
                ord = IconManager.getExistingOrd(ord.toString());
                // Resolve the ord to an image file
                BIFile file = (BIFile)ord.resolve(BLocalHost.INSTANCE).get();
                // Read the image file
                byte buf[] = file.read();
                // Decryption applies only to entries fetched with the encrypted flag, and only to
                // ords that KitpxUtils does not list as ignored.
                if (data.isEncrypted && !KitpxUtils.isInIgnoreList(ord.toString()))
                {
                    buf = KitpxUtils.decrypt(buf);
                }
                // Add the file to the data
                data.setFile(file, buf.length);

                // query hierarchy for optional BImageDecoder
                AgentList agents = ((BObject)file).getAgents().filter(AgentFilter.is(BImageDecoder.TYPE));

                // A decoder agent registered on the file's type takes priority; otherwise the
                // built-in GIF or toolkit path is used.
                if (agents.size() > 0)
                {
                    BImageDecoder decoder = (BImageDecoder)agents.getDefault().getInstance();
                    decoder.decode(ord, buf, data.scale);
                    data.image = decoder.getImage();
                    data.animator = decoder.getAnimator();
                }
                else
                {
                    decode(data, buf);
                }
            }
            catch(UnresolvedException ex)
            {
                // On either failure the error is logged, and data keeps whatever image it had,
                // possibly null.
                log.warning("Cannot resolve image \"" + ord + "\"");
            }
            catch(Throwable t)
            {
                log.log(Level.WARNING, "Cannot load image \"" + ord + "\"", t);
            }
        }
    }

    /**
     * Decode the image bytes either with my decoder or the
     * JVM default toolkit.
     */
    private static void decode(EasyImageData data, byte[] buf)
        throws Exception
    {
        // this may be a GIF image (which can have animation)
        if (buf[0] == 'G' && buf[1] == 'I' && buf[2] == 'F')
        {
            // use our own GIF decoder
            GifDecoder decoder = new GifDecoder();
            decoder.decode(buf, data.scale);
            data.image = decoder.getImage();
            data.animator = decoder.getAnimator();
        }
        else
        {
            // decode image using default toolkit
            java.awt.Image image = Toolkit.getDefaultToolkit().createImage(buf);
            // Blocks until the toolkit has fully decoded the image, so rescaleImage sees real
            // sizes instead of unknown ones.
            EasyImageManager.sync(image);
            data.image = (data.scale == null)? image : rescaleImage(image, data.scale);
        }
    }

    /**
     * Perform trim.
     */
    static synchronized void trim()
    {
        // Synchronized with fetchImageData, so the cache is not changed while entries are being
        // removed.
        log.fine("trim");

        // iterator all my cached images and try a trim() on them
        long now = Clock.ticks();
        // Copies the values to an array first, so removing from the map during the loop does not
        // disturb iteration.
        EasyImageData[] datas = cache.values().toArray(new EasyImageData[cache.size()]);
        for (int i=0; i<datas.length; ++i)
        {
            EasyImageData data = datas[i];
            if (data.trim(now))
            {
                // remove from cache
                if (log.isLoggable(Level.FINE))
                    log.fine("  trim: " + data.cacheKey);
                cache.remove(data.cacheKey);
            }
        }
    }

    /**
     * Maps module image ords to theme override paths, falling back to the original ord and then to
     * an error icon.
     */
    public static class IconManager 
    {
        /** Base image override path */
        private static String moduleBase;
        
        /** default module base path */
        private static final String DEFAULT_MODULE_BASE = "module://";

        /** Logger */
        private static Logger logger = Logger.getLogger("com.tridium.gx.awt");
            
        static {
            // The base is computed on first use of this class and recomputed whenever
            // setActiveTheme is called.
            updateModuleBase();
        }

        /**
         * Updates the image module base from the active theme.
         */
        private static void updateModuleBase() 
        {
            String theme = activeTheme;
            moduleBase = DEFAULT_MODULE_BASE;
            // A null or blank theme keeps the default base; a theme whose module cannot be loaded
            // is logged and also keeps it.
            if (theme != null && theme.trim().length() > 0)
            {
                try
                {
                    Sys.loadModule(theme);
                    moduleBase = DEFAULT_MODULE_BASE + theme + "/imageOverrides/";
                }
                catch (ModuleNotFoundException ex)
                {
                    logger.severe("bajaui.activeTheme '" + theme + "' could not be loaded");
                }                
            }
        }

        /**
         * This method will return an Ord which will validate
         * If the imagePath path can not be found in the image overrides directly in the current theme module 
         * then it will check if it exists at the icons module.
         */
        public static BOrd getExistingOrd(String imagePath) {
            if (imagePath.startsWith(DEFAULT_MODULE_BASE)) 
            {
                String newImagePath = moduleBase + imagePath.substring(DEFAULT_MODULE_BASE.length());
                
                BOrd ord = makeOrd(newImagePath);
                if (ord != null)
                    return ord;
    
                ord = makeOrd(imagePath);
                if (ord == null)
                {
                    logger.severe("icon '" + imagePath + "' could not be found either in active theme module or in icons module.");
                    // An unresolvable module image is replaced by the error icon, so the caller
                    // still gets an ord to draw.
                    return BOrd.make("module://icons/x16/error.png");
                }
                return ord;
            }
    
            // Ords that are not module ords pass through without any existence check.
            return BOrd.make(imagePath);
        }

        /** 
         * Attempt to get a valid ord for a given string.  
         * If it points to a valid location then return that Ord,
         * otherwise, return null.
         */ 
        private static BOrd makeOrd(String path)
        {
            try 
            {
                BOrd ord = BOrd.make(path);
                // The ord is resolved only to prove that it exists; any exception while parsing or
                // resolving counts as not found.
                ord.get();
                return ord;
            }
            catch (Exception ex) 
            {
                return null;
            }
        }
    }

    /**
     * Type description for ImageManager spy page;
     */
    static class ImageManagerSpy extends SpyByKey
    {
        /**
         * The root page lists by key, with sub-pages sorted by size and by last use, plus the page
         * that clears the cache.
         */
        ImageManagerSpy()
        {
            add("bySize", new SpyBySize());
            add("byLastUsed", new SpyByLastUsed());
            add("trimAll", new TrimAllSpy());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Spy find(String name)
        {
            // The trimAll page is served only when the name carries a valid CSRF token, which
            // prevents a plain link from clearing the cache.
            if (SpyWriter.verifyNameAndCsrfToken(name, "trimAll"))
            {
                return super.find("trimAll");
            }

            return super.find(name);
        }
    }

    /**
     * Type description for ImageManager spy page;
     */
    static class TrimAllSpy extends SpyDir
    {
        @Override
        public void write(SpyWriter out) throws Exception
        {
            // Reached only through the token check in ImageManagerSpy.find.
            EasyImageManager.trimAll();
            out.w("<b>Image Manager Trim All Complete").w("</b>");
            out.w("<br/>");
            out.w("<br/>");
            out.w("<b><a href='/easyImageManager'>return to Image Manager</a></b>");
        }
    }

    /**
     * Type description for ImageManager spy page;
     */
    static abstract class AbstractSpy extends SpyDir implements Comparator<EasyImageData>
    {
        /**
         * The subclass supplies the comparator, so each page shares this table and differs only in
         * its sort order.
         */
        public void write(SpyWriter out)
            throws Exception
        {
            // get images as array and use my comparator
            EasyImageData[] datas;
            synchronized (EasyImageManager.class)
            {
                datas = cache.values().toArray(new EasyImageData[cache.size()]);
            }
            SortUtil.sort(datas, datas, this);

            // build table of results
            out.w("<b>").a("/easyImageManager/" + SpyWriter.addCsrfToken("trimAll"), "Trim All").w("</b><br/>").w("<br/>");
            out.startTable(true);
            out.trTitle("Image Cache [" + datas.length +"]", 3);
            out.tr().th().w("<b>").a("/easyImageManager", "Image").w("</b>").endTh()
                     .th().w("<b>").a("/easyImageManager/bySize", "Size").w("</b>").endTh()
                     .th().w("<b>").a("/easyImageManager/byLastUsed", "Last Used").w("</b>").endTh()
                     .endTr();
            for (int i=0; i<datas.length; ++i)
            {
                EasyImageData data = datas[i];
                // Integer division rounds down, so 1500 bytes shows as "1kb" and anything under
                // 1024 shows as "0kb".
                String size = (data.fileSize/1024) + "kb";
                String lastUsed = BRelTime.toString(Clock.ticks() - data.lastUsedTicks);
                out.tr(data.cacheKey, size, lastUsed);
            }
            out.endTable();
        }
    }

    /**
     * Type description for ImageManager spy page;
     */
    static class SpyByKey extends AbstractSpy
    {
        public int compare(EasyImageData a, EasyImageData b) { return SortUtil.compare(a.cacheKey, b.cacheKey); }
    }

    /**
     * Type description for ImageManager spy page;
     */
    static class SpyBySize extends AbstractSpy
    {
        public int compare(EasyImageData a, EasyImageData b)
        {
            int asize = a.fileSize;
            int bsize = b.fileSize;
            if (asize < bsize) return +1;
            // Returns +1 when a is smaller, so the largest images are listed first.
            return (asize == bsize)? 0 : -1;
        }
    }

    /**
     * Type description for ImageManager spy page;
     */
    static class SpyByLastUsed extends AbstractSpy
    {
        public int compare(EasyImageData a, EasyImageData b)
        {
            long aticks = a.lastUsedTicks;
            long bticks = b.lastUsedTicks;
            // Smaller tick values come first, so the images idle longest are at the top.
            return (aticks < bticks)? -1 : +1;
        }
    }

// ------------------------------------------------------------------------
// ImageManagerThread
// ------------------------------------------------------------------------

    static class ImageManagerThread extends Thread
    {
        ImageManagerThread()
        {
            // A daemon thread, so it does not keep the VM alive on shutdown.
            super(Nre.mainThreadGroup, "Ui:ImageManager");
            setDaemon(true);
        }

        public void run()
        {
            long lastTrim = Clock.ticks();
            while (true)
            {
                try
                {
                    while (true)
                    {
                        EasyImageData data = (EasyImageData)queue.dequeue();
                        // A null from dequeue is treated as an empty queue: time for trim
                        // housekeeping, then a wait.
                        if (data == null)
                        {
                            // trim if 60 seconds have passed since the last scan
                            if (Clock.ticks() - lastTrim > 60 * 1000)
                            {
                                lastTrim = Clock.ticks();
                                trim();
                            }
    
                            // if no action, wait up to 10 seonds for next receive
                            synchronized (queue) { queue.wait(10*1000); }
                            continue;
                        }
    
                        // async load image
                        if (log.isLoggable(Level.FINE))
                            log.fine("  loading: " + data.cacheKey);
                        load(data);
                        if (log.isLoggable(Level.FINE))
                            log.fine("       ok: " + data.cacheKey + " -> "  + data.getWidth()+"," + data.getHeight());
                    }
                }
                catch (Exception ex)
                {
                    // Any error is logged, and the outer loop restarts processing, so one bad
                    // image does not stop the thread.
                    KitpxUtils.checkAndLogError(Level.FINER, ex);
                }
            }
        }
    }

    private static class SyncPrivilegedAction implements PrivilegedExceptionAction<Object> {

        private Image image;

        private SyncPrivilegedAction(Image image) {
            this.image = image;
        }

        @Override
        public Object run() throws IllegalStateException {
            // All syncs share one tracker and image id 0, so the lock makes them run one at a
            // time; waitForID with timeout 0 waits with no time limit.
            synchronized (tracker) {
                try {
                    tracker.addImage(image, 0);
                    tracker.waitForID(0, 0);
                    tracker.removeImage(image, 0);
                } catch (InterruptedException ex) {
                    // Converted to an unchecked exception, which sync rethrows.
                    throw new IllegalStateException(ex.toString());
                }
            }
            return null;
        }
    }

    private static Logger log = KitpxUtils.getLogger();
    /**
     * Accessed under the class lock only: from fetchImageData, trim, trimAll and the spy pages.
     */
    private static HashMap<String, EasyImageData> cache = new HashMap<>();
    private static Queue queue = new Queue();
    /**
     * Created here but started in the static block, after the queue and tracker fields it uses
     * have been initialized.
     */
    private static final Thread thread = new ImageManagerThread();
    private static String activeTheme = ""; // This is the bajaui.activeTheme preference
    /**
     * MediaTracker needs a Component, so an empty anonymous one is supplied.
     */
    private static MediaTracker tracker = new MediaTracker(new Component() {
        private static final long serialVersionUID = 6209986508048992178L;
    });

    /**
     * We trim objects when they exceed this size and haven't been
     * used in the specified amount of time.
     */
    static final int TRIM_SIZE = 10*1024;
    /**
     * 15 minutes in milliseconds; TRIM_SIZE is 10 KB, compared with fileSize.
     */
    static final long TRIM_AGE = 15 * 60 * 1000;

// ------------------------------------------------------------------------
// Static Inializer
// ------------------------------------------------------------------------

    static
    {
        // Runs when the class is initialized, so the first use of the manager starts the worker
        // and registers the spy page under "easyImageManager".
        thread.start();
        Spy.ROOT.add("easyImageManager", new ImageManagerSpy());
    }
}

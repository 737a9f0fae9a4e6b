/*
 * Serves the browser view of an EasyPicture widget. write emits an empty placeholder img element,
 * and update later fills it through a JavaScript call with the picture's first image file inlined
 * as a base64 data URI. When there is no usable image, update hides the element instead. Both
 * methods address the element through op.scope("img"), so they must agree on that scoped name. Any
 * failure during update is logged, and no script is written for that pass.
 */
package com.honeywell.easybinding.easywidgets;

import com.honeywell.easybinding.util.KitpxUtils;

import java.util.Base64;
import java.util.Locale;
import java.util.logging.Level;

import javax.baja.agent.BIAgent;
import javax.baja.file.BIFile;
import javax.baja.hx.HxOp;
import javax.baja.hx.PropertiesCollection;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Registered as a single shared instance and offered as the agent for the easyBinding:EasyPicture
 * type, so one object serves every picture; it must therefore keep no per-picture state.
 */
@NiagaraSingleton
@NiagaraType(agent = @AgentOn(types = "easyBinding:EasyPicture"))
public class BHxPxEasyPicture
        extends BHxPxWidget
        implements BIAgent
{
    
    /**
     * Singleton accessor.
     */
    public static final BHxPxEasyPicture INSTANCE = new BHxPxEasyPicture();

    /**
     * {@inheritDoc}
     */
    @Override
    public Type getType()
    {
        return TYPE;
    }

    /**
     * Type for managed instances.
     */
    public static final Type TYPE = Sys.loadType(BHxPxEasyPicture.class);

// ------------------------------------------------------------------------
// BHxPxEasyPicture Members
// ------------------------------------------------------------------------

    /**
     * Constructor.
     */
    protected BHxPxEasyPicture()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(HxOp op) throws Exception
    {
        // Writes only a transparent spacer with no border; the real image arrives in update, which
        // targets this element by the same scoped id.
        HtmlWriter out = op.getHtmlWriter();
        out.w("<img ")
           .attr("src", "module://hx/com/tridium/hx/images/spacer.gif")
           .attr("style", "border: 0px;")
           .attr("id", op.scope("img"))
           .w("/>");
    }

    /**
     * {@inheritDoc}
     */
    public void update(int width, int height, boolean forcedUpdate, HxOp op) throws Exception
    {
        // The whole body is guarded so that a bad ord, an unreadable file or a wrong object type
        // only logs a warning and leaves the placeholder as it is.
        try
        {
            BEasyPicture picture = (BEasyPicture)op.get();
            HtmlWriter out = op.getHtmlWriter();
            // These defaults mean that an empty ord list, or an ord ending in "/image/", leaves
            // image as BOrd.NULL and falls through to the hide branch.
            BOrd image = BOrd.NULL;
            String base64String = "";
            boolean svg = false;
            String extn = "";
            // Only the first ord is used; any further ords in the list are ignored here.
            if(picture.getImage().getOrdList().size() > 0)
            {
               // -- Get the first ord from the list
               image = picture.getImage().getOrdList().get(0);
               if (!image.toString().endsWith("/image/"))
               {
                   BIFile file = (BIFile) image.resolve(BLocalHost.INSTANCE).get();
                   byte[] buf = file.read();
                   // The raw bytes are kept so that when decrypt yields an empty array, taken as
                   // "not decryptable", the file's original bytes are sent unchanged.
                   byte[] bufCopy = buf;
                   buf = KitpxUtils.decrypt(buf);
                   if (buf.length == 0)
                       buf = bufCopy;
                   extn = KitpxUtils.getFileExtension(file);
                   // The lower-casing only affects the svg test; other extensions go into the MIME
                   // type as written, so "PNG" gives "data:image/PNG;base64,".
                   svg = extn.toLowerCase(Locale.ROOT).equals("svg");
                   base64String = Base64.getEncoder().encodeToString(buf);
               }
               else
               {
                   image = BOrd.NULL;
               }
            }
            if(!image.isNull())
            {
               String imgId = op.scope("img");
               String scale = picture.getScale().getTag();
               String halign = picture.getHalign().getTag();
               String valign = picture.getValign().getTag();
               // SVG needs the svg+xml subtype, while other formats reuse the extension, so "png"
               // yields "data:image/png;base64,".
               String prefix = svg ? "data:image/svg+xml;base64,"
                                   : String.format("data:image/%s;base64,", extn);
               // The argument order is data URI, element id, scale tag, width, height, horizontal
               // align, vertical align; width and height are written unquoted as numbers and the
               // rest as quoted strings.
               out.w("px.updatePictureImage('")
                      .w(prefix + base64String)
                      .w("','")
                      .w(imgId)
                      .w("','")
                      .w(scale)
                      .w("',")
                      .w(width)
                      .w(",")
                      .w(height)
                      .w(",'")
                      .w(halign)
                      .w("','")
                      .w(valign)
                      .w("');");
            }
            else
            {
               // -- No image found so hide it.
               PropertiesCollection imageStyle = new PropertiesCollection.Styles();
               // The hiding style is keyed to the same scoped img id that write produced.
               imageStyle.add("display", "none");
               imageStyle.write(op.scope("img"), op);
            }
        }
        catch (Exception ex)
        {
            KitpxUtils.checkAndLogError(Level.WARNING, ex);
        }
    }

}

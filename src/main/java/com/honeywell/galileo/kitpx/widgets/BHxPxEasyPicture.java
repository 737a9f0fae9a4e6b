/*
 * Renders BEasyPicture in the browser through HX. write emits a placeholder img with a scoped id.
 * update then either emits a script call that swaps in the decoded image as a base64 data URI,
 * placed with the widget's scale and alignment, or hides the placeholder when there is no usable
 * image. The agent is bound to EasyPicture and used through the single INSTANCE.
 */
package com.honeywell.galileo.kitpx.widgets;

import com.honeywell.galileo.kitpx.util.KitpxUtils;

import java.util.Base64;
import java.util.logging.Level;

import javax.baja.agent.BIAgent;
import javax.baja.hx.HxOp;
import javax.baja.hx.PropertiesCollection;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * HX support for the {@link BEasyPicture} widget.
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(
    types = {"galileoKitPx:EasyPicture"}
  )
)
public class BHxPxEasyPicture
  extends BHxPxWidget
  implements BIAgent
{

  public static final BHxPxEasyPicture INSTANCE = new BHxPxEasyPicture();

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxPxEasyPicture.class);

  protected BHxPxEasyPicture()
  {
  }

  @Override
  public void write(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    // The id comes from op.scope("img"), so update can address the same element later.
    out.w("<img ")
      .attr("src", "module://hx/com/tridium/hx/images/spacer.gif")
      .attr("style", "border: 0px;")
      .attr("id", op.scope("img"))
      .w("/>"); // gets replaced by the 'real' image
  }

  @Override
  public void update(int width, int height, boolean forcedUpdate, HxOp op) throws Exception
  {
    try
    {
      BEasyPicture picture = (BEasyPicture) op.get();
      HtmlWriter out = op.getHtmlWriter();
      boolean svg = false;
      BOrd image = BOrd.NULL;
      String base64String = "";
      String extn = "";
      // Only the first ord of the image is used; an image without ords stays NULL and is hidden.
      if (picture.getImage().getOrdList().size() > 0)
      {
        image = picture.getImage().getOrdList().get(0);
        // An ord ending in "/image/" is treated as no image, so the placeholder is hidden.
        if (!image.toString().endsWith("/image/"))
        {
          svg = KitpxUtils.isSvg(picture.getImage());
          byte[] plainImageOfBytes = KitpxUtils.getPlainBytesOfImageObject(picture.getImage());
          extn = KitpxUtils.getFileExtension(picture.getImage());
          // The bytes are decoded before encoding, so the browser receives plain image data.
          base64String = Base64.getEncoder().encodeToString(plainImageOfBytes);
        }
        else
        {
          image = BOrd.NULL;
        }

      }
      if (!image.isNull())
      {
        String imgId = op.scope("img");
        String scale = picture.getScale().getTag();
        String halign = picture.getHalign().getTag();
        String valign = picture.getValign().getTag();
        // SVGs get a fixed MIME type; other formats use the extension, so an extension of png
        // gives "data:image/png;base64,".
        String prefix = svg ? "data:image/svg+xml;base64," : String.format("data:image/%s;base64,", extn);
        // Emits px.updatePictureImage('uri','id','scale',width,height,'halign','valign'); the
        // argument order must match that client function.
        out.w("px.updatePictureImage('")
          .w(prefix + base64String).w("','")
          .w(imgId).w("','")
          .w(scale).w("',")
          .w(width).w(",")
          .w(height).w(",'")
          .w(halign).w("','")
          .w(valign).w("');");
      }
      else
      {
        // Hides the placeholder element instead of removing it, so a later update can show an
        // image in it again.
        PropertiesCollection imageStyle = new PropertiesCollection.Styles();
        imageStyle.add("display", "none");
        imageStyle.write(op.scope("img"), op);
      }
    }
    catch (Exception ex)
    {
      // Failures are logged at warning level and not rethrown, so the rest of the page update goes
      // on without the image.
      KitpxUtils.checkAndLogError(Level.WARNING, ex);
    }
  }

}

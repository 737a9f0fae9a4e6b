/*
 * Supplies the HX web view of an easy-binding widget as one shared instance. Writing the widget
 * adds its client script. Unless the feature flag in KitpxUtils is already set, writing also looks
 * up the easy-binding license feature and stores it there. Each later update emits a call to
 * javaWidgetUtil.setHtml2Canvas for widgets of the easy-binding type.
 */
package com.honeywell.easybinding.ui;

import com.honeywell.easybinding.util.EbLicenseUtil;
import com.honeywell.easybinding.util.KitpxUtils;

import javax.baja.hx.HxOp;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.io.HtmlWriter;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * HX widget representation for the widget
 *
 */
@NiagaraSingleton
@NiagaraType
(
  agent = @AgentOn( types = { "easyBinding:EasyBindingWidget" } )
)
public class BHxPxEasyBindingWidget
  extends BHxPxWidget
{
  
  public Type getType()
  {
    return TYPE;
  }
  
  public static final BHxPxEasyBindingWidget INSTANCE
  = new BHxPxEasyBindingWidget();
  
  public static final Type TYPE = Sys.loadType(BHxPxEasyBindingWidget.class);
  
  /**
   * Constructor.
   */
  
  protected BHxPxEasyBindingWidget()
  {
  }
  
  @Override
  public void write(HxOp op) throws Exception
  {
    // this adds the JavaEasyWidget.js
    op.addJavaScript(BOrd.make( "module://easyBinding/com/honeywell/easybinding/ui/JavaEasyWidget.js" ));
    // The license lookup runs only while getIsEbFeature reports false; once it reports true,
    // writes skip it.
    if(!KitpxUtils.getIsEbFeature())
    {
      Feature feature = EbLicenseUtil.checkEasyBindingFeature();
      KitpxUtils.setLicense(feature);
      
    }
  }
  
  /**
   * update the HX representation.
   */
  @Override
  public void update(int newWidth, int newHeight, boolean isPaintUpdate, HxOp op)
    throws Exception
  {
    BObject obj = op.get();
    // Objects of any other type get no script output from this update.
    if ( obj instanceof BEasyBindingWidget )
    {
      HtmlWriter out = op.getHtmlWriter();
      out.w( "javaWidgetUtil.setHtml2Canvas();" );
    }
  }
}

/*
 * Hx agent for BEasyLabel, used as a single shared instance. Writing is left to BHxPxLabel, while
 * update forwards to it only when the label's image does not end with "/image/", so such a label
 * keeps the content written earlier. Any exception in update is caught and logged at info level
 * with only its message.
 */
package com.honeywell.easybinding.easywidgets;

import com.honeywell.easybinding.logger.EasyBindingLogger;
import com.tridium.hx.px.BHxPxLabel;

import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
 agent = @AgentOn(types = { "easyBinding:EasyLabel" })
)
@NiagaraSingleton
public class BHxPxEasyLabel
  extends BHxPxLabel
{
  /*- -------- BEGIN BAJA AUTO GENERATED CODE -------- -*/

  /*@ $com.honeywell.easybinding.easywidgets.BHxPxEasyLabel(2912762849)$ @*/

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  /**
   * Get the type.
   */
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BHxPxEasyLabel.class);

  /*- -------- END BAJA AUTO GENERATED CODE -------- -*/
  
  public static final BHxPxEasyLabel INSTANCE = new BHxPxEasyLabel();
  
  //////////////////////////////////////////////////////////////////////////
  // Agent
  //////////////////////////////////////////////////////////////////////////
  
  @Override public void write(HxOp op) throws Exception 
  {
    super.write(op);
  }
  
  @Override public void update(int width, int height, boolean forcedUpdate, HxOp op) throws Exception
  {
    try{
    // The operation's object must be a BEasyLabel; a ClassCastException from any other type is
    // caught below and only logged.
    BEasyLabel label = (BEasyLabel) op.get();
    
    // The test is on the image's string form, so an image whose string ends in "/image/" is never
    // updated here.
    if(!label.getImage().toString().endsWith("/image/")){
      super.update(width, height, forcedUpdate, op);
    }
    }
    catch(Exception ex){EasyBindingLogger.info(ex.getMessage());}
  }
  
}

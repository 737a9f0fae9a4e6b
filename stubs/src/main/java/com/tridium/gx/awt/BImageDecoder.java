// Stand-in for the host framework's BImageDecoder: an agent on a file type that decodes its image bytes.
package com.tridium.gx.awt;

import java.awt.Image;

import javax.baja.gx.BTransform;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BImageDecoder
  extends BObject
{
  public abstract void decode(BOrd ord, byte[] buf, BTransform.Scale scale) throws Exception;

  public abstract Image getImage();

  public ImageAnimator getAnimator() { return null; }

  public static final Type TYPE = Sys.loadType(BImageDecoder.class);
  public Type getType() { return TYPE; }
}

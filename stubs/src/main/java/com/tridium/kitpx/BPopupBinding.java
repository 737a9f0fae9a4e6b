// Stand-in for the host framework's BPopupBinding: binding whose click opens its ord in a popup; holds title, position, size and mode
package com.tridium.kitpx;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

/**
 * Holds the popup's title, position, size (400 by 300 by default), modal flag and view name as
 * plain properties.
 */
public class BPopupBinding extends BBinding
{
  public static final Property title = newProperty(0, "", null);
  public static final Property position = newProperty(0, BPoint.NULL, null);
  public static final Property size = newProperty(0, BSize.make(400, 300), null);
  public static final Property modal = newProperty(0, false, null);
  public static final Property popupView = newProperty(0, "", null);
  public String getTitle() { return getString(title); }
  public void setTitle(String v) { setString(title, v, null); }
  public BPoint getPosition() { return (BPoint)get(position); }
  public void setPosition(BPoint v) { set(position, v, null); }
  public BSize getSize() { return (BSize)get(size); }
  public void setSize(BSize v) { set(size, v, null); }
  public boolean getModal() { return getBoolean(modal); }
  public void setModal(boolean v) { setBoolean(modal, v, null); }
  public String getPopupView() { return getString(popupView); }
  public void setPopupView(String v) { setString(popupView, v, null); }
  public static final Type TYPE = Sys.loadType(BPopupBinding.class);
  public Type getType() { return TYPE; }
}

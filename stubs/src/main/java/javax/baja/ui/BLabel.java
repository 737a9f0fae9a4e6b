// Stand-in for the host framework's BLabel: label that holds its text, image and font
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.enums.*;

/**
 * Holds a label's text, image, font, colours, alignment and padding.
 */
public class BLabel extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Property image = newProperty(0, BImage.NULL, null);
  public static final Property font = newProperty(0, BFont.NULL, null);
  public static final Property foreground = newProperty(0, BBrush.NULL, null);
  public static final Property background = newProperty(0, BBrush.NULL, null);
  public static final Property halign = newProperty(0, BHalign.center, null);
  public static final Property valign = newProperty(0, BValign.center, null);

  public BLabel() {}
  public BLabel(String text) { setText(text); }
  public BLabel(BImage image) { setImage(image); }
  public BLabel(BImage image, String text) { setImage(image); setText(text); }
  public BLabel(String text, BFont font) { setText(text); setFont(font); }
  public BLabel(String text, BFont font, BHalign halign) { setText(text); setFont(font); setHalign(halign); }
  public BLabel(BImage image, String text, BFont font) { setImage(image); setText(text); setFont(font); }

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public BImage getImage() { return (BImage)get(image); }
  public void setImage(BImage v) { set(image, v == null ? BImage.NULL : v, null); }
  public BFont getFont() { return (BFont)get(font); }
  public void setFont(BFont v) { set(font, v == null ? BFont.NULL : v, null); }
  public BBrush getForeground() { return (BBrush)get(foreground); }
  public void setForeground(BBrush v) { set(foreground, v, null); }
  public BBrush getBackground() { return (BBrush)get(background); }
  public void setBackground(BBrush v) { set(background, v, null); }
  public BHalign getHalign() { return (BHalign)get(halign); }
  public void setHalign(BHalign v) { set(halign, v, null); }
  public BValign getValign() { return (BValign)get(valign); }
  public void setValign(BValign v) { set(valign, v, null); }

  public static final Property padding = newProperty(0, BInsets.NULL, null);
  public BInsets getPadding() { return (BInsets)get(padding); }
  public void setPadding(BInsets v) { set(padding, v, null); }
  public BLabel(String text, BHalign halign) { setText(text); setHalign(halign); }
  /**
   * Records only the flag: the width is ignored and no wrapping happens, unlike the framework's
   * label.
   */
  public void setWordWrapEnabled(boolean b, double width) { wrap = b; }
  public void setBlink(boolean b) { blink = b; }
  public boolean getBlink() { return blink; }
  private boolean wrap, blink;
  /** Preferred size: its text in its font (12 pt when it has none) inside its padding. */
  public void computePreferredSize()
  {
    BFont f = getFont().isNull() ? BFont.make("sans-serif", 12) : getFont();
    BInsets p = getPadding();
    // Unlike the framework's label, the image adds nothing to this size.
    setPreferredSize(f.width(getText()) + p.left + p.right, (getText().isEmpty() ? 0 : f.getHeight()) + p.top + p.bottom);
  }
  /**
   * Empty body: no icon is painted.
   */
  protected void paintIcon(javax.baja.gx.Graphics g, BImage image, double x, double y) {}
  public static final Type TYPE = Sys.loadType(BLabel.class);
  public Type getType() { return TYPE; }
}

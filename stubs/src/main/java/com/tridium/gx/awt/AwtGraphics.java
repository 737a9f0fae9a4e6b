// Stand-in for the host framework's AwtGraphics: gx graphics over an AWT Graphics2D; a transform is applied to it.
package com.tridium.gx.awt;

import java.awt.Graphics2D;

import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;

public class AwtGraphics
  implements Graphics
{
  public AwtGraphics(Graphics2D g) { this.g = g; }

  public Graphics2D getAwtGraphics() { return g; }

  /** Applies a scale(x,y) transform. */
  public void transform(BTransform t)
  {
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("scale\\(([-0-9.eE]+),([-0-9.eE]+)\\)").matcher(t.toString());
    if (m.find()) g.scale(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
  }

  private final Graphics2D g;
}

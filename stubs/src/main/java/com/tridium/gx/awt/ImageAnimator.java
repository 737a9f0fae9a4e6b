// Stand-in for the host framework's ImageAnimator: steps the frames of an animated image; images here are not animated.
package com.tridium.gx.awt;

public class ImageAnimator
{
  public java.awt.Image getAnimatedImage() { return null; }

  /** True when the frame changed; a single frame never does. */
  public boolean animate() { return false; }
}

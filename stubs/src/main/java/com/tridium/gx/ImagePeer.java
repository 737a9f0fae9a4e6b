// Stand-in for the host framework's ImagePeer: the loaded form of an image, its size and animation.
package com.tridium.gx;

public interface ImagePeer
{
  double getWidth();
  double getHeight();
  boolean isDimensionsLoaded();
  boolean isLoaded();
  boolean animate();
}

// Stand-in for the host framework's AwtShellManager: the AWT side of a shell; its window is a stand-in on a virtual screen, never shown.
package com.tridium.ui.awt;

import java.awt.*;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;

public class AwtShellManager
{
  public Window getWindow() { return window; }

  /**
   * The virtual screen: bounds from the setting baja.screen ("widthxheight", default 1920x1080).
   * AWT makes no window without a display, so the shell's window is allocated without running
   * its constructor: it only answers its graphics configuration.
   */
  private static final GraphicsConfiguration SCREEN = new ScreenConfiguration();
  private static final Window window = makeWindow();

  private static Window makeWindow()
  {
    try
    {
      java.lang.reflect.Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
      f.setAccessible(true);
      Object unsafe = f.get(null);
      return (Window)unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, ScreenWindow.class);
    }
    catch (Exception e) { throw new IllegalStateException("no virtual window", e); }
  }

  private static final class ScreenWindow extends Window
  {
    private ScreenWindow() { super((Frame)null); }
    public GraphicsConfiguration getGraphicsConfiguration() { return SCREEN; }
  }

  private static final class ScreenConfiguration extends GraphicsConfiguration
  {
    private final Rectangle bounds;
    private final GraphicsDevice device = new GraphicsDevice()
    {
      public int getType() { return TYPE_RASTER_SCREEN; }
      public String getIDstring() { return "virtual"; }
      public GraphicsConfiguration[] getConfigurations() { return new GraphicsConfiguration[] { ScreenConfiguration.this }; }
      public GraphicsConfiguration getDefaultConfiguration() { return ScreenConfiguration.this; }
    };
    ScreenConfiguration()
    {
      String[] wh = System.getProperty("baja.screen", "1920x1080").split("x");
      bounds = new Rectangle(0, 0, Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
    }
    public GraphicsDevice getDevice() { return device; }
    public Rectangle getBounds() { return new Rectangle(bounds); }
    public ColorModel getColorModel() { return ColorModel.getRGBdefault(); }
    public ColorModel getColorModel(int transparency) { return ColorModel.getRGBdefault(); }
    public AffineTransform getDefaultTransform() { return new AffineTransform(); }
    public AffineTransform getNormalizingTransform() { return new AffineTransform(); }
  }
}

/*
 * Image helpers of the kitpx widgets: reads the file behind an image's first ord and decrypts the
 * images that palettes store encrypted.
 *
 * Palette image scheme (shared with easyBinding's KitpxUtils, which calls encrypt/decrypt here):
 * an encrypted file is the four bytes "KPX1" followed by the image bytes, each XORed with the
 * byte of KEY at the same position modulo the key's length. Bytes without that header are plain
 * and are used as they are.
 */
package com.honeywell.galileo.kitpx.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;

/**
 * Utility class for the kitpx image widgets.
 */
public final class KitpxUtils
{
  private static final Logger LOGGER = Logger.getLogger("galileoKitPx");
  private static final byte[] MAGIC = "KPX1".getBytes(StandardCharsets.US_ASCII);
  private static final byte[] KEY = "galileoKitPx".getBytes(StandardCharsets.US_ASCII);

  private KitpxUtils()
  {
    throw new IllegalStateException("Utility class");
  }

  /** Encrypts plain image bytes in the palette scheme. */
  public static byte[] encrypt(byte[] plain)
  {
    byte[] out = Arrays.copyOf(MAGIC, MAGIC.length + plain.length);
    for (int i = 0; i < plain.length; i++)
    {
      out[MAGIC.length + i] = (byte) (plain[i] ^ KEY[i % KEY.length]);
    }
    return out;
  }

  /** Decrypts bytes of the palette scheme; bytes that are not encrypted give an empty array. */
  public static byte[] decrypt(byte[] data)
  {
    if (!isEncrypted(data))
    {
      return new byte[0];
    }
    byte[] out = new byte[data.length - MAGIC.length];
    for (int i = 0; i < out.length; i++)
    {
      out[i] = (byte) (data[MAGIC.length + i] ^ KEY[i % KEY.length]);
    }
    return out;
  }

  public static boolean isEncrypted(byte[] data)
  {
    return data != null && data.length >= MAGIC.length
      && Arrays.equals(Arrays.copyOf(data, MAGIC.length), MAGIC);
  }

  /**
   * The plain bytes of the file behind the image's first ord, decrypted when encrypted.
   */
  public static byte[] getPlainBytesOfImageObject(BImage image) throws Exception
  {
    byte[] buf = getFile(image).read();
    byte[] plain = decrypt(buf);
    return plain.length == 0 ? buf : plain;
  }

  /**
   * The image made of the plain bytes of the image's file. An image without an ord, or whose file
   * can't be read, is returned as it is.
   */
  public static BImage getPlainImageOfBytes(BImage image)
  {
    if (image == null || image.isNull() || image.getOrdList().size() == 0)
    {
      return image;
    }
    try
    {
      return BImage.make(getPlainBytesOfImageObject(image));
    }
    catch (Exception ex)
    {
      checkAndLogError(Level.FINE, ex);
      return image;
    }
  }

  public static boolean isSvg(BImage image)
  {
    return "svg".equals(getFileExtension(image).toLowerCase(Locale.ROOT));
  }

  /** The extension of the image's first ord, or "" when it has none. */
  public static String getFileExtension(BImage image)
  {
    if (image == null || image.getOrdList().size() == 0)
    {
      return "";
    }
    String ord = image.getOrdList().get(0).toString();
    String name = ord.substring(ord.lastIndexOf('/') + 1);
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  public static void checkAndLogError(Level level, Exception ex)
  {
    if (LOGGER.isLoggable(level))
    {
      LOGGER.log(level, ex.getMessage(), ex);
    }
  }

  private static BIFile getFile(BImage image)
  {
    BOrd ord = image.getOrdList().get(0);
    return (BIFile) ord.get();
  }
}

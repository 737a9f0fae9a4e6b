/*
 * Image helpers of the EasyBinding widgets and palette builder. The palette image scheme is the one
 * of galileoKitPx (com.honeywell.galileo.kitpx.util.KitpxUtils): this class calls it for encrypting
 * and decrypting, reads image files through it, and keeps the result of the latest licence check.
 */
package com.honeywell.easybinding.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.license.Feature;

public final class KitpxUtils
{
  private static final Logger LOGGER = Logger.getLogger("easyBinding");
  /** Images of the host's own icon module are never encrypted. */
  private static final String[] IGNORE_LIST = { "module://icons/" };
  private static boolean isEbFeature;

  private KitpxUtils()
  {
  }

  public static Logger getLogger()
  {
    return LOGGER;
  }

  /** The decrypted bytes, or an empty array when the bytes are not encrypted. */
  public static byte[] decrypt(byte[] data)
  {
    return com.honeywell.galileo.kitpx.util.KitpxUtils.decrypt(data);
  }

  /** The image made of the plain bytes of the image's file (the image itself when it has none). */
  public static BImage getPlainImageOfBytes(BImage image)
  {
    return com.honeywell.galileo.kitpx.util.KitpxUtils.getPlainImageOfBytes(image);
  }

  /**
   * The bytes of the file and whether they were already encrypted; when asked to encrypt, plain
   * bytes come back encrypted.
   */
  public static FileByteData readFileBytes(BIFile file, boolean encrypt) throws Exception
  {
    byte[] bytes = file.read();
    boolean encrypted = com.honeywell.galileo.kitpx.util.KitpxUtils.isEncrypted(bytes);
    if (encrypt && !encrypted)
    {
      bytes = com.honeywell.galileo.kitpx.util.KitpxUtils.encrypt(bytes);
    }
    return new FileByteData(bytes, encrypted);
  }

  public static boolean isInIgnoreList(String path)
  {
    for (String ignored : IGNORE_LIST)
    {
      if (path.startsWith(ignored))
      {
        return true;
      }
    }
    return false;
  }

  public static String getFileExtension(BIFile file)
  {
    return file.getExtension();
  }

  public static void checkAndLogError(Level level, Exception ex)
  {
    if (LOGGER.isLoggable(level))
    {
      LOGGER.log(level, ex.getMessage(), ex);
    }
  }

  public static void setLicense(Feature feature)
  {
    isEbFeature = feature != null;
  }

  public static boolean getIsEbFeature()
  {
    return isEbFeature;
  }
}

/*
 * The bytes of an image file as KitpxUtils.readFileBytes gives them, and whether the file was
 * already encrypted when it was read.
 */
package com.honeywell.easybinding.util;

public class FileByteData
{
  public FileByteData(byte[] fileBytes, boolean isEncrypted)
  {
    this.fileBytes = fileBytes;
    this.isEncrypted = isEncrypted;
  }

  public byte[] getFileBytes()
  {
    return fileBytes;
  }

  public boolean getIsEncrypted()
  {
    return isEncrypted;
  }

  private final byte[] fileBytes;
  private final boolean isEncrypted;
}

// Stand-in for the host framework's zip file space: the entries of a zip or jar file, read from a copy of them unpacked into a temporary folder.
package com.tridium.sys.naming;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BZipFileSpace
  extends BFileSpace
{
  /** The space of the zip file's entries as they are now. */
  public BZipFileSpace(BIFile zip) throws IOException
  {
    super("zip");
    root = Files.createTempDirectory("zip").toFile();
    root.deleteOnExit();
    try (InputStream in = zip.getInputStream(); ZipInputStream z = new ZipInputStream(in))
    {
      for (ZipEntry e; (e = z.getNextEntry()) != null; )
      {
        File f = new File(root, e.getName()).getCanonicalFile();
        if (!f.getPath().startsWith(root.getCanonicalPath())) throw new IOException("Entry outside the zip: " + e.getName());
        if (e.isDirectory()) { f.mkdirs(); continue; }
        f.getParentFile().mkdirs();
        Files.copy(z, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  public File pathToLocalFile(FilePath path)
  {
    File f = root;
    for (String n : path.getNames()) f = new File(f, n);
    return f;
  }

  private final File root;

  public static final Type TYPE = Sys.loadType(BZipFileSpace.class);
  public Type getType() { return TYPE; }
}

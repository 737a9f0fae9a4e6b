// Stand-in for the host framework's FileUtil: copying and deleting files and streams.
package javax.baja.nre.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil
{
  private FileUtil() {}

  /** Copies the input to the output until the input ends (neither is closed). */
  public static void pipe(InputStream in, OutputStream out) throws IOException
  {
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) >= 0) out.write(buf, 0, n);
  }

  public static void copyFile(File from, File to) throws IOException
  {
    File dir = to.getAbsoluteFile().getParentFile();
    if (dir != null) dir.mkdirs();
    try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) { pipe(in, out); }
  }

  /** Copies a folder and everything under it. */
  public static void copyDir(File from, File to) throws IOException
  {
    to.mkdirs();
    File[] kids = from.listFiles();
    if (kids == null) return;
    for (File k : kids)
    {
      if (k.isDirectory()) copyDir(k, new File(to, k.getName()));
      else copyFile(k, new File(to, k.getName()));
    }
  }

  /** Copies a file or a folder. */
  public static void copy(File from, File to) throws IOException
  {
    if (from.isDirectory()) copyDir(from, to);
    else copyFile(from, to);
  }

  /** Deletes a file or a folder with everything under it. */
  public static void delete(File f) throws IOException
  {
    File[] kids = f.listFiles();
    if (kids != null) for (File k : kids) delete(k);
    if (f.exists() && !f.delete()) throw new IOException("Cannot delete " + f);
  }

  public static byte[] read(File f) throws IOException { return java.nio.file.Files.readAllBytes(f.toPath()); }
}

// Stand-in for the host framework's BajaFileUtil: reading, writing and copying file objects.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.Context;
import javax.baja.nre.util.FileUtil;

public final class BajaFileUtil
{
  private BajaFileUtil() {}

  public static void write(BIFileStore store, byte[] content) throws IOException { store.write(content); }

  public static String readString(BIFile file) throws IOException { return new String(file.read(), StandardCharsets.UTF_8); }

  /** Copies the source file's bytes into the target file. */
  public static void pipe(BIFile source, BIFile target) throws IOException
  {
    try (InputStream in = source.getInputStream(); OutputStream out = target.getOutputStream()) { FileUtil.pipe(in, out); }
  }

  /** The file of a file ord, made empty (with its folders) when missing. */
  public static BIFile createFile(BOrd ord, Context cx) throws IOException
  {
    OrdQuery[] q = ord.parse();
    for (int i = q.length - 1; i >= 0; --i)
      if (q[i].getScheme().equals("file")) return BFileSystem.INSTANCE.makeFile(new FilePath(q[i].getBody()));
    throw new IOException("Not a file ord: " + ord);
  }
}

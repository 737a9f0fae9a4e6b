// Stand-in for the host framework's module file space: "module://name/path" is the class-path resource "name/path".
package com.tridium.sys.naming;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BMemoryFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BModuleFileSpace
  extends BFileSpace
{
  public static final BModuleFileSpace INSTANCE = new BModuleFileSpace();

  private BModuleFileSpace() { super("module"); }

  private static URL resource(FilePath path)
  {
    String res = String.join("/", path.getNames());
    ClassLoader cl = Thread.currentThread().getContextClassLoader();
    URL u = cl == null ? null : cl.getResource(res);
    return u != null ? u : BModuleFileSpace.class.getClassLoader().getResource(res);
  }

  /** The folder or file of a resource that lies in a class-path folder, else null. */
  public File pathToLocalFile(FilePath path)
  {
    URL u = resource(path);
    if (u == null || !"file".equals(u.getProtocol())) return null;
    try { return new File(u.toURI()); }
    catch (Exception e) { return null; }
  }

  /** A resource in a folder is a local file; one inside a jar is read into memory (read only). */
  public BIFile findFile(FilePath path)
  {
    BIFile f = super.findFile(path);
    if (f != null) return f;
    URL u = resource(path);
    if (u == null) return null;
    BMemoryFileStore store = new BMemoryFileStore(this, path);
    try (InputStream in = u.openStream())
    {
      java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
      javax.baja.nre.util.FileUtil.pipe(in, buf);
      store.write(buf.toByteArray());
    }
    catch (IOException e) { return null; }
    return makeFileObject(store);
  }

  public BIFile makeFile(FilePath path) throws IOException { throw new IOException("Module files are read only: " + path); }

  public static final Type TYPE = Sys.loadType(BModuleFileSpace.class);

  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BFileSpace: a space of files and folders over real folders of this machine.
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.file.types.image.BImageFile;
import javax.baja.file.types.image.BSvgFile;
import javax.baja.file.types.text.BHtmlFile;
import javax.baja.file.types.text.BPxFile;
import javax.baja.file.types.text.BTextFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFileSpace
  extends BSpace
{
  protected BFileSpace(String name) { super(name); }

  /** The local file or folder of a path, or null when the path has none. */
  public abstract File pathToLocalFile(FilePath path);

  /** The file or folder at the path, or null when there is none. */
  public BIFile findFile(FilePath path)
  {
    File f = pathToLocalFile(path);
    if (f == null || !f.exists()) return null;
    return makeFileObject(new BLocalFileStore(this, path, f));
  }

  /** The file or folder at the path; throws UnresolvedException when there is none. */
  public BIFile resolveFile(FilePath path)
  {
    BIFile f = findFile(path);
    if (f == null) throw new UnresolvedException(path.toString());
    return f;
  }

  /** The file at the path, made empty (with its folders) when missing. */
  public BIFile makeFile(FilePath path, javax.baja.sys.Context cx) throws IOException { return makeFile(path); }

  public BDirectory makeDir(FilePath path, javax.baja.sys.Context cx) throws IOException { return makeDir(path); }

  public BIFile makeFile(FilePath path) throws IOException
  {
    File f = pathToLocalFile(path);
    if (f == null) throw new IOException("No local file for " + path);
    if (!f.exists())
    {
      File dir = f.getAbsoluteFile().getParentFile();
      if (dir != null) dir.mkdirs();
      if (!f.createNewFile() && !f.exists()) throw new IOException("Cannot create " + f);
    }
    return findFile(path);
  }

  /** The folder at the path, made (with its parents) when missing. */
  public BDirectory makeDir(FilePath path) throws IOException
  {
    File f = pathToLocalFile(path);
    if (f == null) throw new IOException("No local folder for " + path);
    if (!f.isDirectory() && !f.mkdirs()) throw new IOException("Cannot create " + f);
    return (BDirectory) findFile(path);
  }

  public void delete(FilePath path) throws IOException
  {
    File f = pathToLocalFile(path);
    if (f != null && f.exists()) javax.baja.nre.util.FileUtil.delete(f);
  }

  /** The files and folders in a folder, by name. */
  public BIFile[] getChildren(BIFile dir)
  {
    return dir instanceof BDirectory ? getChildren((BDirectory) dir) : new BIFile[0];
  }

  public BIFile[] getChildren(BDirectory dir)
  {
    File f = pathToLocalFile(dir.getFilePath());
    String[] names = f == null ? null : f.list();
    if (names == null) return new BIFile[0];
    Arrays.sort(names);
    List<BIFile> out = new ArrayList<>();
    for (String n : names)
    {
      BIFile k = findFile(dir.getFilePath().merge(n));
      if (k != null) out.add(k);
    }
    return out.toArray(new BIFile[0]);
  }

  public BOrd getAbsoluteOrd(FilePath path) { return BOrd.make("local:|" + path); }

  public BOrd getOrdInSession(FilePath path) { return BOrd.make(path.toString()); }

  /** The file object of a store: BDirectory for a folder, else the type registered for its extension. */
  public BIFile makeFileObject(BIFileStore store)
  {
    if (store.isDirectory()) return new BDirectory(store);
    String n = store.getFileName();
    int dot = n.lastIndexOf('.');
    String ext = dot < 0 ? "" : n.substring(dot + 1).toLowerCase();
    BAbstractFile f = typeForExtension(ext);
    f.setStore(store);
    return f;
  }

  private static BAbstractFile typeForExtension(String ext)
  {
    for (TypeInfo ti : Sys.getRegistry().getConcreteTypes(Sys.loadType(BAbstractFile.class).getTypeInfo()))
    {
      Type t = ti.getTypeSpec().getResolvedType();
      NiagaraType nt = t.getTypeClass().getAnnotation(NiagaraType.class);
      if (nt == null) continue;
      for (FileExt fe : nt.ext()) if (fe.name().equalsIgnoreCase(ext)) return (BAbstractFile) newInstance(t.getTypeClass());
    }
    switch (ext)
    {
      case "px": return new BPxFile();
      case "palette": return new com.tridium.file.types.bog.BPaletteFile();
      case "html": case "htm": return new BHtmlFile();
      case "svg": return new BSvgFile();
      case "png": case "gif": case "jpg": case "jpeg": case "bmp": return new BImageFile();
      case "txt": case "xml": case "csv": case "json": case "js": case "css": case "lexicon": case "properties": return new BTextFile();
      default: return new BDataFile();
    }
  }

  private static Object newInstance(Class<?> c)
  {
    try
    {
      java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
      k.setAccessible(true);
      return k.newInstance();
    }
    catch (Exception e) { throw new IllegalStateException("Cannot make " + c, e); }
  }

  public static final Type TYPE = Sys.loadType(BFileSpace.class);

  public Type getType() { return TYPE; }
}

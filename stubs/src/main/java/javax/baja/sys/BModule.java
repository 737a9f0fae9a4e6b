// Stand-in for the host framework's BModule: a module of the registry, by name.
package javax.baja.sys;

import java.io.InputStream;
import java.net.URL;

public final class BModule
  extends BObject
{
  public static final Type TYPE = Sys.loadType(BModule.class);

  public Type getType() { return TYPE; }

  public static BModule make(String name) { return new BModule(name); }

  private BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }

  /** The vendorVersion attribute of the module's module-include.xml. */
  public String getVendorVersion() { javax.baja.registry.ModuleInfo m = Sys.getRegistry().getModule(name); return m == null ? "" : m.getVendorVersion(); }

  public String getVendorVersion(javax.baja.nre.platform.RuntimeProfile profile) { return getVendorVersion(); }

  public String getVendor() { javax.baja.registry.ModuleInfo m = Sys.getRegistry().getModule(name); return m == null ? "" : m.getVendor(); }

  public String getDescription() { javax.baja.registry.ModuleInfo m = Sys.getRegistry().getModule(name); return m == null ? "" : m.getDescription(); }

  /** The registered type of the module by its name. */
  public Type getType(String typeName) { return Sys.getType(name + ":" + typeName); }

  /** The modules of the registry (each part of this module's jar included). */
  public javax.baja.registry.ModuleInfo[] getAllModuleInfo() { return Sys.getRegistry().getModules(); }

  /** The module's files as a path "module://name". */
  public javax.baja.file.FilePath getRootFilePath() { return new javax.baja.file.FilePath("module", "//" + name); }

  /** A resource of this module: the class-path resource "module/path". */
  public URL getResource(String path)
  {
    if (path.startsWith("/")) path = path.substring(1);
    return Thread.currentThread().getContextClassLoader() != null && Thread.currentThread().getContextClassLoader().getResource(name + "/" + path) != null
      ? Thread.currentThread().getContextClassLoader().getResource(name + "/" + path)
      : BModule.class.getClassLoader().getResource(name + "/" + path);
  }

  public InputStream getResourceAsStream(String path) throws java.io.IOException
  {
    URL u = getResource(path);
    return u == null ? null : u.openStream();
  }

  public boolean equals(Object o) { return o instanceof BModule && ((BModule) o).name.equals(name); }

  public int hashCode() { return name.hashCode(); }

  public String toString() { return name; }

  private final String name;
}

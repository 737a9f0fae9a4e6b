// Stand-in for the host framework's BAbstractFile: a file object over a file store (its bytes, name and place in the file space).
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Each method reaches the file through its store, so an object made with the no-argument
 * constructor cannot be used until setStore gives it one; in this stub a plain file has no nav
 * children, and getMimeType gives null for an extension the JDK does not know.
 */
public abstract class BAbstractFile
  extends BObject
  implements BIFile
{
  protected BAbstractFile() {}

  protected BAbstractFile(BIFileStore store) { this.store = store; }

  public void setStore(BIFileStore store) { this.store = store; }

  public BIFileStore getStore() { return store; }

  public BFileSpace getFileSpace() { return store.getFileSpace(); }

  public FilePath getFilePath() { return store.getFilePath(); }

  public String getFileName() { return store.getFileName(); }

  public String getExtension()
  {
    String n = getFileName();
    int dot = n.lastIndexOf('.');
    return dot < 0 ? "" : n.substring(dot + 1);
  }

  public String getMimeType() { return java.net.URLConnection.guessContentTypeFromName(getFileName()); }

  public boolean isDirectory() { return store.isDirectory(); }

  public long getSize() { return store.getSize(); }

  public javax.baja.sys.BAbsTime getLastModified() { return javax.baja.sys.BAbsTime.make(store.getLastModified()); }

  public InputStream getInputStream() throws IOException { return store.getInputStream(); }

  public OutputStream getOutputStream() throws IOException { return store.getOutputStream(); }

  public byte[] read() throws IOException { return store.read(); }

  public void write(byte[] content) throws IOException { store.write(content); }

  public void delete() throws IOException
  {
    if (getFileSpace() == null) throw new IOException("Not in a file space: " + getFileName());
    getFileSpace().delete(getFilePath());
  }

  public BDirectory getParent()
  {
    FilePath p = getFilePath().getParent();
    if (p == null || getFileSpace() == null) return null;
    BIFile f = getFileSpace().findFile(p);
    return f instanceof BDirectory ? (BDirectory) f : null;
  }

  public String getNavName() { return getFileName(); }

  public String getNavDisplayName(javax.baja.sys.Context cx) { return getFileName(); }

  public BOrd getNavOrd() { return getOrdInSession(); }

  public BINavNode getNavParent() { return getParent(); }

  public BINavNode[] getNavChildren() { return new BINavNode[0]; }

  public BINavNode getNavChild(String name) { return null; }

  public BOrd getOrdInSession() { return BOrd.make(getFilePath().toString()); }

  public BOrd getOrdInSpace() { return BOrd.make(getFilePath().toString()); }

  public BOrd getOrdInHost() { return BOrd.make("station:|" + getFilePath()); }

  public BOrd getAbsoluteOrd() { return BOrd.make("local:|" + getOrdInHost()); }

  public String toString() { return getFilePath() == null ? super.toString() : getFilePath().toString(); }

  public boolean equals(Object o) { return o instanceof BAbstractFile && store != null && ((BAbstractFile) o).store != null && String.valueOf(getFilePath()).equals(String.valueOf(((BAbstractFile) o).getFilePath())) && getFileSpace() == ((BAbstractFile) o).getFileSpace(); }

  public int hashCode() { return String.valueOf(getFilePath()).hashCode(); }

  public static final Type TYPE = Sys.loadType(BAbstractFile.class);

  public Type getType() { return TYPE; }

  private BIFileStore store;
}

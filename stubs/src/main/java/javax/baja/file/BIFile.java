// Stand-in for the host framework's BIFile: a file or folder of a file space.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFile
  extends BINavNode
{
  Type TYPE = Sys.loadType(BIFile.class);

  BIFileStore getStore();

  BFileSpace getFileSpace();

  FilePath getFilePath();

  String getFileName();

  /** The extension after the last '.', without it ("" when none). */
  String getExtension();

  String getMimeType();

  boolean isDirectory();

  long getSize();

  javax.baja.sys.BAbsTime getLastModified();

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  byte[] read() throws IOException;

  void write(byte[] content) throws IOException;

  void delete() throws IOException;

  BDirectory getParent();

  BOrd getOrdInSession();

  BOrd getOrdInHost();

  BOrd getAbsoluteOrd();
}

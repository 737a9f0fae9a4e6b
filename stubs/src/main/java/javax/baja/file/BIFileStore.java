// Stand-in for the host framework's BIFileStore: where a file's bytes live (a local file or memory).
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface BIFileStore
{
  BFileSpace getFileSpace();

  FilePath getFilePath();

  String getFileName();

  boolean exists();

  boolean isDirectory();

  long getSize();

  long getLastModified();

  InputStream getInputStream() throws IOException;

  OutputStream getOutputStream() throws IOException;

  byte[] read() throws IOException;

  void write(byte[] content) throws IOException;
}

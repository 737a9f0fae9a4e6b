// Stand-in for the host framework's BMemoryFileStore: a file store whose bytes are kept in memory.
package javax.baja.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * In this stub exists is always true and isDirectory always false; bytes written to a stream are
 * stored only when it is closed.
 */
public class BMemoryFileStore
  implements BIFileStore
{
  public BMemoryFileStore(BFileSpace space, FilePath path)
  {
    this.space = space;
    this.path = path;
  }

  public BFileSpace getFileSpace() { return space; }
  public FilePath getFilePath() { return path; }
  public String getFileName() { return path.getName(); }
  public boolean exists() { return true; }
  public boolean isDirectory() { return false; }
  public synchronized long getSize() { return bytes.length; }
  public long getLastModified() { return modified; }

  public synchronized InputStream getInputStream() { return new ByteArrayInputStream(bytes); }

  public OutputStream getOutputStream()
  {
    return new ByteArrayOutputStream()
    {
      public void close() throws IOException { super.close(); write(toByteArray()); }
    };
  }

  public synchronized byte[] read() { return bytes.clone(); }

  public synchronized void write(byte[] content)
  {
    bytes = content.clone();
    modified = System.currentTimeMillis();
  }

  private final BFileSpace space;
  private final FilePath path;
  private byte[] bytes = new byte[0];
  private long modified = System.currentTimeMillis();
}

// Stand-in for the host framework's BLocalFileStore: a file store over a real file of this machine.
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Works on the local file directly; write goes through a temporary file in the same folder and an
 * atomic move, and getOutputStream first makes any missing parent folders.
 */
public class BLocalFileStore
  implements BIFileStore
{
  public BLocalFileStore(BFileSpace space, FilePath path, File file)
  {
    this.space = space;
    this.path = path;
    this.file = file;
  }

  public File getLocalFile() { return file; }

  public BFileSpace getFileSpace() { return space; }
  public FilePath getFilePath() { return path; }
  public String getFileName() { return file.getName(); }
  public boolean exists() { return file.exists(); }
  public boolean isDirectory() { return file.isDirectory(); }
  public long getSize() { return file.length(); }
  public long getLastModified() { return file.lastModified(); }

  public InputStream getInputStream() throws IOException { return new FileInputStream(file); }

  public OutputStream getOutputStream() throws IOException
  {
    File dir = file.getAbsoluteFile().getParentFile();
    if (dir != null) dir.mkdirs();
    return new FileOutputStream(file);
  }

  public byte[] read() throws IOException { return Files.readAllBytes(file.toPath()); }

  public void write(byte[] content) throws IOException
  {
    // Written beside the file and moved over it, so a reader never sees it half written.
    java.nio.file.Path tmp = Files.createTempFile(file.getAbsoluteFile().getParentFile().toPath(), file.getName(), ".tmp");
    Files.write(tmp, content);
    Files.move(tmp, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.ATOMIC_MOVE);
  }

  private final BFileSpace space;
  private final FilePath path;
  private final File file;
}

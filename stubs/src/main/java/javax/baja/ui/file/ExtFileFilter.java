// Stand-in for the host framework's ExtFileFilter: file filter by extension
package javax.baja.ui.file;

public class ExtFileFilter
{
  public ExtFileFilter(String description, String ext) { this(description, new String[] { ext }); }
  public ExtFileFilter(String description, String[] exts) { this.description = description; this.exts = exts; }
  public String getDescription() { return description; }
  public String[] getExtensions() { return exts; }
  public boolean accept(String fileName)
  {
    for (String e : exts) if (fileName.toLowerCase().endsWith("." + e.toLowerCase())) return true;
    return false;
  }
  private final String description;
  private final String[] exts;
}

// Stand-in for the host framework's FilePath: a "file:" query; "^x" station home, "~x" user home, "!x" system home, "/x" absolute, else relative.
package javax.baja.file;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;

public class FilePath
  implements OrdQuery
{
  public FilePath(String body) { this("file", body); }

  /** A path of another file scheme (module: for module files). */
  public FilePath(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body == null ? "" : body.replace('\\', '/');
  }

  public String getScheme() { return scheme; }

  public String getBody() { return body; }

  public boolean isHost() { return false; }

  public boolean isSession() { return false; }

  /** The root mark: '^', '~', '!' or '/' when the path starts from one, else 0 (relative). */
  public char getRoot()
  {
    if (body.isEmpty()) return 0;
    char c = body.charAt(0);
    return c == '^' || c == '~' || c == '!' || c == '/' ? c : 0;
  }

  public boolean isAbsolute() { return getRoot() != 0; }

  /** The names after the root. */
  public String[] getNames()
  {
    String rest = isAbsolute() ? body.substring(1) : body;
    List<String> out = new ArrayList<>();
    for (String n : rest.split("/")) if (!n.isEmpty()) out.add(n);
    return out.toArray(new String[0]);
  }

  public String getName() { String[] n = getNames(); return n.length == 0 ? "" : n[n.length - 1]; }

  public FilePath getParent()
  {
    String[] n = getNames();
    if (n.length == 0) return null;
    StringBuilder sb = new StringBuilder();
    if (getRoot() != 0) sb.append(getRoot());
    for (int i = 0; i < n.length - 1; ++i) { if (sb.length() > 1 || (sb.length() == 1 && getRoot() == 0)) sb.append('/'); sb.append(n[i]); }
    return new FilePath(scheme, sb.toString());
  }

  public FilePath getParentPath() { return getParent(); }

  /** This path followed by a relative one (an absolute one replaces it). */
  public FilePath merge(String child) { return merge(new FilePath(child)); }

  public FilePath merge(FilePath child)
  {
    if (child.isAbsolute()) return child;
    if (body.isEmpty()) return child;
    String sep = body.endsWith("/") || (body.length() == 1 && getRoot() != 0) ? "" : "/";
    return new FilePath(scheme, body + sep + child.body);
  }


  public String toString() { return scheme + ":" + body; }

  public boolean equals(Object o) { return o instanceof FilePath && o.toString().equals(toString()); }

  public int hashCode() { return body.hashCode(); }

  private final String scheme;
  private final String body;
}

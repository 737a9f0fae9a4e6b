// Stand-in for the host framework's BJsBuild: a named JavaScript build made of packed module files.
package javax.baja.web.js;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJsBuild
  extends BSingleton
{
  public static final Type TYPE = Sys.loadType(BJsBuild.class);

  public Type getType() { return TYPE; }

  protected BJsBuild(String id, BOrd[] files)
  {
    this.id = id;
    this.files = files.clone();
  }

  public String getId() { return id; }

  public BOrd[] getFiles() { return files.clone(); }

  private final String id;
  private final BOrd[] files;
}

// Stand-in for the host framework's component transaction: changes made under it are applied at once, so start and end only bracket them.
package javax.baja.sync;

import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

public final class Transaction
{
  private Transaction() {}

  public static Context start(BComponent c, Context cx) { return cx != null ? cx : new BasicContext(); }

  public static void end(BComponent c, Context tx) {}
}

// Stand-in for the host framework's Spy: a diagnostic page; ROOT is the directory of the pages the modules register.
package javax.baja.spy;

public abstract class Spy
{
  public static final SpyDir ROOT = new SpyDir();

  public abstract void write(SpyWriter out) throws Exception;
}

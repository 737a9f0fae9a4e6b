// Stand-in for the host framework's Cursor: walks a sequence of objects one at a time.
package javax.baja.sys;

public interface Cursor<E>
  extends AutoCloseable
{
  boolean next();

  E get();

  Context getContext();

  default void close() {}
}

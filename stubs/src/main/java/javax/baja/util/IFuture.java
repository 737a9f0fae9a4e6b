// Stand-in for the host framework's IFuture: the pending result of a posted action.
package javax.baja.util;

public interface IFuture
{
  boolean isComplete();

  Object waitForCompletion() throws Exception;
}

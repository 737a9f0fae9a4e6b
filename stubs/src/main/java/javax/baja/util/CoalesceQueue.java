// Stand-in for the host framework's coalescing queue: a runnable equal to one still waiting is
// not queued again.
package javax.baja.util;

public class CoalesceQueue extends Queue
{
  public CoalesceQueue(int maxSize)
  {
    super(maxSize);
  }

  @Override
  public synchronized void enqueue(Object obj)
  {
    if (items.contains(obj)) return;
    super.enqueue(obj);
  }
}

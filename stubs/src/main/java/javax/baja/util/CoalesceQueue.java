// Stand-in for the host framework's CoalesceQueue: a Queue where an item equal to one already waiting replaces it instead of queueing twice.
package javax.baja.util;

public class CoalesceQueue
  extends Queue
{
  public CoalesceQueue() { super(); }

  public CoalesceQueue(int maxSize) { super(maxSize); }

  public synchronized void enqueue(Object item)
  {
    int i = items.indexOf(item);
    if (i >= 0) { items.set(i, item); return; }
    super.enqueue(item);
  }
}

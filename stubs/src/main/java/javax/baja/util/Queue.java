// Stand-in for the host framework's bounded work queue: a FIFO of runnables that a Worker drains.
package javax.baja.util;

import java.util.LinkedList;

public class Queue
{
  public Queue(int maxSize)
  {
    this.maxSize = maxSize;
  }

  /** Adds the runnable at the tail; a full queue throws QueueFullException. */
  public synchronized void enqueue(Object obj)
  {
    if (items.size() >= maxSize) throw new QueueFullException();
    items.addLast(obj);
    notifyAll();
  }

  /** Takes the head, waiting up to the timeout in milliseconds; null when nothing came. */
  public synchronized Object dequeue(long timeout) throws InterruptedException
  {
    long end = System.currentTimeMillis() + timeout;
    while (items.isEmpty())
    {
      long left = end - System.currentTimeMillis();
      if (left <= 0) return null;
      wait(left);
    }
    return items.removeFirst();
  }

  public synchronized int size() { return items.size(); }

  public int maxSize() { return maxSize; }

  protected final LinkedList<Object> items = new LinkedList<>();
  private final int maxSize;

  /** Thrown when a runnable is enqueued on a full queue. */
  public static class QueueFullException extends RuntimeException
  {
  }
}

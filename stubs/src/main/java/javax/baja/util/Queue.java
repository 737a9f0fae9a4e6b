// Stand-in for the host framework's Queue: a bounded FIFO of work items that a Worker drains.
package javax.baja.util;

import java.util.LinkedList;

public class Queue
  implements Worker.ITodo
{
  public Queue() { this(Integer.MAX_VALUE); }

  public Queue(int maxSize) { this.maxSize = maxSize; }

  /** Adds an item at the end; throws when the queue is full. */
  public synchronized void enqueue(Object item)
  {
    if (items.size() >= maxSize) throw new FullException("Queue full (" + maxSize + ")");
    items.addLast(item);
    notifyAll();
  }

  /** The first item, or null when empty. */
  public synchronized Object dequeue()
  {
    return items.isEmpty() ? null : items.removeFirst();
  }

  /** The first item, waiting up to the timeout (ms) for one; null when none came. */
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

  public synchronized Object peek() { return items.isEmpty() ? null : items.getFirst(); }

  public synchronized int size() { return items.size(); }

  public int maxSize() { return maxSize; }

  public synchronized boolean isEmpty() { return items.isEmpty(); }

  public synchronized void clear() { items.clear(); }

  public Runnable todo(long timeout) throws InterruptedException { return (Runnable) dequeue(timeout); }

  protected final LinkedList<Object> items = new LinkedList<>();
  private final int maxSize;

  public static class FullException
    extends RuntimeException
  {
    public FullException(String msg) { super(msg); }
  }
}

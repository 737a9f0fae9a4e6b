// Stand-in for the host framework's BComponentEventMask: which component event ids a subscriber wants.
package javax.baja.sys;

public final class BComponentEventMask
{
  public static final BComponentEventMask ALL = new BComponentEventMask(-1);

  public static BComponentEventMask make(int mask) { return new BComponentEventMask(mask); }

  private BComponentEventMask(int mask) { this.mask = mask; }

  public boolean includes(int id) { return (mask & (1 << id)) != 0; }

  public int getMask() { return mask; }

  private final int mask;
}

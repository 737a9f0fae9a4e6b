// Stand-in for the host framework's virtual component cache settings.
package javax.baja.virtual;

import javax.baja.sys.BRelTime;

public interface VirtualCacheCallbacks
{
  /** Shortest time a virtual component stays cached. */
  BRelTime MIN_CACHE_LIFE = BRelTime.makeSeconds(30);
}

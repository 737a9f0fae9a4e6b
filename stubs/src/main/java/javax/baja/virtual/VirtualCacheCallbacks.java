// Stand-in for the host framework's VirtualCacheCallbacks: how long loaded virtual components are kept.
package javax.baja.virtual;

public interface VirtualCacheCallbacks
{
  /** The least time, in milliseconds, a loaded virtual component is kept. */
  long MIN_CACHE_LIFE = 60000L;
}

// Stand-in for the host framework's VirtualCacheCallbacks: how long loaded virtual components are kept.
package javax.baja.virtual;

public interface VirtualCacheCallbacks
{
  /** The least time a loaded virtual component is kept. */
  javax.baja.sys.BRelTime MIN_CACHE_LIFE = javax.baja.sys.BRelTime.make(60000L);
}

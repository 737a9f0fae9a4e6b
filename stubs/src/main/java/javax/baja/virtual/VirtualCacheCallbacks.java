// Stand-in for the host framework's VirtualCacheCallbacks.
package javax.baja.virtual;

public interface VirtualCacheCallbacks {}

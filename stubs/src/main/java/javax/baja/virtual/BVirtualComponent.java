// Stand-in for the host framework's BVirtualComponent.
package javax.baja.virtual;

public class BVirtualComponent {}

// Stand-in for the host framework's BVirtualComponentSpace.
package javax.baja.virtual;

public class BVirtualComponentSpace {}

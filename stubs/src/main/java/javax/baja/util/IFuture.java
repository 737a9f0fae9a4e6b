// Stand-in for the host framework's handle on work posted to run later.
package javax.baja.util;

public interface IFuture
{
}

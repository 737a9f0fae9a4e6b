// Stand-in for the host framework's BIService: a component the station finds by type (Sys.getService).
package javax.baja.sys;

public interface BIService
  extends BInterface
{
  Type TYPE = Sys.loadType(BIService.class);

  /** The types under which the station registers this service. */
  default Type[] getServiceTypes() { return new Type[] { getType() }; }

  default void serviceStarted() throws Exception {}

  default void serviceStopped() throws Exception {}

}

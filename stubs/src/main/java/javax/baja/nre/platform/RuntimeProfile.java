// Stand-in for the host framework's RuntimeProfile: the parts a module may be built for (runtime, workbench, ux...).
package javax.baja.nre.platform;

public enum RuntimeProfile
{
  rt, ux, wb, se, doc
}

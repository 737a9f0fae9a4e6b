// Stand-in for the host framework's ModuleInfo: a module of the registry (one module-include.xml on the class path).
package javax.baja.registry;

public interface ModuleInfo
{
  String getModuleName();

  String getVendor();

  String getVendorVersion();

  String getDescription();

  /** The name of the module part, e.g. "honAlarmConsole-rt" (the module name here). */
  default String getModulePartName() { return getModuleName(); }
}

// Stand-in for the host framework's SystemFiles: the system home folder (Sys.getBajaHome).
package javax.baja.nre.util;

import java.io.File;

import javax.baja.sys.Sys;

public final class SystemFiles
{
  private SystemFiles() {}

  public static File getNiagaraHomeDirectory() { return Sys.getBajaHome(); }
}

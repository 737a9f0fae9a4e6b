// Stand-in for the host framework's BWbTool: a workbench tool: the tools menu calls invoke with the shell
package javax.baja.workbench.tool;

import javax.baja.sys.*;
import javax.baja.ui.*;
import javax.baja.workbench.*;

public class BWbTool extends BComponent
{
  public BWbTool() {}
  public CommandArtifact invoke(BWbShell shell) throws Exception { return null; }
  /** The licence feature the tool needs; the host checks it before the tool runs. */
  public javax.baja.license.Feature getLicenseFeature() { return null; }
  public static final Type TYPE = Sys.loadType(BWbTool.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BWbDeployableNtplFile: an in-memory template file made from a component: a copy of it under its own root, and the px files of its views
package com.tridium.template.ui.file;

import com.tridium.template.file.*;
import javax.baja.sys.*;

public class BWbDeployableNtplFile extends BNtplFile
{
  public BWbDeployableNtplFile() {}
  public BComponent getBaseComponent() { return base; }
  void setBase(BComponent b) { base = b; }
  void addPxFile(PxFileRef r) { pxFiles.add(r); }
  private BComponent base;
  public static final Type TYPE = Sys.loadType(BWbDeployableNtplFile.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's TemplateManifest: the manifest of a template file
package com.tridium.template.manifest;

import com.tridium.install.BDependency;
import com.tridium.template.BTemplateState;
import java.util.*;
import javax.baja.util.BUuid;

public class TemplateManifest
{
  public boolean newCreation = true;
  public String title = "";
  public String vendor = "";
  public String version = "";
  public String description = "";
  public String bogSignature = "";
  public String buildVersion = "";
  public String[] resources = new String[0];
  public BTemplateState state = BTemplateState.DEFAULT;
  public BUuid uID = BUuid.DEFAULT;
  public final List<BDependency> dependencies = new ArrayList<>();
  public void addDependencies(BDependency[] deps) { dependencies.addAll(Arrays.asList(deps)); }
  public BDependency[] getDependencies() { return dependencies.toArray(new BDependency[0]); }
}

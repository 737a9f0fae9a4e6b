// Stand-in for the host framework's TmplUtil: makes in-memory template files
package com.tridium.template.ui.file;

import com.tridium.template.BTemplateConfig;
import com.tridium.template.file.*;
import javax.baja.agent.BPxView;
import javax.baja.file.BIFile;
import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.*;

public class TmplUtil
{
  /**
   * A template file held in memory: a copy of the component under a holder root (so it has a parent),
   * the px file of each px view on it, and the manifest of its template config when it has one
   * (a new creation when it has none).
   */
  public static BNtplFile createInMemoryNtpl(BComponent root) throws Exception
  {
    BWbDeployableNtplFile f = new BWbDeployableNtplFile();
    f.setStore(new javax.baja.file.BMemoryFileStore(null, new javax.baja.file.FilePath((root.getName() == null ? "template" : root.getName()) + ".ntpl")));
    BComponent copy = (BComponent)root.newCopy(true);
    BComponent holder = new BComponent();
    holder.add(root.getName() == null ? "template" : root.getName(), copy);
    f.setBase(copy);
    BValue cfg = copy.get("templateConfig");
    if (cfg instanceof BTemplateConfig)
    {
      f.setTemplateManifest(((BTemplateConfig)cfg).getManifest());
      f.getTemplateManifest().newCreation = false;
    }
    for (Property p : copy.getPropertiesArray())
    {
      BValue v = copy.get(p);
      if (!(v instanceof BPxView)) continue;
      BOrd ord = ((BPxView)v).getPxFile();
      if (ord == null || ord.isNull()) continue;
      BObject o = ord.get(root);
      if (o instanceof BPxFile) f.addPxFile(new PxFileRef((BPxFile)o, ord, ((BIFile)o).getFileName()));
    }
    return f;
  }
}

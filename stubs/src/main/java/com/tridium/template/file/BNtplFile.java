// Stand-in for the host framework's BNtplFile: a template file (.ntpl): a zip of the manifest, the component bog and its px files
package com.tridium.template.file;

import com.tridium.template.manifest.TemplateManifest;
import javax.baja.file.*;
import javax.baja.file.types.image.BImageFile;
import javax.baja.nre.annotations.*;
import javax.baja.sys.*;

@NiagaraType(ext = @FileExt(name = "ntpl"))
public class BNtplFile extends BDataFile
{
  public BNtplFile() {}
  public BNtplFile(BIFileStore store) { super(store); }
  public TemplateManifest getTemplateManifest() { return manifest; }
  public PxFileRef[] getPxFiles() { return pxFiles.toArray(new PxFileRef[0]); }
  public BImageFile[] getPxImageFiles() { return new BImageFile[0]; }
  public void setTemplateManifest(TemplateManifest m) { manifest = m; }
  protected TemplateManifest manifest = new TemplateManifest();
  protected final java.util.List<PxFileRef> pxFiles = new java.util.ArrayList<>();
  public static final Type TYPE = Sys.loadType(BNtplFile.class);
  public Type getType() { return TYPE; }
}

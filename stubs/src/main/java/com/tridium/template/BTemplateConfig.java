// Stand-in for the host framework's BTemplateConfig: the configuration a template carries: name, UID, version, relations, password bindings and its manifest
package com.tridium.template;

import com.tridium.install.BVersion;
import com.tridium.template.manifest.TemplateManifest;
import javax.baja.sys.*;
import javax.baja.util.BUuid;

public class BTemplateConfig extends BComponent
{
  public static final Property templateName = newProperty(0, "", null);
  public static final Property UID = newProperty(0, BUuid.DEFAULT, null);
  public static final Property version = newProperty(0, new BVersion(), null);
  public static final Property versionDate = newProperty(0, BAbsTime.NULL, null);
  public BTemplateConfig() {}
  public String getTemplateName() { return getString(templateName); }
  public void setTemplateName(String v) { setString(templateName, v, null); }
  public BUuid getUID() { return (BUuid)get(UID); }
  public void setUID(BUuid v) { set(UID, v, null); }
  public BVersion getVersion() { return (BVersion)get(version); }
  public void setVersion(BVersion v) { set(version, v, null); }
  public BAbsTime getVersionDate() { return (BAbsTime)get(versionDate); }
  public void setVersionDate(BAbsTime v) { set(versionDate, v, null); }
  public BPasswordBinding[] getPasswordBindings() { return getChildren(BPasswordBinding.class); }
  public BRelationInfo[] getRelations() { return getChildren(BRelationInfo.class); }
  /** The manifest of this template, kept with the configuration. */
  public TemplateManifest getManifest() { if (manifest == null) manifest = new TemplateManifest(); return manifest; }
  public void setManifest(TemplateManifest m) { manifest = m; }
  private TemplateManifest manifest;
  public static final Type TYPE = Sys.loadType(BTemplateConfig.class);
  public Type getType() { return TYPE; }
}

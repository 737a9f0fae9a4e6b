// Stand-in for the host framework's ManifestXMLWriter: writes a template manifest as XML
package com.tridium.template.manifest;

import com.tridium.install.BDependency;
import java.io.*;

public class ManifestXMLWriter
{
  public ManifestXMLWriter(OutputStream out) { this.out = out; }
  public void encode(TemplateManifest m) throws IOException
  {
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<template");
    attr(sb, "title", m.title); attr(sb, "vendor", m.vendor); attr(sb, "version", m.version);
    attr(sb, "description", m.description); attr(sb, "uid", String.valueOf(m.uID)); attr(sb, "state", m.state.getTag());
    attr(sb, "bogSignature", m.bogSignature); attr(sb, "buildVersion", m.buildVersion);
    sb.append(">\n");
    for (BDependency d : m.dependencies)
    {
      sb.append("  <dependency"); attr(sb, "name", d.getModuleName()); attr(sb, "vendor", d.getVendor()); attr(sb, "version", d.getVersion()); sb.append("/>\n");
    }
    for (String r : m.resources) { sb.append("  <resource"); attr(sb, "name", r); sb.append("/>\n"); }
    sb.append("</template>\n");
    out.write(sb.toString().getBytes("UTF-8"));
    out.flush();
  }
  private static void attr(StringBuilder sb, String n, String v)
  {
    if (v == null) v = "";
    sb.append(' ').append(n).append("=\"").append(v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append('"');
  }
  private final OutputStream out;
}

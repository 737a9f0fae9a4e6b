// Stand-in for the host framework's BTemplateOptions: the user's template options
package com.tridium.template.ui;

public class BTemplateOptions
{
  public static BTemplateOptions get() { return INSTANCE; }
  private static final BTemplateOptions INSTANCE = new BTemplateOptions();
  public boolean getUseMinorVersionOnDeployment() { return useMinor; }
  private boolean useMinor;
}

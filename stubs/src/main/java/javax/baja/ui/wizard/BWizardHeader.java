// Stand-in for the host framework's BWizardHeader: header of a wizard step: icon, title and description
package javax.baja.ui.wizard;

import javax.baja.gx.*;
import javax.baja.sys.*;
import javax.baja.ui.*;

public class BWizardHeader extends BWidget
{
  public BWizardHeader() {}
  public BWizardHeader(BImage icon, String title, String description) { this.icon = icon; this.title = title; this.description = description; }
  public String getTitle() { return title; }
  public void setTitle(String s) { title = s; }
  public String getDescription() { return description; }
  public void setDescription(String s) { description = s; }
  private BImage icon;
  private String title, description;
  public void setIcon(BImage i) { icon = i; }
  public static final Type TYPE = Sys.loadType(BWizardHeader.class);
  public Type getType() { return TYPE; }
}

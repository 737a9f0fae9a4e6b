// Stand-in for the host framework's BPxView: a view of a component drawn by a px file; as a slot on a component it is one of that component's views
package javax.baja.agent;

import javax.baja.gx.*;
import javax.baja.naming.*;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.*;

public class BPxView extends BAbstractPxView implements AgentInfo
{
  public static final Property pxFile = newProperty(0, BOrd.NULL, null);
  public static final Property icon = newProperty(0, BIcon.std("views/view.png"), null);
  public static final Property requiredPermissions = newProperty(0, "r", null);
  public BPxView() {}
  public BPxView(BOrd file) { setPxFile(file); }
  public BOrd getPxFile() { return (BOrd)get(pxFile); }
  public void setPxFile(BOrd v) { set(pxFile, v, null); }
  public BIcon getIcon() { return (BIcon)get(icon); }
  public void setIcon(BIcon v) { set(icon, v, null); }
  public TypeInfo getAgentType() { return getType().getTypeInfo(); }
  public String getAgentId() { return "view:" + getName(); }
  public String getRequiredPermissions() { return getString(requiredPermissions); }
  public BObject getInstance() { return this; }
  public static final Type TYPE = Sys.loadType(BPxView.class);
  public Type getType() { return TYPE; }
}

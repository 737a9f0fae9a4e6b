// Stand-in for the host framework's web profile of a user: which side bars the browser shows.
package javax.baja.web;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds three boolean side-bar switches, each true by default, which are read and written through
 * their property getter and setter pairs.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "navTreeSideBar", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "searchSideBar", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "paletteSideBar", type = "boolean", defaultValue = "true")
})
public class BWebProfileConfig extends BComponent
{
  public static final Property navTreeSideBar = newProperty(0, true, null);
  public boolean getNavTreeSideBar() { return getBoolean(navTreeSideBar); }
  public void setNavTreeSideBar(boolean v) { setBoolean(navTreeSideBar, v, null); }

  public static final Property searchSideBar = newProperty(0, true, null);
  public boolean getSearchSideBar() { return getBoolean(searchSideBar); }
  public void setSearchSideBar(boolean v) { setBoolean(searchSideBar, v, null); }

  public static final Property paletteSideBar = newProperty(0, true, null);
  public boolean getPaletteSideBar() { return getBoolean(paletteSideBar); }
  public void setPaletteSideBar(boolean v) { setBoolean(paletteSideBar, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebProfileConfig.class);
}

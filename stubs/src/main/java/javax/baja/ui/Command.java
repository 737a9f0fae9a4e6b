// Stand-in for the host framework's Command: a user command; invoke runs doInvoke
package javax.baja.ui;

import javax.baja.gx.*;
import javax.baja.ui.*;

public class Command
{
  public Command(BWidget owner, String label) { this(owner, label, null); }
  public Command(BWidget owner, String label, BImage icon) { this.owner = owner; this.label = label; this.icon = icon; }
  public Command(BWidget owner, String label, BImage icon, BAccelerator accel) { this(owner, label, icon); this.accelerator = accel; }
  public Command(BWidget owner, String label, BImage icon, BAccelerator accel, String description) { this(owner, label, icon, accel); this.description = description; }
  public Command(BWidget owner, javax.baja.util.Lexicon lex, String key)
  {
    this(owner, lex.get(key + ".label", key));
    this.keyBase = key;
    this.description = lex.get(key + ".description", null);
  }
  public Command(BWidget owner) { this(owner, ""); }

  /** Runs the command; a failure is reported as a runtime error. */
  public CommandArtifact invoke()
  {
    if (!enabled) return null;
    try { return doInvoke(); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e.toString(), e); }
  }
  public CommandArtifact doInvoke() throws Exception { return null; }

  public BWidget getOwner() { return owner; }
  public BWidgetShell getShell() { return owner == null ? null : owner.getShell(); }
  /** The lexicon key the command was made from (null without one). */
  public String getKeyBase() { return keyBase; }
  private String keyBase;
  public String getLabel() { return label; }
  public void setLabel(String s) { label = s; }
  public BImage getIcon() { return icon; }
  public void setIcon(BImage i) { icon = i; }
  public String getDescription() { return description; }
  public void setDescription(String s) { description = s; }
  public BAccelerator getAccelerator() { return accelerator; }
  public void setAccelerator(BAccelerator a) { accelerator = a; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean b) { enabled = b; }
  public String getId() { return getClass().getSimpleName(); }
  public boolean isToggle() { return false; }

  protected final BWidget owner;
  protected String label, description;
  protected BImage icon;
  protected BAccelerator accelerator;
  protected boolean enabled = true;
}

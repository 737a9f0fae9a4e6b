// Stand-in for the host framework's Px editor view: holds its Px file and tells its listeners when it is loaded and saved; nothing is drawn.
package javax.baja.px.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.file.BIFile;
import javax.baja.px.editor.event.PxEditorEvent;
import javax.baja.px.editor.event.PxListener;
import javax.baja.space.BSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbView;

public class BPxEditor extends BWbView
{
  public BPxEditor() {}
  /** An editor of a Px file whose bindings resolve against the given component. */
  public BPxEditor(BIFile pxFile, BComponent base) { this.pxFile = pxFile; this.base = base; }

  public void addPxListener(PxListener l) { listeners.add(l); }
  public void removePxListener(PxListener l) { listeners.remove(l); }
  public BIFile getPxFile() { return pxFile; }
  /** The component the graphic's ords resolve against. */
  public BObject getCurrentValue() { return base != null ? base : super.getCurrentValue(); }
  public BSpace getCurrentValueSpace() { return base == null ? null : base.getComponentSpace(); }

  protected void doLoadValue(BObject value, Context cx) throws Exception { fire(PxEditorEvent.LOADED); }
  protected void doSave() throws Exception { fire(PxEditorEvent.SAVED); }

  private void fire(int id) { for (PxListener l : listeners) l.pxEvent(new PxEditorEvent(id)); }

  private BIFile pxFile;
  private BComponent base;
  private final List<PxListener> listeners = new CopyOnWriteArrayList<>();
  public static final Type TYPE = Sys.loadType(BPxEditor.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the host framework's BComponentSpace: the space of a component tree (root, handles, start and stop).
package javax.baja.space;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentSpace
  extends BSpace
{
  /** Makes a space whose root is the given component, and mounts the tree in it. */
  public BComponentSpace(String name, BComponent root)
  {
    super(name);
    this.root = root;
    root.mount(this);
  }

  public BComponent getRootComponent() { return root; }

  /** The session the space is reached through: a desktop client's open session to the in-process station, else the local station's. */
  public javax.baja.naming.BISession getSession()
  {
    com.tridium.fox.sys.BFoxSession[] open = com.tridium.fox.sys.BFoxSession.list();
    return open.length > 0 ? open[0] : javax.baja.naming.BISession.LOCAL;
  }

  /** Brings a remote copy up to date; a station space is always current. */
  public void sync() {}

  /** Brings a component of a remote copy up to date; a station space is always current. */
  public void update(BComponent c, int depth) {}

  /** Types of mix-ins that components of this space get. */
  public synchronized void enableMixIn(Type t)
  {
    java.util.List<Type> on = new java.util.ArrayList<>();
    javax.baja.nre.annotations.NiagaraType nt = t.getTypeClass().getAnnotation(javax.baja.nre.annotations.NiagaraType.class);
    if (nt != null)
      for (javax.baja.nre.annotations.AgentOn a : nt.agent())
        for (String spec : a.types()) { try { on.add(Sys.getType(spec)); } catch (Exception e) { /* type not installed */ } }
    mixIns.put(t, on);
    addMixIn(root, t, on);
  }

  /** Gives each component of the agent types a mix-in of type t, in slot module_TypeName. */
  private static void addMixIn(BComponent c, Type t, java.util.List<Type> on)
  {
    String name = t.getModule().getModuleName() + "_" + t.getTypeName();
    for (Type o : on) if (c.getType().is(o) && c.get(name) == null) { c.add(name, (BComponent) t.getInstance()); break; }
    for (BComponent kid : c.getChildComponents()) addMixIn(kid, t, on);
  }
  /** Gives a component mounted later, and its subtree, each enabled mix-in of its types. */
  public void addMixIns(BComponent c) { mixIns.forEach((t, on) -> addMixIn(c, t, on)); }
  public synchronized void disableMixIn(Type t) { mixIns.remove(t); }
  private final Map<Type, java.util.List<Type>> mixIns = new ConcurrentHashMap<>();

  /** Gives a mounted component its handle (hex, unique in the space). */
  public String register(BComponent c)
  {
    String h = c.getHandle() instanceof String && handles.get(c.getHandle()) == c ? (String) c.getHandle() : null;
    String wanted = REQUESTED.remove(c);
    if (h == null && wanted != null && !handles.containsKey(wanted))
    {
      h = wanted;
      try { next.accumulateAndGet(Integer.parseInt(wanted, 16), Math::max); } catch (NumberFormatException ignore) {}
    }
    if (h == null) h = Integer.toHexString(next.incrementAndGet());
    handles.put(h, c);
    return h;
  }

  /** Asks that a component keep a handle (from a decoded document) when it is mounted, if the handle is free. */
  public static void requestHandle(BComponent c, String handle) { REQUESTED.put(c, handle); }

  private static final Map<BComponent, String> REQUESTED = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

  public void unregister(BComponent c)
  {
    Object h = c.getHandle();
    if (h != null) handles.remove(h, c);
  }

  public BComponent findByHandle(Object handle) { return handle == null ? null : handles.get(handle.toString()); }

  /** The component an ord (h:, slot:, station:|...) reaches in this space, or null. */
  public BComponent resolveComponent(BOrd ord)
  {
    try
    {
      OrdTarget t = ord.resolve(root);
      BObject o = t.get();
      return o instanceof BComponent ? (BComponent) o : null;
    }
    catch (RuntimeException e) { return null; }
  }

  public boolean isRunning() { return running; }

  /** Starts the tree top down. */
  public void start()
  {
    running = true;
    root.startTree();
  }

  public void stop()
  {
    root.stopTree();
    running = false;
  }

  public static final Type TYPE = Sys.loadType(BComponentSpace.class);

  public Type getType() { return TYPE; }

  private final BComponent root;
  private final Map<String, BComponent> handles = new ConcurrentHashMap<>();
  private final AtomicInteger next = new AtomicInteger();
  private volatile boolean running;
}

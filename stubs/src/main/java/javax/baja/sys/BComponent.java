// Stand-in for the host framework's BComponent: a complex with dynamic slots, actions, topics, handles, links and a start/stop lifecycle.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.util.IFuture;

public class BComponent
  extends BComplex
  implements javax.baja.nav.BINavNode
{
  public static final Type TYPE = Sys.loadType(BComponent.class);

  public Type getType() { return TYPE; }

  public BComponent() {}

////////////////////////////////////////////////////////////////
// Callbacks (overridden by the project)
////////////////////////////////////////////////////////////////

  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public void descendantsStopped() throws Exception {}
  public void atSteadyState() throws Exception {}
  public void changed(Property property, Context cx) {}
  public void added(Property property, Context cx) {}
  public void removed(Property property, BValue oldValue, Context cx) {}
  public void renamed(Property property, String oldName, Context cx) {}
  public void reordered(Context cx) {}
  public void flagsChanged(Slot slot, Context cx) {}
  public void subscribed() {}
  public void unsubscribed() {}
  public void parentChanged(Context cx) {}
  public void childParented(Property property, BValue newChild, Context cx) {}
  public void childUnparented(Property property, BValue oldChild, Context cx) {}

  public boolean isParentLegal(BComponent parent) { return true; }
  public boolean isChildLegal(BComponent child) { return true; }

  /** Called before a dynamic slot is added; throws to refuse it. */
  public void checkAdd(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (value instanceof BComponent)
    {
      if (!isChildLegal((BComponent) value)) throw new IllegalChildException(getType() + " refuses child " + value.getType());
      if (!((BComponent) value).isParentLegal(this)) throw new IllegalParentException(value.getType() + " refuses parent " + getType());
    }
  }

  public void checkRemove(Property property, Context cx) {}
  public void checkRename(Property property, String newName, Context cx) {}

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  public boolean isRunning() { return running; }

  public boolean isMounted() { return space != null; }

  public BComponentSpace getComponentSpace() { return space; }

  /** The handle given when mounted in a component space, null before. */
  public Object getHandle() { return handle; }

  public BOrd getHandleOrd() { return handle == null ? null : BOrd.make("station:|h:" + handle); }

  public BOrd getNavOrd()
  {
    if (!isMounted()) return null;
    return BOrd.make("station:|" + getSlotPath().toString());
  }

  public BOrd getAbsoluteOrd() { return getNavOrd(); }

  /** The ord of this component by its slot path, e.g. slot:/Services/X. */
  public BOrd getSlotPathOrd() { return BOrd.make(getSlotPath().toString()); }

  /** The session this component is reached through: here always the local station's. */
  /** The session of the space the component is in (the local station's when it is in none). */
  public javax.baja.naming.BISession getSession() { return space == null ? javax.baja.naming.BISession.LOCAL : space.getSession(); }

  public String getNavName() { return getName(); }

  public BComponent getNavParent() { return getParentComponent(); }

  public BComponent[] getNavChildren() { return getChildComponents(); }

  public BIcon getNavIcon() { return getIcon(); }

  /** What the context's user may do on this component (everything when no user is named). */
  public javax.baja.security.BPermissions getPermissions(Context cx)
  {
    return cx == null || cx.getUser() == null ? javax.baja.security.BPermissions.all : cx.getUser().getPermissionsFor(this);
  }

  public BComponent loadSlots() { super.loadSlots(); return this; }

  /** The space this component is mounted in, or null. */
  public BComponentSpace getSpace() { return getComponentSpace(); }

  public BComponent getNavChild(String name) { BValue v = get(name); return v instanceof BComponent ? (BComponent) v : null; }

  public String getNavDisplayName(Context cx) { return getDisplayName(cx); }

  public BOrd getOrdInSession() { return isMounted() ? BOrd.make(getSlotPath().toString()) : null; }

  public Subscriber[] getSubscribers() { return subscribers.toArray(new Subscriber[0]); }
  public boolean isSubscribed() { return !subscribers.isEmpty(); }

  /** Keeps the component subscribed for a while (everything here is always live). */
  /** The argument an action's invocation offers first: its parameter default. */
  public BValue getActionParameterDefault(Action action) { return action.getParameterDefault(); }

  public void lease() {}
  public void lease(int depth) {}
  public void lease(int depth, long leaseTime) {}

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  public BComponent[] getChildren() { return getChildComponents(); }

  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> out = new ArrayList<>();
    synchronized (slotLock())
    {
      for (Property p : getPropertiesArray())
      {
        BValue v = get(p);
        if (cls.isInstance(v)) out.add((T) v);
      }
    }
    return out.toArray((T[]) java.lang.reflect.Array.newInstance(cls, out.size()));
  }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, BFacets.NULL, null); }

  public Property add(String name, BValue value, int flags) { return add(name, value, flags, BFacets.NULL, null); }

  public Property add(String name, BValue value, Context cx) { return add(name, value, 0, BFacets.NULL, cx); }

  public Property add(String name, BValue value, int flags, Context cx) { return add(name, value, flags, BFacets.NULL, cx); }

  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    if (value == null) throw new NullPointerException("value");
    if (value instanceof BComplex && ((BComplex) value).getParent() != null)
      throw new IllegalArgumentException("Value already parented: " + ((BComplex) value).getName());
    Property p;
    synchronized (slotLock())
    {
      if (name == null) name = uniqueName(value.getType().getTypeName());
      else if (slots().map.containsKey(name)) throw new DuplicateSlotException(name);
      checkAdd(name, value, flags, facets, cx);
      p = new com.tridium.sys.schema.NProperty(flags, value, facets);
      p.name = name;
      p.dynamic = true;
      slots().addSlot(p);
      slots().values.put(p, value);
      if (value instanceof BComplex) ((BComplex) value).setParent(this, p);
    }
    if (value instanceof BComplex) mountChild((BComplex) value, cx);
    // a link added to a running component carries its source's later changes (no push of the current value)
    if (value instanceof BLink && running) ((BLink) value).activate();
    try { added(p, cx); } catch (RuntimeException e) { log("added " + name, e); }
    if (value instanceof BComponent)
    {
      try { ((BComponent) value).parentChanged(cx); } catch (RuntimeException e) { log("parentChanged " + name, e); }
      try { childParented(p, value, cx); } catch (RuntimeException e) { log("childParented " + name, e); }
    }
    event(BComponentEvent.PROPERTY_ADDED, p, value, cx);
    return p;
  }

  private String uniqueName(String base)
  {
    String n = base;
    for (int i = 1; slots().map.containsKey(n); ++i) n = base + i;
    return n;
  }

  public void remove(String name) { remove(name, null); }

  public void remove(String name, Context cx)
  {
    Property p = getProperty(name);
    if (p == null) throw new NoSuchSlotException(getType() + "." + name);
    remove(p, cx);
  }

  public void remove(Property property) { remove(property, null); }

  /** Removes every dynamic property. */
  public void removeAll() { removeAll(null); }

  /** Writes the component's diagnostic properties. */
  public void spy(javax.baja.spy.SpyWriter out) throws Exception
  {
    out.startProps(getType().toString());
    out.prop("slotPath", getSlotPath());
    out.prop("running", isRunning());
    out.endProps();
  }




  /** Moves a dynamic property to the front of the dynamic properties. */
  public void reorderToTop(Property property)
  {
    java.util.List<Property> order = new java.util.ArrayList<>(java.util.Arrays.asList(getDynamicPropertiesArray()));
    if (!order.remove(property)) return;
    order.add(0, property);
    reorder(order.toArray(new Property[0]));
  }



  public void removeAll(Context cx)
  {
    for (Property p : getDynamicPropertiesArray()) remove(p, cx);
  }

  /** Removes the dynamic property holding this child. */
  public void remove(BComplex child)
  {
    if (child.getParent() != this) throw new IllegalArgumentException("Not a child: " + child.getName());
    remove(child.getPropertyInParent(), null);
  }

  public void remove(Property property, Context cx)
  {
    BValue old;
    Property p;
    synchronized (slotLock())
    {
      p = (Property) resolve(property);
      if (!p.isDynamic()) throw new IllegalArgumentException("Cannot remove frozen slot " + p.getName());
    }
    checkRemove(p, cx);
    synchronized (slotLock())
    {
      old = slots().values.get(p);
      slots().removeSlot(p);
      if (old instanceof BComplex) ((BComplex) old).unparent();
    }
    String oldHandle = old instanceof BComponent ? ((BComponent) old).handle : null;
    if (old instanceof BComponent) ((BComponent) old).unmounted();
    // The removed component keeps its handle while its removal is told, so listeners can tell what it was.
    if (oldHandle != null) ((BComponent) old).handle = oldHandle;
    try
    {
      try { removed(p, old, cx); } catch (RuntimeException e) { log("removed " + p.getName(), e); }
      if (old instanceof BComponent) { try { childUnparented(p, old, cx); } catch (RuntimeException e) { log("childUnparented", e); } }
      event(BComponentEvent.PROPERTY_REMOVED, p, old, cx);
    }
    finally
    {
      if (oldHandle != null) ((BComponent) old).handle = null;
    }
  }

  public void rename(Property property, String newName) { rename(property, newName, null); }

  public void rename(Property property, String newName, Context cx)
  {
    String oldName;
    Property p;
    synchronized (slotLock())
    {
      p = (Property) resolve(property);
      if (!p.isDynamic()) throw new IllegalArgumentException("Cannot rename frozen slot " + p.getName());
      if (slots().map.containsKey(newName)) throw new DuplicateSlotException(newName);
      oldName = p.name;
    }
    checkRename(p, newName, cx);
    synchronized (slotLock())
    {
      slots().map.remove(oldName);
      p.name = newName;
      slots().map.put(newName, p);
    }
    try { renamed(p, oldName, cx); } catch (RuntimeException e) { log("renamed " + newName, e); }
    event(BComponentEvent.PROPERTY_RENAMED, p, get(p), cx, oldName);
  }

  /** Puts the dynamic properties in the given order (frozen slots stay first). */
  public void reorder(Property[] order) { reorder(order, null); }

  public void reorder(Property[] order, Context cx)
  {
    synchronized (slotLock())
    {
      List<Slot> list = slots().list;
      List<Slot> dyn = new ArrayList<>();
      for (Property p : order) { Slot s = resolve(p); if (s.isDynamic() && !dyn.contains(s)) dyn.add(s); }
      for (Slot s : list) if (s.isDynamic() && !dyn.contains(s)) dyn.add(s);
      list.removeIf(Slot::isDynamic);
      list.addAll(dyn);
      slots().reindex();
    }
    try { reordered(cx); } catch (RuntimeException e) { log("reordered", e); }
    event(BComponentEvent.PROPERTY_REORDERED, null, null, cx);
  }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Runs the action: an ASYNC one is handed to post, any other runs its doX method now and returns its result. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    if (action instanceof BAction.Slot) return invokeValueAction(((BAction.Slot) action).impl, arg);
    Action a = (Action) resolve(action);
    if ((getFlags(a) & Flags.ASYNC) != 0)
    {
      post(a, arg, cx);
      return null;
    }
    return doInvoke(a, arg, cx);
  }

  private BValue invokeValueAction(BAction impl, BValue arg)
  {
    try { return impl.invoke(this, arg == null ? impl.getParameterDefault() : arg); }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new BajaRuntimeException(e); }
  }

  /** Reaches the doX method of the action by reflection and returns its result. */
  public BValue doInvoke(Action action, BValue arg, Context cx)
  {
    if (action instanceof BAction.Slot) return invokeValueAction(((BAction.Slot) action).impl, arg);
    Action a = (Action) resolve(action);
    if (arg == null) arg = a.getParameterDefault();
    Method m = findDoMethod(getClass(), a.getName());
    if (m == null) throw new NoSuchSlotException("No do method for action " + getType() + "." + a.getName());
    Class<?>[] pt = m.getParameterTypes();
    Object[] args = new Object[pt.length];
    for (int i = 0; i < pt.length; ++i)
    {
      if (Context.class.isAssignableFrom(pt[i])) args[i] = cx;
      else args[i] = arg;
    }
    try
    {
      m.setAccessible(true);
      Object r = m.invoke(this, args);
      return r instanceof BValue ? (BValue) r : null;
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getTargetException();
      if (t instanceof RuntimeException) throw (RuntimeException) t;
      if (t instanceof Error) throw (Error) t;
      throw new BajaRuntimeException(t);
    }
    catch (IllegalAccessException e)
    {
      throw new BajaRuntimeException(e);
    }
    finally
    {
      event(BComponentEvent.ACTION_INVOKED, a, arg, cx);
    }
  }

  /** Runs an asynchronous action (the stand-in has no engine queue: it runs now) and returns null. */
  public IFuture post(Action action, BValue arg, Context cx)
  {
    doInvoke(action, arg, cx);
    return null;
  }

  /** do methods take nothing, the argument, or the argument and a Context; other overloads are not actions. */
  private static boolean actionShaped(Method m)
  {
    Class<?>[] p = m.getParameterTypes();
    return p.length < 2 || (p.length == 2 && Context.class.isAssignableFrom(p[1]));
  }

  static Method findDoMethod(Class<?> cls, String actionName)
  {
    String n = "do" + Character.toUpperCase(actionName.charAt(0)) + actionName.substring(1);
    for (Class<?> c = cls; c != null; c = c.getSuperclass())
    {
      Method best = null;
      for (Method m : c.getDeclaredMethods())
        if (m.getName().equals(n) && !m.isBridge() && actionShaped(m) && (best == null || m.getParameterCount() > best.getParameterCount())) best = m;
      if (best != null) return best;
    }
    return null;
  }

  public void fire(Topic topic, BValue event) { fire(topic, event, null); }

  /** Fires a topic: subscribers get a TOPIC_FIRED event and linked actions run. */
  public void fire(Topic topic, BValue event, Context cx)
  {
    Topic t = (Topic) resolve(topic);
    fired(t, event, cx);
    event(BComponentEvent.TOPIC_FIRED, t, event, cx);
    for (BLink link : knobs)
    {
      if (!link.getSourceSlotName().equals(t.getName()) || !link.getEnabled()) continue;
      link.propagate(event, cx);
    }
  }

  /** Called when this component fires a topic. */
  public void fired(Topic topic, BValue event, Context cx) {}

////////////////////////////////////////////////////////////////
// Links
////////////////////////////////////////////////////////////////

  /** Links of which this component is the target. */
  public BLink[] getLinks() { return getChildren(BLink.class); }

  /** Links into the given slot of this component. */
  public BLink[] getLinks(Slot targetSlot)
  {
    List<BLink> out = new ArrayList<>();
    for (BLink l : getLinks()) if (l.getTargetSlotName().equals(targetSlot.getName())) out.add(l);
    return out.toArray(new BLink[0]);
  }

  /** The component's direct tags: a tag id is present when a slot of its escaped name is. */
  public javax.baja.tag.Tags tags() { return id -> get(javax.baja.naming.SlotPath.escape(id.getQName())) != null; }

  void addKnob(BLink link) { if (!knobs.contains(link)) knobs.add(link); }

  void removeKnob(BLink link) { knobs.remove(link); }

  /** Makes a link whose source is the given component's slot and whose target is this one's slot. */
  public BLink makeLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx)
  {
    // resolving names the slots of a type not yet introspected
    return new BLink(source.getHandleOrd() == null ? BOrd.NULL : source.getHandleOrd(), source.resolve(sourceSlot).getName(), resolve(targetSlot).getName(), true);
  }

  /** Links the source's slot to this component's slot under a generated name. */
  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot) { return linkTo(null, source, sourceSlot, targetSlot); }

  public BLink linkTo(String name, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BLink link = makeLink(source, sourceSlot, targetSlot, null);
    add(name, link);
    link.activate(source);
    // A link between two properties carries the source's current value at once.
    if (sourceSlot instanceof Property && targetSlot instanceof Property) link.propagate(source.get((Property) sourceSlot), null);
    return link;
  }

////////////////////////////////////////////////////////////////
// Subscribers
////////////////////////////////////////////////////////////////

  void subscribe(Subscriber s)
  {
    if (subscribers.contains(s)) return;
    boolean first = subscribers.isEmpty();
    subscribers.add(s);
    if (first) try { subscribed(); } catch (RuntimeException e) { log("subscribed", e); }
  }

  void unsubscribe(Subscriber s)
  {
    if (subscribers.remove(s) && subscribers.isEmpty())
      try { unsubscribed(); } catch (RuntimeException e) { log("unsubscribed", e); }
  }

  void event(int id, Slot slot, BValue value, Context cx) { event(id, slot, value, cx, null); }

  void event(int id, Slot slot, BValue value, Context cx, String oldName)
  {
    if (subscribers.isEmpty()) return;
    BComponentEvent ev = new BComponentEvent(id, this, slot, value, cx, oldName);
    for (Subscriber s : subscribers)
    {
      try { s.event(ev); } catch (RuntimeException e) { log("subscriber event", e); }
    }
  }

  void propertyChanged(Property p, Context cx)
  {
    try { changed(p, cx); } catch (RuntimeException e) { log("changed " + p.getName(), e); }
    event(BComponentEvent.PROPERTY_CHANGED, p, get(p), cx);
    for (BLink link : knobs)
      if (link.getSourceSlotName().equals(p.getName()) && link.getEnabled()) link.propagate(get(p), cx);
  }

////////////////////////////////////////////////////////////////
// Mount and lifecycle (driven by the component space and the launcher)
////////////////////////////////////////////////////////////////

  void mountChild(BComplex child, Context cx)
  {
    if (space == null) return;
    for (BComponent c : componentsIn(child)) c.mount(space);
  }

  private static List<BComponent> componentsIn(BComplex v)
  {
    List<BComponent> out = new ArrayList<>();
    if (v instanceof BComponent) { out.add((BComponent) v); return out; }
    for (Property p : v.getPropertiesArray())
    {
      BValue c = v.get(p);
      if (c instanceof BComplex) out.addAll(componentsIn((BComplex) c));
    }
    return out;
  }

  /** Mounts this component and its subtree in a space; starts them when the space is running. */
  public final void mount(BComponentSpace space)
  {
    mountTree(space);
    if (space.isRunning()) { startTree(); if (Sys.atSteadyState()) steadyStateTree(); }
    space.addMixIns(this);
  }

  private void mountTree(BComponentSpace space)
  {
    this.space = space;
    this.handle = space.register(this);
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (v instanceof BComplex) for (BComponent c : componentsIn((BComplex) v)) c.mountTree(space);
    }
  }

  void unmounted()
  {
    if (space == null) return;
    stopTree();
    for (BComponent c : getChildComponents()) c.unmounted();
    for (BLink l : getLinks()) l.deactivate();
    space.unregister(this);
    space = null;
    handle = null;
  }

  /** Starts this component, then its children (top down), then calls descendantsStarted. */
  public final void startTree()
  {
    if (running) return;
    running = true;
    for (BLink l : getLinks()) l.activate(null);
    if (this instanceof BIService) try { ((BIService) this).serviceStarted(); } catch (Exception e) { log("serviceStarted " + getSlotPath(), e); }
    try { started(); } catch (Exception e) { log("started " + getSlotPath(), e); }
    for (BComponent c : getChildComponents()) c.startTree();
    try { descendantsStarted(); } catch (Exception e) { log("descendantsStarted " + getSlotPath(), e); }
  }

  /** Calls atSteadyState on this component and its running subtree. */
  public final void steadyStateTree()
  {
    if (!running) return;
    try { atSteadyState(); } catch (Exception e) { log("atSteadyState " + getSlotPath(), e); }
    for (BComponent c : getChildComponents()) c.steadyStateTree();
  }

  /** Stops the children, then this component. */
  public final void stopTree()
  {
    if (!running) return;
    for (BComponent c : getChildComponents()) c.stopTree();
    try { descendantsStopped(); } catch (Exception e) { log("descendantsStopped", e); }
    running = false;
    try { stopped(); } catch (Exception e) { log("stopped " + getSlotPath(), e); }
    if (this instanceof BIService) try { ((BIService) this).serviceStopped(); } catch (Exception e) { log("serviceStopped " + getSlotPath(), e); }
  }

  public String toString(Context cx) { return getDisplayName(cx); }

  public String toString()
  {
    String n = getName();
    return n == null ? getType().toString() : getType() + " " + getSlotPath();
  }

  private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
  private final List<BLink> knobs = new CopyOnWriteArrayList<>();
  private volatile boolean running;
  private volatile BComponentSpace space;
  private volatile String handle;

  /** The host the component lives on: this machine. */
  public javax.baja.naming.BLocalHost getHost() { return javax.baja.naming.BLocalHost.INSTANCE; }


  /** The relations of this component, both ways. */
  public RelationKnob[] getRelationKnobs() { return RelationKnob.of(this); }

  /** Whether a relation of another component points at this one. */
  public boolean isRelationTarget() { return RelationKnob.isTarget(this); }
}

package javax.baja.sys;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BComponentTest
{
  public static class BThing extends BComponent
  {
    public static final Property count = newProperty(0, 3, null);
    public static final Property label = newProperty(Flags.READONLY, "x", null);
    public static final Property inner = newProperty(0, new BFolderLike(), null);
    public static final Action bump = newAction(0, BInteger.make(1), null);
    public static final Action total = newAction(0, null);
    public static final Topic rang = newTopic(0, null);

    public void doBump(BInteger by) { setInt(count, getInt(count) + by.getInt()); }
    public BInteger doTotal() { return BInteger.make(getInt(count)); }

    public final List<String> calls = new ArrayList<>();
    public void changed(Property p, Context cx) { calls.add("changed:" + p.getName()); }
    public void added(Property p, Context cx) { calls.add("added:" + p.getName()); }
    public void started() { calls.add("started"); }
    public void atSteadyState() { calls.add("steady"); }

    public static final Type TYPE = Sys.loadType(BThing.class);
    public Type getType() { return TYPE; }
  }

  public static class BFolderLike extends BComponent
  {
    public static final Type TYPE = Sys.loadType(BFolderLike.class);
    public Type getType() { return TYPE; }
  }

  @Test
  void frozenSlotsPropertiesAndActions()
  {
    BThing t = new BThing();
    assertEquals("count", t.getSlotsArray()[0].getName());
    assertEquals(3, t.getInt(BThing.count));
    assertTrue(Flags.isReadonly(t, BThing.label));
    t.setInt(BThing.count, 5);
    assertEquals(5, t.getInt(BThing.count));
    assertEquals(BInteger.make(3), new BThing().get("count"), "defaults are per instance");
    assertNotSame(t.get(BThing.inner), new BThing().get(BThing.inner), "complex defaults are copied");
    assertSame(t, ((BComplex) t.get(BThing.inner)).getParent());

    t.invoke(BThing.bump, BInteger.make(2), null);
    assertEquals(7, t.getInt(BThing.count));
    t.invoke(BThing.bump, null, null);
    assertEquals(BInteger.make(8), t.invoke(BThing.total, null, null));
    assertTrue(t.calls.contains("changed:count"));
  }

  @Test
  void dynamicSlotsAndLifecycle()
  {
    BThing root = new BThing();
    BThing kid = new BThing();
    Property p = root.add("kid", kid);
    assertTrue(p.isDynamic());
    assertEquals("added:kid", root.calls.get(root.calls.size() - 1));
    assertThrows(DuplicateSlotException.class, () -> root.add("kid", BString.make("y")));

    Sys.startStation(new BStation());
    try
    {
      BStation st = Sys.getStation();
      st.add("root", root);
      assertTrue(kid.isRunning());
      assertTrue(kid.calls.contains("started") && kid.calls.contains("steady"));
      assertEquals("/root/kid", kid.getSlotPath().getBody());
      assertSame(kid, kid.getHandleOrd().get());
      assertSame(kid, javax.baja.naming.BOrd.make("station:|slot:/root/kid").get());

      root.rename(p, "child");
      assertSame(kid, root.get("child"));
      root.remove("child");
      assertFalse(kid.isRunning());
      assertNull(kid.getParent());
    }
    finally { Sys.stopStation(); }
  }

  @Test
  void topicsReachSubscribersAndLinkedActions()
  {
    BThing a = new BThing(), b = new BThing();
    BStation st = new BStation();
    st.add("a", a);
    st.add("b", b);
    Sys.startStation(st);
    try
    {
      List<BComponentEvent> events = new ArrayList<>();
      Subscriber s = new Subscriber() { public void event(BComponentEvent e) { events.add(e); } };
      s.subscribe(a);
      b.linkTo("lnk", a, BThing.rang, BThing.bump);
      a.fire(BThing.rang, BInteger.make(4), null);
      assertEquals(7, b.getInt(BThing.count));
      assertEquals(BComponentEvent.TOPIC_FIRED, events.get(0).getId());
    }
    finally { Sys.stopStation(); }
  }
}

// Stand-in for the host framework's RelationKnob: one relation seen from a component: its id and the component at the other end.
package javax.baja.sys;

import java.util.*;

public class RelationKnob
{
  public RelationKnob(String relationId, BComponent other, boolean inbound) { this.id = relationId; this.other = other; this.inbound = inbound; }
  public String getRelationId() { return id; }
  public BComponent getRelationComponent() { return other; }
  public boolean isInbound() { return inbound; }

  /** The relations of a component: its own relation slots, and those of the station's components that point at it. */
  static RelationKnob[] of(BComponent c)
  {
    List<RelationKnob> r = new ArrayList<>();
    for (BRelation rel : c.getChildren(BRelation.class))
    {
      BComponent end = resolve(rel, c);
      if (end != null) r.add(new RelationKnob(rel.getRelationId(), end, false));
    }
    for (BComponent src : all())
      for (BRelation rel : src.getChildren(BRelation.class))
        if (src != c && resolve(rel, src) == c) r.add(new RelationKnob(rel.getRelationId(), src, true));
    return r.toArray(new RelationKnob[0]);
  }

  static boolean isTarget(BComponent c)
  {
    for (BComponent src : all())
      for (BRelation rel : src.getChildren(BRelation.class))
        if (src != c && resolve(rel, src) == c) return true;
    return false;
  }

  private static BComponent resolve(BRelation rel, BComponent from)
  {
    try
    {
      BObject o = rel.getEndpointOrd().get(from);
      return o instanceof BComponent ? (BComponent)o : null;
    }
    catch (Exception e) { return null; }
  }

  private static List<BComponent> all()
  {
    List<BComponent> out = new ArrayList<>();
    BComponent root = Sys.getStation();
    if (root == null) return out;
    Deque<BComponent> todo = new ArrayDeque<>();
    todo.add(root);
    while (!todo.isEmpty()) { BComponent x = todo.poll(); out.add(x); todo.addAll(Arrays.asList(x.getChildComponents())); }
    return out;
  }

  private final String id;
  private final BComponent other;
  private final boolean inbound;
}

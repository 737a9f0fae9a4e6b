// Stand-in for the host framework's BOrd: an object resolution descriptor "scheme:body|scheme:body" resolved query by query.
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd
  extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String s)
  {
    if (s == null) return NULL;
    s = s.trim();
    if (s.isEmpty() || s.equals("null")) return NULL;
    return new BOrd(s);
  }

  /** The base ord followed by a child ord. */
  public static BOrd make(BOrd base, BOrd child)
  {
    if (base == null || base.isNull()) return child;
    if (child == null || child.isNull()) return base;
    return make(base.ord + "|" + child.ord);
  }

  public static BOrd make(BOrd base, String child) { return make(base, make(child)); }

  public static BOrd make(BOrd base, OrdQuery child) { return make(base, make(child.toString())); }

  public static BOrd make(OrdQuery query) { return make(query.toString()); }

  public static BOrd make(OrdQuery[] queries)
  {
    StringBuilder sb = new StringBuilder();
    for (OrdQuery q : queries) { if (sb.length() > 0) sb.append('|'); sb.append(q); }
    return make(sb.toString());
  }

  private BOrd(String ord) { this.ord = ord; }

  public boolean isNull() { return this == NULL || ord.equals("null"); }

  /** The ord one level up: the last path segment of the last query dropped, else the last query; NULL at the top. */
  public BOrd getParent()
  {
    OrdQuery[] q = parse();
    if (q.length == 0) return NULL;
    String body = q[q.length - 1].getBody();
    int slash = body.endsWith("/") ? -1 : body.lastIndexOf('/');
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < q.length - 1; i++) sb.append(i > 0 ? "|" : "").append(q[i]);
    if (slash > 0)
      sb.append(sb.length() > 0 ? "|" : "").append(q[q.length - 1].getScheme()).append(':').append(body, 0, slash);
    return sb.length() == 0 ? NULL : make(sb.toString());
  }

  /** The queries of the ord, split at '|' (a bql: query takes the rest). */
  public OrdQuery[] parse()
  {
    if (isNull()) return new OrdQuery[0];
    List<OrdQuery> out = new ArrayList<>();
    String rest = ord;
    while (!rest.isEmpty())
    {
      int colon = rest.indexOf(':');
      if (colon < 0) throw new SyntaxException("Missing scheme in " + ord);
      String scheme = rest.substring(0, colon).trim();
      int bar = scheme.equals("bql") || scheme.equals("neql") ? -1 : rest.indexOf('|', colon);
      String body = bar < 0 ? rest.substring(colon + 1) : rest.substring(colon + 1, bar);
      rest = bar < 0 ? "" : rest.substring(bar + 1);
      if (scheme.equals("slot")) out.add(new SlotPath(body));
      else if (scheme.equals("file") || scheme.equals("module")) out.add(new javax.baja.file.FilePath(scheme, body));
      else out.add(new BasicQuery(scheme, body));
    }
    return out.toArray(new OrdQuery[0]);
  }

  /** The ord from its session query on (host part dropped). */
  public BOrd relativizeToSession()
  {
    OrdQuery[] q = parse();
    for (int i = 0; i < q.length; ++i)
      if (q[i].isSession()) return make(join(q, i));
    for (int i = 0; i < q.length; ++i)
      if (!q[i].isHost()) return make(join(q, i));
    return this;
  }

  /** The ord without the queries that a later query makes meaningless (an absolute path replaces the one before it). */
  public BOrd normalize()
  {
    OrdQuery[] q = parse();
    List<OrdQuery> out = new ArrayList<>();
    for (OrdQuery x : q)
    {
      if (x instanceof SlotPath && !out.isEmpty() && out.get(out.size() - 1) instanceof SlotPath)
      {
        SlotPath prev = (SlotPath) out.remove(out.size() - 1);
        out.add(prev.merge((SlotPath) x));
      }
      else out.add(x);
    }
    return make(out.toArray(new OrdQuery[0]));
  }

  private static String join(OrdQuery[] q, int from)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = from; i < q.length; ++i) { if (sb.length() > 0) sb.append('|'); sb.append(q[i]); }
    return sb.toString();
  }

////////////////////////////////////////////////////////////////
// Resolve
////////////////////////////////////////////////////////////////

  public OrdTarget resolve() { return resolve(null, null); }

  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  /** Resolves each query in turn, starting from the base (the local host when null). */
  public OrdTarget resolve(BObject base, Context cx)
  {
    if (isNull()) throw new NullOrdException("null ord");
    OrdTarget t = new OrdTarget(null, base == null ? BLocalHost.INSTANCE : base, this, cx);
    for (OrdQuery q : parse())
    {
      BOrdScheme scheme = BOrdScheme.lookup(q.getScheme());
      if (scheme == null) throw new UnresolvedException("Unknown scheme " + q.getScheme() + " in " + ord);
      t = scheme.resolve(t, q);
      if (t == null) throw new UnresolvedException(ord);
    }
    return t;
  }

  public BObject get() { return resolve().get(); }

  public BObject get(BObject base) { return resolve(base).get(); }

  public BObject get(BObject base, Context cx) { return resolve(base, cx).get(); }

  public String encodeToString() { return ord; }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString(Context cx) { return ord; }

  public String toString() { return ord; }

  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd) o).ord.equals(ord); }

  public int hashCode() { return ord.hashCode(); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BOrd.class);

  private final String ord;

  public BOrd getOrd() { return this; }

  /** The space an object lives in: a file's file space, a component's component space. */
  public static javax.baja.space.BSpace toSpace(BObject o)
  {
    if (o instanceof javax.baja.file.BIFile) return ((javax.baja.file.BIFile)o).getFileSpace();
    if (o instanceof javax.baja.sys.BComponent) return ((javax.baja.sys.BComponent)o).getComponentSpace();
    return null;
  }
}

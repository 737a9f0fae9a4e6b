// Stand-in for the host framework's NEQL tag query: "tag", "tag = value", and / or / not and parentheses, matched against the tag slots (escaped "ns:name") of every component below a root.
package javax.baja.neql;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public final class NeqlQuery
{
  public static NeqlQuery parse(String text)
  {
    NeqlQuery q = new NeqlQuery(text);
    q.root = q.parseOr();
    if (q.pos < q.tokens.size()) throw new IllegalArgumentException("Bad NEQL near: " + q.tokens.get(q.pos));
    return q;
  }

  /** Components under root (root included) that match, depth first in slot order. */
  public List<BComponent> select(BComponent start)
  {
    List<BComponent> result = new ArrayList<>();
    collect(start, result);
    return result;
  }

  public boolean matches(BComponent c)
  {
    return root.test(c);
  }

  private void collect(BComponent c, List<BComponent> result)
  {
    if (matches(c)) result.add(c);
    for (BComponent kid : c.getChildComponents()) collect(kid, result);
  }

  private interface Node { boolean test(BComponent c); }

  private NeqlQuery(String text)
  {
    int i = 0;
    while (i < text.length())
    {
      char ch = text.charAt(i);
      if (Character.isWhitespace(ch)) { i++; continue; }
      if (ch == '(' || ch == ')') { tokens.add(String.valueOf(ch)); i++; continue; }
      if (ch == '!' && i + 1 < text.length() && text.charAt(i + 1) == '=') { tokens.add("!="); i += 2; continue; }
      if (ch == '!') { tokens.add("not"); i++; continue; }
      if (text.startsWith("->", i)) { tokens.add("->"); i += 2; continue; }
      if (ch == '=') { tokens.add("="); i++; continue; }
      if (ch == '"' || ch == '\'')
      {
        int end = text.indexOf(ch, i + 1);
        if (end < 0) throw new IllegalArgumentException("Unclosed string in NEQL: " + text);
        tokens.add(text.substring(i, end + 1));
        i = end + 1;
        continue;
      }
      int start = i;
      while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && "()=!".indexOf(text.charAt(i)) < 0 && !text.startsWith("->", i)) i++;
      tokens.add(text.substring(start, i));
    }
  }

  private String peek() { return pos < tokens.size() ? tokens.get(pos) : null; }

  private String next()
  {
    if (pos >= tokens.size()) throw new IllegalArgumentException("Unexpected end of NEQL");
    return tokens.get(pos++);
  }

  private Node parseOr()
  {
    Node left = parseAnd();
    while ("or".equalsIgnoreCase(peek()))
    {
      next();
      Node l = left, r = parseAnd();
      left = c -> l.test(c) || r.test(c);
    }
    return left;
  }

  private Node parseAnd()
  {
    Node left = parseNot();
    while ("and".equalsIgnoreCase(peek()))
    {
      next();
      Node l = left, r = parseNot();
      left = c -> l.test(c) && r.test(c);
    }
    return left;
  }

  private Node parseNot()
  {
    if ("not".equalsIgnoreCase(peek()))
    {
      next();
      Node inner = parseNot();
      return c -> !inner.test(c);
    }
    if ("(".equals(peek()))
    {
      next();
      Node inner = parseOr();
      if (!")".equals(next())) throw new IllegalArgumentException("Missing ) in NEQL");
      return inner;
    }
    String name = next();
    String tag = SlotPath.escape(name);
    if ("->".equals(peek()))
    {
      // a relation: n:child -> q holds when a child matches q, n:parent -> q when the parent does
      next();
      Node inner = parseNot();
      if ("n:parent".equals(name)) return c -> c.getParentComponent() != null && inner.test(c.getParentComponent());
      return c -> { for (BComponent k : c.getChildComponents()) if (inner.test(k)) return true; return false; };
    }
    String op = peek();
    // Only = and != are read here, and they compare the value's text; NEQL also has <, <=, > and
    // >=, which this stub does not parse. Such a query either fails in parse, as with "hs:temp >
    // 70", or is read as one tag name, as with "hs:temp>70".
    if ("=".equals(op) || "!=".equals(op))
    {
      next();
      String value = unquote(next());
      boolean equal = "=".equals(op);
      return c -> {
        String v = implied(c, name);
        if (v == null) { BValue x = c.get(tag); v = x == null ? null : valueText(x); }
        return v != null && v.equals(value) == equal;
      };
    }
    if ("n:point".equals(name)) return c -> c.getType().is(javax.baja.sys.Sys.getType("control:ControlPoint"));
    if ("n:child".equals(name)) return c -> c.getChildComponents().length > 0;
    return c -> c.get(tag) != null;
  }

  /** The implied tags of an entity: n:name, its slot name, and n:type, its type spec. */
  private static String implied(BComponent c, String name)
  {
    if ("n:name".equals(name)) return c.getName();
    if ("n:type".equals(name)) return c.getType().toString();
    return null;
  }

  private static String valueText(BValue v)
  {
    return v.toString();
  }

  private static String unquote(String s)
  {
    if (s.length() >= 2 && (s.charAt(0) == '"' || s.charAt(0) == '\'')) return s.substring(1, s.length() - 1);
    return s;
  }

  private final List<String> tokens = new ArrayList<>();
  private int pos;
  private Node root;
}

// Stand-in for the host framework's BQL: "select <cols|*> [from <type|table>] [where <expr>] [order by <col> [asc|desc]]" over the component tree under the base, or over the rows of a table base; a projection gives BDataRow rows, on the alarm space the records themselves.
package javax.baja.bql;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.baja.collection.BITable;
import javax.baja.collection.BListTable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.naming.SyntaxException;
import javax.baja.sys.*;

import com.tridium.data.BDataRow;

public final class BqlQuery
{
  /**
   * A base that answers "from" itself (the alarm database, a history space...): it gives the rows
   * of the named table, or all its rows when the name is null.
   */
  public interface Source
  {
    List<? extends BIObject> bqlRows(String from, Context cx);
  }

////////////////////////////////////////////////////////////////
// Make and run
////////////////////////////////////////////////////////////////

  public static BqlQuery make(String text) { return new Parser(text).query(); }

  /** A value written as a BQL literal: a quoted string with quotes doubled (numbers and booleans as they are). */
  public static String toBqlLiteral(BObject value)
  {
    if (value == null) return "null";
    if (value instanceof BBoolean || value instanceof BNumber) return value.toString();
    String s;
    try { s = value instanceof BSimple ? ((BSimple) value).encodeToString() : value.toString(); }
    catch (java.io.IOException e) { s = value.toString(); }
    return "'" + s.replace("'", "''") + "'";
  }

  /** Runs the query from the base and returns its rows. */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public BITable<BIObject> execute(BObject base, Context cx)
  {
    List<Object> rows = new ArrayList<>();
    for (Object o : source(base, cx)) if (where == null || truth(eval(where, o, cx))) rows.add(o);
    if (orderBy != null)
    {
      Comparator<Object> cmp = (a, b) -> compare(eval(orderBy, a, cx), eval(orderBy, b, cx));
      rows.sort(descending ? cmp.reversed() : cmp);
    }
    if (projection.isEmpty())
    {
      BListTable.FnColumn[] cols = {
        new BListTable.FnColumn("slotPathOrd", BOrd.TYPE, (r, c) -> toB(field(r, "slotPathOrd", c))),
      };
      return new BListTable(rows, cols, cx);
    }
    BListTable.FnColumn[] cols = new BListTable.FnColumn[projection.size()];
    for (int i = 0; i < cols.length; ++i)
    {
      final Expr e = projection.get(i);
      cols[i] = new BListTable.FnColumn(names.get(i), null, (r, c) -> r instanceof BDataRow ? null : toB(eval(e, r, c)));
    }
    boolean aggregate = false;
    for (Expr e : projection) aggregate |= e.isAggregate();
    if (!aggregate && base instanceof javax.baja.alarm.BAlarmDatabase) return new BListTable(rows, cols, cx);
    List<BIObject> out = new ArrayList<>();
    if (aggregate)
    {
      BObject[] cells = new BObject[cols.length];
      for (int i = 0; i < cols.length; ++i) cells[i] = toB(aggregate(projection.get(i), rows, cx));
      out.add(new BDataRow(cols, cells));
    }
    else
    {
      for (Object r : rows)
      {
        BObject[] cells = new BObject[cols.length];
        for (int i = 0; i < cols.length; ++i) cells[i] = toB(eval(projection.get(i), r, cx));
        out.add(new BDataRow(cols, cells));
      }
    }
    BListTable.FnColumn[] rowCols = new BListTable.FnColumn[cols.length];
    for (int i = 0; i < cols.length; ++i)
    {
      final int k = i;
      rowCols[i] = new BListTable.FnColumn(names.get(i), null, (r, c) -> ((BDataRow) r).get(k));
    }
    return new BListTable(out, rowCols, cx);
  }

  /** The objects the query reads: a Source's table, a table's rows, or the components under the base. */
  private List<Object> source(BObject base, Context cx)
  {
    List<Object> out = new ArrayList<>();
    if (base instanceof Source)
    {
      out.addAll(((Source) base).bqlRows(from, cx));
      return out;
    }
    Type type = null;
    if (from != null)
    {
      try { type = Sys.getType(from); }
      catch (RuntimeException e) { return out; }
    }
    if (base instanceof BITable)
    {
      TableCursor<?> c = ((BITable<?>) base).cursor();
      while (c.next()) if (type == null || is(c.get(), type)) out.add(c.get());
      return out;
    }
    if (base instanceof BComponent) walk((BComponent) base, type, out);
    return out;
  }

  private static boolean is(Object o, Type t) { return o instanceof BIObject && ((BIObject) o).getType().is(t); }

  private static void walk(BComponent c, Type type, List<Object> out)
  {
    if (type == null || c.getType().is(type)) out.add(c);
    if (type != null) for (javax.baja.sys.BLink l : c.getLinks()) if (l.getType().is(type)) out.add(l);
    for (BComponent k : c.getChildComponents()) walk(k, type, out);
  }

  private Object aggregate(Expr e, List<Object> rows, Context cx)
  {
    if (!(e instanceof Call)) return rows.isEmpty() ? null : eval(e, rows.get(0), cx);
    Call call = (Call) e;
    String f = call.name.toLowerCase(Locale.ENGLISH);
    if (f.equals("count")) return BInteger.make(rows.size());
    List<Object> vals = new ArrayList<>();
    for (Object r : rows) { Object v = call.args.isEmpty() ? r : eval(call.args.get(0), r, cx); if (v != null) vals.add(v); }
    switch (f)
    {
      case "sum": { double s = 0; for (Object v : vals) s += num(v); return BDouble.make(s); }
      case "avg": { double s = 0; for (Object v : vals) s += num(v); return vals.isEmpty() ? null : BDouble.make(s / vals.size()); }
      case "min": { Object m = null; for (Object v : vals) if (m == null || compare(v, m) < 0) m = v; return m; }
      case "max": { Object m = null; for (Object v : vals) if (m == null || compare(v, m) > 0) m = v; return m; }
      default: break;
    }
    if (call.name.indexOf(':') > 0)
    {
      Object agg = Sys.getType(call.name).getInstance();
      try
      {
        Method add = null, commit = agg.getClass().getMethod("commit");
        for (Method m : agg.getClass().getMethods()) if (m.getName().equals("aggregate") && m.getParameterCount() == 1) add = m;
        for (Object v : vals) if (add != null && add.getParameterTypes()[0].isInstance(v)) add.invoke(agg, v);
        return commit.invoke(agg);
      }
      catch (Exception ex) { throw new BajaRuntimeException("Aggregator " + call.name + " failed", ex); }
    }
    throw new SyntaxException("Unknown aggregate " + call.name);
  }

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  /** A field of a row: a property, one of the names every component answers, else a getX() method. */
  static Object field(Object o, String name, Context cx)
  {
    if (o == null) return null;
    if (o instanceof BDataRow) return null;
    if (o instanceof BComplex)
    {
      BComplex c = (BComplex) o;
      Slot s = c.getSlot(name);
      if (s instanceof Property) return c.get((Property) s);
      switch (name)
      {
        case "parent": return c.getParent();
        case "name": return BString.make(c.getName());
        case "displayName": return BString.make(c.getDisplayName(cx));
        case "slotPath": return BString.make(c.getSlotPath().toString());
        case "slotPathOrd": return BOrd.make("station:|" + c.getSlotPath());
        case "type": return c.getType().getTypeSpec();
        default: break;
      }
      if (o instanceof BComponent)
      {
        BComponent k = (BComponent) o;
        switch (name)
        {
          case "handle": return BString.make(String.valueOf(k.getHandle()));
          case "handleOrd": return k.getHandleOrd();
          case "navOrd": return k.getNavOrd();
          default: break;
        }
      }
    }
    if (name.equals("type") && o instanceof BIObject) return ((BIObject) o).getType().getTypeSpec();
    try
    {
      Method m = o.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
      return m.invoke(o);
    }
    catch (NoSuchMethodException e) { return method(o instanceof BString ? ((BString) o).getString() : o, name); }
    catch (Exception e) { throw new BajaRuntimeException("Cannot read " + name, e); }
  }

  /** A no-argument method of the value by its own name (name.toLowerCase), or null. */
  private static Object method(Object o, String name)
  {
    try
    {
      Object v = o.getClass().getMethod(name).invoke(o);
      return v instanceof String ? BString.make((String) v) : v;
    }
    catch (Exception e) { return null; }
  }

  private static BObject toB(Object v)
  {
    if (v == null || v instanceof BObject) return (BObject) v;
    if (v instanceof String) return BString.make((String) v);
    if (v instanceof Boolean) return BBoolean.make((Boolean) v);
    if (v instanceof Integer) return BInteger.make((Integer) v);
    if (v instanceof Long) return BLong.make((Long) v);
    if (v instanceof Number) return BDouble.make(((Number) v).doubleValue());
    return BString.make(v.toString());
  }

  private static boolean truth(Object v)
  {
    if (v instanceof Boolean) return (Boolean) v;
    if (v instanceof BIBoolean) return ((BIBoolean) v).getBoolean();
    return false;
  }

  private static boolean isNum(Object v) { return v instanceof Number || v instanceof BNumber; }

  private static double num(Object v)
  {
    if (v instanceof Number) return ((Number) v).doubleValue();
    if (v instanceof BNumber) return ((BNumber) v).getDouble();
    if (v instanceof BINumeric) return ((BINumeric) v).getNumeric();
    if (v instanceof BAbsTime) return ((BAbsTime) v).getMillis();
    return Double.parseDouble(text(v));
  }

  private static String text(Object v)
  {
    if (v instanceof BString) return ((BString) v).getString();
    if (v instanceof BSimple)
    {
      try { return ((BSimple) v).encodeToString(); }
      catch (java.io.IOException e) { return v.toString(); }
    }
    return String.valueOf(v);
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  static int compare(Object a, Object b)
  {
    if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
    if (isNum(a) && isNum(b)) return Double.compare(num(a), num(b));
    if (a instanceof BAbsTime && b instanceof BAbsTime) return ((BAbsTime) a).compareTo((BAbsTime) b);
    if ((a instanceof Boolean || a instanceof BBoolean) && (b instanceof Boolean || b instanceof BBoolean))
      return Boolean.compare(truth(a), truth(b));
    if (isNum(a) || isNum(b))
    {
      try { return Double.compare(num(a), num(b)); }
      catch (NumberFormatException e) { /* compare as text */ }
    }
    if (a instanceof Comparable && a.getClass() == b.getClass() && !(a instanceof BObject)) return ((Comparable) a).compareTo(b);
    return text(a).compareTo(text(b));
  }

  private static boolean equal(Object a, Object b)
  {
    if (a == null || b == null) return a == b;
    return compare(a, b) == 0;
  }

  private static boolean like(Object v, Object pattern)
  {
    if (v == null || pattern == null) return false;
    StringBuilder re = new StringBuilder();
    for (char c : text(pattern).toCharArray())
    {
      if (c == '%') re.append(".*");
      else if (c == '_') re.append('.');
      else re.append(Pattern.quote(String.valueOf(c)));
    }
    return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(text(v)).matches();
  }

  Object eval(Expr e, Object row, Context cx) { return e.eval(row, cx); }

////////////////////////////////////////////////////////////////
// Expressions
////////////////////////////////////////////////////////////////

  abstract static class Expr
  {
    abstract Object eval(Object row, Context cx);
    boolean isAggregate() { return false; }
  }

  static final class Literal extends Expr
  {
    Literal(Object v) { this.v = v; }
    Object eval(Object row, Context cx) { return v; }
    final Object v;
  }

  static final class Path extends Expr
  {
    Path(String[] names) { this.names = names; }
    Object eval(Object row, Context cx)
    {
      Object cur = row;
      for (String n : names) cur = field(cur, n, cx);
      return cur;
    }
    final String[] names;
  }

  static final class Call extends Expr
  {
    Call(String name, List<Expr> args) { this.name = name; this.args = args; }
    boolean isAggregate()
    {
      String f = name.toLowerCase(Locale.ENGLISH);
      return f.equals("count") || f.equals("sum") || f.equals("avg") || f.equals("min") || f.equals("max") || name.indexOf(':') > 0;
    }
    Object eval(Object row, Context cx)
    {
      String f = name.toLowerCase(Locale.ENGLISH);
      Object a = args.isEmpty() ? null : args.get(0).eval(row, cx);
      switch (f)
      {
        case "lower": return a == null ? null : text(a).toLowerCase(Locale.ENGLISH);
        case "upper": return a == null ? null : text(a).toUpperCase(Locale.ENGLISH);
        default: throw new SyntaxException("Unknown function " + name);
      }
    }
    final String name;
    final List<Expr> args;
  }

  static final class Op extends Expr
  {
    Op(String op, Expr l, Expr r) { this.op = op; this.l = l; this.r = r; }
    Object eval(Object row, Context cx)
    {
      switch (op)
      {
        case "and": return truth(l.eval(row, cx)) && truth(r.eval(row, cx));
        case "or": return truth(l.eval(row, cx)) || truth(r.eval(row, cx));
        case "not": return !truth(l.eval(row, cx));
        default: break;
      }
      Object a = l.eval(row, cx), b = r.eval(row, cx);
      switch (op)
      {
        case "=": case "==": return equal(a, b);
        case "!=": case "<>": return !equal(a, b);
        case "<": return a != null && b != null && compare(a, b) < 0;
        case "<=": return a != null && b != null && compare(a, b) <= 0;
        case ">": return a != null && b != null && compare(a, b) > 0;
        case ">=": return a != null && b != null && compare(a, b) >= 0;
        case "like": return like(a, b);
        default: throw new SyntaxException("Unknown operator " + op);
      }
    }
    final String op;
    final Expr l, r;
  }

////////////////////////////////////////////////////////////////
// Parser
////////////////////////////////////////////////////////////////

  static final class Parser
  {
    Parser(String text) { this.text = text; tokenize(); }

    private void tokenize()
    {
      int i = 0;
      while (i < text.length())
      {
        char c = text.charAt(i);
        if (Character.isWhitespace(c)) { ++i; continue; }
        if (c == '\'')
        {
          StringBuilder sb = new StringBuilder();
          ++i;
          while (true)
          {
            if (i >= text.length()) throw new SyntaxException("Unclosed string in " + text);
            char d = text.charAt(i++);
            if (d == '\'') { if (i < text.length() && text.charAt(i) == '\'') { sb.append('\''); ++i; continue; } break; }
            sb.append(d);
          }
          toks.add("'" + sb);
          continue;
        }
        if ("(),*".indexOf(c) >= 0) { toks.add(String.valueOf(c)); ++i; continue; }
        if ("=!<>".indexOf(c) >= 0)
        {
          int j = i + 1;
          if (j < text.length() && "=>".indexOf(text.charAt(j)) >= 0) ++j;
          toks.add(text.substring(i, j));
          i = j;
          continue;
        }
        int j = i;
        while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || "_.:$-+".indexOf(text.charAt(j)) >= 0)) ++j;
        if (j == i) throw new SyntaxException("Unexpected '" + c + "' in " + text);
        toks.add(text.substring(i, j));
        i = j;
      }
    }

    private String peek() { return pos < toks.size() ? toks.get(pos) : null; }
    private boolean kw(String k) { String p = peek(); return p != null && p.equalsIgnoreCase(k); }
    private String next() { if (pos >= toks.size()) throw new SyntaxException("Unexpected end of " + text); return toks.get(pos++); }
    private void expect(String k) { String n = next(); if (!n.equalsIgnoreCase(k)) throw new SyntaxException("Expected " + k + " not " + n + " in " + text); }

    BqlQuery query()
    {
      BqlQuery q = new BqlQuery();
      expect("select");
      if (kw("*")) next();
      else if (!kw("from") && !kw("where") && peek() != null)
      {
        do
        {
          int start = pos;
          q.projection.add(expr());
          StringBuilder name = new StringBuilder();
          for (int i = start; i < pos; ++i) name.append(toks.get(i));
          q.names.add(name.toString());
        }
        while (kw(",") && next() != null);
      }
      if (kw("from")) { next(); q.from = next(); }
      if (kw("where")) { next(); q.where = expr(); }
      if (kw("order")) { next(); expect("by"); q.orderBy = expr(); if (kw("desc")) { next(); q.descending = true; } else if (kw("asc")) next(); }
      if (peek() != null) throw new SyntaxException("Unexpected " + peek() + " in " + text);
      return q;
    }

    Expr expr()
    {
      Expr l = and();
      while (kw("or")) { next(); l = new Op("or", l, and()); }
      return l;
    }

    Expr and()
    {
      Expr l = not();
      while (kw("and")) { next(); l = new Op("and", l, not()); }
      return l;
    }

    Expr not()
    {
      if (kw("not")) { next(); return new Op("not", not(), null); }
      Expr l = primary();
      String p = peek();
      if (p != null && (p.equals("=") || p.equals("==") || p.equals("!=") || p.equals("<>") || p.equals("<") || p.equals("<=") || p.equals(">") || p.equals(">=") || p.equalsIgnoreCase("like")))
      {
        next();
        return new Op(p.toLowerCase(Locale.ENGLISH), l, primary());
      }
      return l;
    }

    Expr primary()
    {
      String t = next();
      if (t.equals("(")) { Expr e = expr(); expect(")"); return e; }
      if (t.startsWith("'")) return new Literal(t.substring(1));
      if (t.equalsIgnoreCase("true")) return new Literal(Boolean.TRUE);
      if (t.equalsIgnoreCase("false")) return new Literal(Boolean.FALSE);
      if (t.equalsIgnoreCase("null")) return new Literal(null);
      if (t.equals("*")) return new Literal(null);
      if (Character.isDigit(t.charAt(0)) || ((t.charAt(0) == '-' || t.charAt(0) == '+') && t.length() > 1))
      {
        try { return new Literal(Double.parseDouble(t)); }
        catch (NumberFormatException e) { throw new SyntaxException("Bad number " + t); }
      }
      if (kw("("))
      {
        next();
        List<Expr> args = new ArrayList<>();
        if (!kw(")")) { do { args.add(expr()); } while (kw(",") && next() != null); }
        expect(")");
        return new Call(t, args);
      }
      return new Path(t.split("\\."));
    }

    private final String text;
    private final List<String> toks = new ArrayList<>();
    private int pos;
  }

  private BqlQuery() {}

  private final List<Expr> projection = new ArrayList<>();
  private final List<String> names = new ArrayList<>();
  private String from;
  private Expr where;
  private Expr orderBy;
  private boolean descending;
}

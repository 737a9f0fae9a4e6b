// Stand-in for the host framework's BasicQuery: a plain "scheme:body" ord query.
package javax.baja.naming;

public class BasicQuery
  implements OrdQuery
{
  public BasicQuery(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
  }

  public String getScheme() { return scheme; }

  public String getBody() { return body; }

  public boolean isHost() { return scheme.equals("local") || scheme.equals("ip"); }

  public boolean isSession() { return scheme.equals("station") || scheme.equals("fox") || scheme.equals("foxs"); }

  public String toString() { return scheme + ":" + body; }

  public boolean equals(Object o) { return o instanceof OrdQuery && o.toString().equals(toString()); }

  public int hashCode() { return toString().hashCode(); }

  private final String scheme;
  private final String body;
}

// Stand-in for the host framework's OrdQuery: one "scheme:body" part of an ord.
package javax.baja.naming;

public interface OrdQuery
{
  String getScheme();

  String getBody();

  boolean isHost();

  boolean isSession();
}

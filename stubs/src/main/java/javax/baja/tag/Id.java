// Stand-in for the host framework's tag id: a dictionary and a name, written "dict:name"; a component's direct tag is a slot named by the escaped id.
package javax.baja.tag;

public final class Id
{
  public static Id newId(String dictionary, String name) { return new Id(dictionary, name); }

  /** An id from its "dict:name" form. */
  public static Id newId(String qname)
  {
    int i = qname.indexOf(':');
    return i < 0 ? new Id("", qname) : new Id(qname.substring(0, i), qname.substring(i + 1));
  }

  private Id(String dictionary, String name) { this.dictionary = dictionary; this.name = name; }

  public String getDictionary() { return dictionary; }

  public String getName() { return name; }

  public String getQName() { return dictionary.isEmpty() ? name : dictionary + ":" + name; }

  public boolean equals(Object o) { return o instanceof Id && ((Id) o).getQName().equals(getQName()); }

  public int hashCode() { return getQName().hashCode(); }

  public String toString() { return getQName(); }

  private final String dictionary;
  private final String name;
}

// Stand-in for the host framework's XContent: a piece of XML content (an element or a text).
package javax.baja.xml;

public abstract class XContent
{
  public XElem parent() { return parent; }

  public abstract void write(XWriter out, int indent);

  XElem parent;
}

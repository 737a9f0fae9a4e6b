// Stand-in for the host framework's XElem: an XML element with ordered attributes and content.
package javax.baja.xml;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class XElem
  extends XContent
{
  public XElem(String name) { this.name = name; }

  public XElem setName(String name) { this.name = name; return this; }

  public String name() { return name; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /** The value of an attribute; throws XException when the element lacks it. */
  public String get(String attr)
  {
    int i = attrIndex(attr);
    if (i < 0) throw new XException("Missing attribute '" + attr + "' in <" + name + ">");
    return attrValues.get(i);
  }

  /** The value of an attribute, or the default when the element lacks it. */
  /** The attribute as an int, or def when it is missing or not a number. */
  public int geti(String attr, int def)
  {
    try { return Integer.parseInt(get(attr, null).trim()); }
    catch (RuntimeException e) { return def; }
  }

  public String get(String attr, String def)
  {
    int i = attrIndex(attr);
    return i < 0 ? def : attrValues.get(i);
  }

  public int attrSize() { return attrNames.size(); }

  public int attrIndex(String attr) { return attrNames.indexOf(attr); }

  public String attrName(int i) { return attrNames.get(i); }

  public String attrValue(int i) { return attrValues.get(i); }

  public XElem addAttr(String attr, String value)
  {
    attrNames.add(attr);
    attrValues.add(value == null ? "" : value);
    return this;
  }

  /** Sets an attribute, adding it when missing. */
  public XElem setAttr(String attr, String value)
  {
    int i = attrIndex(attr);
    if (i < 0) return addAttr(attr, value);
    attrValues.set(i, value == null ? "" : value);
    return this;
  }

////////////////////////////////////////////////////////////////
// Content
////////////////////////////////////////////////////////////////

  public int contentSize() { return content.size(); }

  public XContent content(int i) { return content.get(i); }

  public XElem addContent(XContent c) { return addContent(content.size(), c); }

  public XElem addContent(int index, XContent c)
  {
    c.parent = this;
    content.add(index, c);
    return this;
  }

  public XElem replaceContent(int index, XContent c)
  {
    content.set(index, c).parent = null;
    c.parent = this;
    return this;
  }

  public XElem removeContent(int index)
  {
    content.remove(index).parent = null;
    return this;
  }

  public XElem removeContent(XContent c)
  {
    if (content.remove(c)) c.parent = null;
    return this;
  }

  /** The child elements. */
  public XElem[] elems()
  {
    List<XElem> out = new ArrayList<>();
    for (XContent c : content) if (c instanceof XElem) out.add((XElem) c);
    return out.toArray(new XElem[0]);
  }

  /** The child elements of a name. */
  public XElem[] elems(String n)
  {
    List<XElem> out = new ArrayList<>();
    for (XContent c : content) if (c instanceof XElem && ((XElem) c).name.equals(n)) out.add((XElem) c);
    return out.toArray(new XElem[0]);
  }

  /** The first child element of a name, or null. */
  public XElem elem(String n)
  {
    for (XContent c : content) if (c instanceof XElem && ((XElem) c).name.equals(n)) return (XElem) c;
    return null;
  }

  /** The first text content, or null. */
  public XText text()
  {
    for (XContent c : content) if (c instanceof XText) return (XText) c;
    return null;
  }

  /** All text inside the element. */
  public String string()
  {
    StringBuilder sb = new StringBuilder();
    for (XContent c : content) sb.append(c instanceof XText ? ((XText) c).string() : ((XElem) c).string());
    return sb.toString();
  }

  public XElem copy()
  {
    XElem e = new XElem(name);
    for (int i = 0; i < attrSize(); ++i) e.addAttr(attrName(i), attrValue(i));
    for (XContent c : content) e.addContent(c instanceof XElem ? ((XElem) c).copy() : new XText(((XText) c).string()));
    return e;
  }

////////////////////////////////////////////////////////////////
// Write
////////////////////////////////////////////////////////////////

  /** Writes the element (with an XML declaration) and flushes. */
  public void write(XWriter out)
  {
    out.w("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    write(out, 0);
    out.w('\n');
    out.flush();
  }

  public void write(OutputStream out)
  {
    XWriter w = new XWriter(out);
    write(w);
  }

  public void write(XWriter out, int indent)
  {
    out.indent(indent).w('<').w(name);
    for (int i = 0; i < attrSize(); ++i) out.w(' ').w(attrName(i)).w("=\"").safe(attrValue(i)).w('"');
    if (content.isEmpty()) { out.w("/>"); return; }
    out.w('>');
    boolean elemsOnly = true;
    for (XContent c : content) elemsOnly &= c instanceof XElem;
    for (XContent c : content)
    {
      if (elemsOnly) { out.w('\n'); c.write(out, indent + 1); }
      else c.write(out, 0);
    }
    if (elemsOnly) out.w('\n').indent(indent);
    out.w("</").w(name).w('>');
  }

  public String toString()
  {
    java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
    XWriter w = new XWriter(buf);
    write(w, 0);
    w.flush();
    return new String(buf.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
  }

  private String name;
  private final List<String> attrNames = new ArrayList<>();
  private final List<String> attrValues = new ArrayList<>();
  private final List<XContent> content = new ArrayList<>();
}

// Stand-in for the host framework's bog/px decoder: reads the XML value document that ValueDocEncoder writes.
package javax.baja.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Document form: a root {@code <bajaObjectGraph>} holding one {@code <p>} element. Each
 * {@code <p>} is one property: {@code n} its name, {@code t} its type as {@code prefix:Name}
 * (prefixes declared by {@code m="prefix=module ..."} on any ancestor, else the prefix is the
 * module), {@code v} the text of a simple value, {@code f} the flags in hex and {@code x} the
 * encoded facets of a dynamic property, {@code h} the handle a component keeps when mounted;
 * child {@code <p>} elements are the properties of a complex. A property the type does not have is added as a dynamic property.
 */
public class ValueDocDecoder
  implements AutoCloseable
{
  public ValueDocDecoder(InputStream in) { this.in = new BufferedInputStream(in); }

  public ValueDocDecoder(File file) throws IOException { this(new FileInputStream(file)); }

  /** Decodes the document's root value. */
  public BValue decodeDocument() throws IOException
  {
    Element root;
    try
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setExpandEntityReferences(false);
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      root = f.newDocumentBuilder().parse(in).getDocumentElement();
    }
    catch (Exception e)
    {
      throw new IOException("Cannot parse value document", e);
    }
    finally
    {
      in.close();
    }
    Map<String, String> modules = new HashMap<>();
    prefixes(root, modules);
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && n.getNodeName().equals("p")) return decodeValue((Element) n, null, modules);
    throw new IOException("Value document holds no <p> element");
  }

  public void close() throws IOException { in.close(); }

  private BValue decodeValue(Element e, BValue current, Map<String, String> outer) throws IOException
  {
    Map<String, String> modules = new HashMap<>(outer);
    prefixes(e, modules);
    String t = e.getAttribute("t");
    Type type = t.isEmpty() ? (current == null ? null : current.getType()) : Sys.getType(spec(t, modules));
    if (type == null) throw new IOException("No type for <p n=\"" + e.getAttribute("n") + "\">");
    if (type.isSimple())
    {
      BSimple prototype = current != null && current.getType() == type ? (BSimple) current : (BSimple) type.getInstance();
      return e.hasAttribute("v") ? (BValue) prototype.decodeFromString(e.getAttribute("v")) : prototype;
    }
    BComplex complex = current != null && current.getType() == type ? (BComplex) current : (BComplex) type.getInstance().asValue().newCopy(true);
    if (e.hasAttribute("h") && complex instanceof BComponent) BComponentSpace.requestHandle((BComponent) complex, e.getAttribute("h"));
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element) || !n.getNodeName().equals("p")) continue;
      Element child = (Element) n;
      String name = child.getAttribute("n");
      Property p = complex.getProperty(name);
      BValue value = decodeValue(child, p == null ? null : complex.get(p), modules);
      if (p != null)
      {
        if (value != complex.get(p)) complex.set(p, value, Context.decoding);
        if (child.hasAttribute("f")) complex.setFlags(p, Integer.parseInt(child.getAttribute("f"), 16));
      }
      else if (complex instanceof BComponent)
      {
        int flags = child.hasAttribute("f") ? Integer.parseInt(child.getAttribute("f"), 16) : 0;
        BFacets facets = child.hasAttribute("x") ? BFacets.make(child.getAttribute("x")) : BFacets.NULL;
        ((BComponent) complex).add(name, value, flags, facets, Context.decoding);
      }
      else
      {
        throw new IOException(complex.getType() + " has no property " + name);
      }
    }
    return complex;
  }

  private static void prefixes(Element e, Map<String, String> modules)
  {
    for (String pair : e.getAttribute("m").trim().split("\\s+"))
    {
      int eq = pair.indexOf('=');
      if (eq > 0) modules.put(pair.substring(0, eq), pair.substring(eq + 1));
    }
  }

  private static String spec(String t, Map<String, String> modules)
  {
    int colon = t.indexOf(':');
    String module = modules.get(t.substring(0, colon));
    return module == null ? t : module + t.substring(colon);
  }

  private final InputStream in;
}

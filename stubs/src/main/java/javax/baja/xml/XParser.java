// Stand-in for the host framework's XParser: reads XML into XElem trees, whole or element by element.
package javax.baja.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class XParser
  implements AutoCloseable
{
  public static final int EOF = -1;
  public static final int ELEM_START = 1;
  public static final int ELEM_END = 2;
  public static final int TEXT = 3;

  public static XParser make(InputStream in) { return new XParser(in, null); }

  public static XParser make(Reader in) { return new XParser(null, in); }

  public static XParser make(String xml) { return make(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))); }

  private XParser(InputStream in, Reader reader)
  {
    this.in = in;
    this.reader = reader;
    try
    {
      XMLInputFactory f = XMLInputFactory.newInstance();
      f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      f.setProperty(XMLInputFactory.IS_COALESCING, true);
      xr = in != null ? f.createXMLStreamReader(in) : f.createXMLStreamReader(reader);
    }
    catch (XMLStreamException e) { throw new XException("Cannot read XML", e); }
  }

  /** Moves to the next element start, element end or text; EOF at the end. */
  public int next()
  {
    try
    {
      while (xr.hasNext())
      {
        int ev = xr.next();
        switch (ev)
        {
          case XMLStreamConstants.START_ELEMENT:
            XElem e = new XElem(xr.getLocalName());
            for (int i = 0; i < xr.getAttributeCount(); ++i) e.addAttr(xr.getAttributeLocalName(i), xr.getAttributeValue(i));
            if (current != null) current.addContent(e);
            current = e;
            elem = e;
            return type = ELEM_START;
          case XMLStreamConstants.END_ELEMENT:
            elem = current;
            current = current == null ? null : current.parent();
            return type = ELEM_END;
          case XMLStreamConstants.CHARACTERS:
          case XMLStreamConstants.CDATA:
            if (xr.isWhiteSpace()) continue;
            text = xr.getText();
            return type = TEXT;
          default:
            break;
        }
      }
      return type = EOF;
    }
    catch (XMLStreamException e) { throw new XException("Bad XML: " + e.getMessage(), e); }
  }

  public int type() { return type; }

  /** The element of the current start or end. */
  public XElem elem() { return elem; }

  public String text() { return text; }

  /** Reads the whole document and returns its root element. */
  public XElem parse() { return parseDocument(true); }

  public XElem parse(boolean close) throws Exception { return parseDocument(close); }

  private XElem parseDocument(boolean close)
  {
    try
    {
      XElem root = null;
      while (next() != EOF)
      {
        if (type == ELEM_START && root == null) root = elem;
        else if (type == TEXT && current != null) current.addContent(new XText(text));
      }
      if (root == null) throw new XException("No root element");
      return root;
    }
    finally { if (close) close(); }
  }

  /** Reads the rest of the current element (after its start) and returns it whole. */
  public XElem parseCurrent()
  {
    if (type != ELEM_START) throw new XException("Not at an element start");
    XElem start = elem;
    int depth = 1;
    while (depth > 0)
    {
      int t = next();
      if (t == EOF) throw new XException("Unexpected end in <" + start.name() + ">");
      if (t == ELEM_START) ++depth;
      else if (t == ELEM_END) --depth;
      else if (t == TEXT && current != null) current.addContent(new XText(text));
    }
    elem = start;
    return start;
  }

  public void close()
  {
    try
    {
      xr.close();
      if (in != null) in.close();
      if (reader != null) reader.close();
    }
    catch (Exception e) { /* already closed */ }
  }

  private final InputStream in;
  private final Reader reader;
  private final XMLStreamReader xr;
  private XElem current;
  private XElem elem;
  private String text;
  private int type;
}

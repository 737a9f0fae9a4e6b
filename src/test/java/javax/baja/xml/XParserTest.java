package javax.baja.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class XParserTest
{
  @Test
  void parsesStreamsAndWritesBack()
  {
    String xml = "<Filters><Views node=\"h:1\"><View id=\"2\" name=\"a&amp;b\"/><View id=\"3\"/></Views><Note>hi</Note></Filters>";
    XElem root = XParser.make(xml).parse();
    XElem views = root.elem("Views");
    assertEquals(2, views.elems("View").length);
    assertEquals("a&b", views.elems()[0].get("name"));
    assertEquals("x", views.elems()[1].get("name", "x"));
    assertThrows(XException.class, () -> views.elems()[1].get("name"));
    assertEquals("hi", root.elem("Note").string());

    XParser p = XParser.make(xml);
    XElem found = null;
    while (p.next() != XParser.EOF)
      if (p.type() == XParser.ELEM_START && p.elem().name().equals("Views")) { found = p.parseCurrent(); break; }
    assertEquals(2, found.elems().length);

    views.removeContent(0);
    views.elems()[0].setAttr("name", "<c>");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    root.write(new XWriter(out));
    XElem again = XParser.make(out.toString()).parse();
    assertEquals("<c>", again.elem("Views").elems("View")[0].get("name"));
    assertEquals(1, again.elem("Views").elems().length);
  }
}

// Stand-in for the host framework's XText: character data inside an element.
package javax.baja.xml;

public class XText
  extends XContent
{
  public XText(String text) { this.text = text == null ? "" : text; }

  public String string() { return text; }

  public void write(XWriter out, int indent) { out.safe(text); }

  public String toString() { return text; }

  private final String text;
}

// Stand-in for the host framework's BFont: font value: name, size and style
package javax.baja.gx;

import javax.baja.sys.*;

public final class BFont extends BSimple
{
  public static final int BOLD = 1;
  public static final int ITALIC = 2;
  public static BFont make(String name, double size) { return new BFont(name, size, 0); }
  public static BFont make(String name, double size, int style) { return new BFont(name, size, style); }
  public static BFont make(BFont base, int style) { return new BFont(base.name, base.size, style); }
  public static BFont make(BFont base, double size) { return new BFont(base.name, size, base.style); }
  public static BFont make(String s)
  {
    String t = s.trim();
    int style = 0;
    if (t.startsWith("bold ")) { style |= BOLD; t = t.substring(5).trim(); }
    if (t.startsWith("italic ")) { style |= ITALIC; t = t.substring(7).trim(); }
    int sp = t.indexOf(' ');
    if (sp < 0) return new BFont(t, 12, style);
    String size = t.substring(0, sp).replace("pt", "");
    return new BFont(t.substring(sp + 1), Double.parseDouble(size), style);
  }
  private BFont(String name, double size, int style) { this.name = name; this.size = size; this.style = style; }
  public String getName() { return name; }
  public double getSize() { return size; }
  public double getHeight() { return size; }
  /**
   * Ascent and descent are fixed shares of the size, 0.8 and 0.2, and width is 0.6 of the size per
   * character, so "abc" at 12pt is 21.6 wide; the real class measures the font.
   */
  public double getAscent() { return size * 0.8; }
  public double getDescent() { return size * 0.2; }
  public double width(String s) { return s == null ? 0 : s.length() * size * 0.6; }
  public boolean isBold() { return (style & BOLD) != 0; }
  public boolean isItalic() { return (style & ITALIC) != 0; }
  public boolean isNull() { return name.isEmpty(); }
  public boolean equals(Object o) { return o instanceof BFont && ((BFont)o).encodeToString().equals(encodeToString()); }
  public int hashCode() { return encodeToString().hashCode(); }
  public String encodeToString()
  {
    if (isNull()) return "null";
    return (isBold() ? "bold " : "") + (isItalic() ? "italic " : "") + size + "pt " + name;
  }
  public BObject decodeFromString(String s) { return "null".equals(s) ? NULL : make(s); }
  private final String name;
  private final double size;
  private final int style;
  public static final BFont NULL = new BFont("", 0, 0);
  public static final BFont DEFAULT = new BFont("SansSerif", 12, 0);
  public double getMaxAscent() { return getAscent(); }
  public static final Type TYPE = Sys.loadType(BFont.class);
  public Type getType() { return TYPE; }
}

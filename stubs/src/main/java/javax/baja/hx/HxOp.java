// Stand-in for the host framework's HxOp: one step of writing a widget or editor as HTML: the object, its scoped id, the form values, and the HTML written to a string
package javax.baja.hx;

import java.io.*;
import java.util.*;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.*;
import javax.baja.sys.*;
import javax.baja.user.BUser;
import javax.baja.web.WebOp;

public class HxOp extends OrdTarget implements Context
{
  /** The root op of a request: writes HTML for the object into a string. */
  public HxOp(WebOp webOp, BObject object, BOrd ord)
  {
    super(null, object, ord, null);
    this.webOp = webOp;
    this.path = "";
    this.buf = new StringWriter();
    this.html = new HtmlWriter(buf);
  }
  /** A child op: same request and output, scoped under a name. */
  public HxOp(HxOp base, String name, BObject object)
  {
    super(base, object, base.getOrd(), base);
    this.webOp = base.webOp;
    this.path = base.path.isEmpty() ? name : base.path + "." + name;
    this.buf = base.buf;
    this.html = base.html;
    this.form = base.form;
    this.facets = base.facets;
  }
  public HxOp make(String name, BObject object) { return new HxOp(this, name, object); }
  public HxOp make(String name, HxOp op) { return new HxOp(this, name, op.get()); }
  public HtmlWriter getHtmlWriter() { return html; }
  /** All the HTML written so far. */
  public String getHtml() { html.flush(); return buf.toString(); }
  public String scope(String name) { return path.isEmpty() ? name : path + "." + name; }
  public String getPath() { return path; }
  public String getFormValue(String name) { return form.get(scope(name)); }
  public void setFormValue(String name, String value) { form.put(scope(name), value); }
  public boolean canWrite() { return super.canWrite(); }
  public void setDynamic() { dynamic = true; }
  public boolean isDynamic() { return dynamic; }
  public void mergeFacets(BFacets f) { facets = facets == null ? f : BFacets.make(facets, f); }
  public WebOp getWebOp() { return webOp; }
  public PrintWriter getWriter() { return html; }
  public void addJavaScript(BOrd ord) { scripts.add(ord); }
  public BUser getUser() { return webOp == null ? null : webOp.getUser(); }
  public BFacets getFacets() { return facets == null ? BFacets.NULL : facets; }
  public BObject getFacet(String name) { return getFacets().get(name); }
  public String getLanguage() { return webOp == null ? null : webOp.getLanguage(); }
  public javax.servlet.http.HttpServletRequest getRequest() { return webOp == null ? null : webOp.getRequest(); }
  public javax.servlet.http.HttpServletResponse getResponse() { return webOp == null ? null : webOp.getResponse(); }

  private final WebOp webOp;
  private final String path;
  private final StringWriter buf;
  private final HtmlWriter html;
  private Map<String, String> form = new HashMap<>();
  private final List<BOrd> scripts = new ArrayList<>();
  private BFacets facets;
  private boolean dynamic;
}

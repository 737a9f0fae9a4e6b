// Stand-in for the host framework's BWebServlet: a station component the web host serves at /<servletName>.
package javax.baja.web;

import java.io.IOException;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletResponse;

public abstract class BWebServlet
  extends BComponent
{
  public static final Property servletName = newProperty(0, "", null);

  public String getServletName() { return getString(servletName); }

  public void setServletName(String v) { setString(servletName, v, null); }

  /** Why the servlet cannot serve, empty when it can. */
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public String getFaultCause() { return getString(faultCause); }

  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Type TYPE = Sys.loadType(BWebServlet.class);

  public Type getType() { return TYPE; }

  /** Hands the request on to doGet, doPost, doPut or doDelete by its method. */
  public void service(WebOp op) throws Exception
  {
    switch (op.getRequest().getMethod())
    {
      case "GET": doGet(op); break;
      case "POST": doPost(op); break;
      case "PUT": doPut(op); break;
      case "DELETE": doDelete(op); break;
      default: op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
    }
  }

  public void doGet(WebOp op) throws Exception { notAllowed(op); }
  public void doPost(WebOp op) throws Exception { notAllowed(op); }
  public void doPut(WebOp op) throws Exception { notAllowed(op); }
  public void doDelete(WebOp op) throws Exception { notAllowed(op); }

  private static void notAllowed(WebOp op) throws IOException
  {
    op.getResponse().sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
  }
}

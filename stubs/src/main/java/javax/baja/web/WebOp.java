// Stand-in for the host framework's WebOp: one HTTP request to a station servlet, with its user as the context.
package javax.baja.web;

import java.io.IOException;
import java.io.PrintWriter;

import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.user.BUser;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebOp
  implements Context
{
  public WebOp(HttpServletRequest request, HttpServletResponse response, BUser user)
  {
    this.request = request;
    this.response = response;
    this.user = user;
  }

  public HttpServletRequest getRequest() { return request; }

  public HttpServletResponse getResponse() { return response; }

  public PrintWriter getWriter() throws IOException { return response.getWriter(); }

  public BUser getUser() { return user; }

  public BFacets getFacets() { return BFacets.NULL; }

  public BObject getFacet(String name) { return null; }

  public String getLanguage() { return request.getLocale() == null ? null : request.getLocale().getLanguage(); }

  private final HttpServletRequest request;
  private final HttpServletResponse response;
  private final BUser user;

  /** The object the request works on: the station. */
  public javax.baja.sys.BObject get() { return javax.baja.sys.Sys.getStation(); }
}

// Stand-in for the host framework's web authentication: HTTP Basic against the station's user service; the request's principal becomes the BUser.
package com.tridium.web;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Base64;

import com.tridium.box.BBoxService;

import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.web.CsrfUtil;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

public final class BasicAuthFilter
  implements Filter
{
  /** The request attribute holding the Context (with the user) of the request. */
  public static final String CONTEXT_ATTRIBUTE = "niagara.context";

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
  {
    HttpServletRequest req = (HttpServletRequest) request;
    BUser user = authenticate(req.getHeader("Authorization"));
    if (user == null)
    {
      HttpServletResponse res = (HttpServletResponse) response;
      res.setHeader("WWW-Authenticate", "Basic realm=\"station\"");
      res.sendError(HttpServletResponse.SC_UNAUTHORIZED);
      return;
    }
    req.setAttribute(CONTEXT_ATTRIBUTE, new BasicContext(user, user.getLanguage()));
    // A signed-in web user has a session in the station's box session list.
    Sys.findService(BBoxService.TYPE).ifPresent(box -> ((BBoxService) box).openSession(user.getUsername()));
    ((HttpServletResponse) response).setHeader(CsrfUtil.HEADER, CsrfUtil.getCsrfToken(user));
    HttpServletRequestWrapper wrapped = new HttpServletRequestWrapper(req)
    {
      public Principal getUserPrincipal() { return user; }
      public String getRemoteUser() { return user.getUsername(); }
      public String getAuthType() { return HttpServletRequest.BASIC_AUTH; }
    };
    BUser.setCurrentAuthenticatedUser(user);
    try
    {
      chain.doFilter(wrapped, response);
    }
    finally
    {
      BUser.setCurrentAuthenticatedUser(null);
    }
  }

  static BUser authenticate(String header)
  {
    if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) return null;
    String decoded;
    try { decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8); }
    catch (IllegalArgumentException e) { return null; }
    int colon = decoded.indexOf(':');
    if (colon < 0) return null;
    BUserService users = (BUserService) Sys.findService(BUserService.TYPE).orElse(null);
    return users == null ? null : users.authenticate(decoded.substring(0, colon), decoded.substring(colon + 1));
  }

  public void init(FilterConfig config) {}

  public void destroy() {}
}

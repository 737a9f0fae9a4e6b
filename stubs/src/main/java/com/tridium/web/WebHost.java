// Stand-in for the host framework's web server: Jetty on 127.0.0.1 serving station servlets, module servlets, the RPC route, with HTTP Basic against the user service.
package com.tridium.web;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.EnumSet;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.registry.ModuleInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Routes: POST /rpc (see RpcServlet), /&lt;servletName&gt;/... to the station's BWebServlet of that
 * name, and each module's plain servlets from &lt;module&gt;/servlets.properties on the class path:
 * <pre>
 *   context=/galileo          (context path; default /&lt;module&gt;)
 *   sessions=true             (HTTP sessions on; default off)
 *   /points/*=com.x.PointServlet async   (path spec = servlet class, "async" if async supported)
 * </pre>
 */
public final class WebHost
{
  public static WebHost start(int port) throws Exception
  {
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    connector.setPort(port);
    server.addConnector(connector);

    ContextHandlerCollection contexts = new ContextHandlerCollection();
    for (ModuleInfo module : Sys.getRegistry().getModules())
    {
      ServletContextHandler context = moduleContext(module.getModuleName());
      if (context != null) contexts.addHandler(context);
    }
    ServletContextHandler root = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
    root.setContextPath("/");
    root.addServlet(new ServletHolder(new RpcServlet()), "/rpc");
    root.addServlet(new ServletHolder(new StationServlet()), "/*");
    secure(root);
    contexts.addHandler(root);
    server.setHandler(contexts);
    server.start();
    return new WebHost(server, connector.getLocalPort());
  }

  private static ServletContextHandler moduleContext(String module) throws Exception
  {
    URL url = Thread.currentThread().getContextClassLoader().getResource(module + "/servlets.properties");
    if (url == null) return null;
    Properties p = new Properties();
    try (InputStream in = url.openStream()) { p.load(in); }
    boolean sessions = Boolean.parseBoolean(p.getProperty("sessions", "false"));
    ServletContextHandler context = new ServletContextHandler(sessions ? ServletContextHandler.SESSIONS : ServletContextHandler.NO_SESSIONS);
    context.setContextPath(p.getProperty("context", "/" + module));
    for (String path : p.stringPropertyNames())
    {
      if (!path.startsWith("/")) continue;
      String[] value = p.getProperty(path).trim().split("\\s+");
      // By class, so each servlet is made and initialised on its first request, as a container does.
      Class<? extends HttpServlet> servlet;
      try { servlet = Class.forName(value[0]).asSubclass(HttpServlet.class); }
      catch (ClassNotFoundException e) { LOG.warning(module + ": no servlet class " + value[0] + " (part not built)"); continue; }
      ServletHolder holder = new ServletHolder(servlet);
      holder.setAsyncSupported(value.length > 1 && value[1].equals("async"));
      context.addServlet(holder, path);
    }
    secure(context);
    return context;
  }

  private static void secure(ServletContextHandler context)
  {
    FilterHolder auth = new FilterHolder(new BasicAuthFilter());
    auth.setAsyncSupported(true);
    context.addFilter(auth, "/*", EnumSet.of(DispatcherType.REQUEST));
  }

  private WebHost(Server server, int port)
  {
    this.server = server;
    this.port = port;
  }

  public int getPort() { return port; }

  public void join() throws InterruptedException { server.join(); }

  public void stop() throws Exception { server.stop(); }

  /** Hands /<servletName>/... to the station's BWebServlet of that name. */
  static final class StationServlet
    extends HttpServlet
  {
    protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException
    {
      String path = req.getPathInfo() == null ? "/" : req.getPathInfo();
      String name = path.substring(1).split("/", 2)[0];
      BWebServlet servlet = name.isEmpty() ? null : find(Sys.getStation(), name);
      if (servlet == null)
      {
        res.sendError(HttpServletResponse.SC_NOT_FOUND, "No servlet " + name);
        return;
      }
      try
      {
        servlet.service(new WebOp(req, res, (BUser) req.getUserPrincipal()));
      }
      catch (IOException | RuntimeException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        LOG.log(Level.WARNING, "servlet " + name, e);
        res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
      }
    }

    private static BWebServlet find(BComponent c, String name)
    {
      if (c instanceof BWebServlet && c.isRunning() && name.equals(((BWebServlet) c).getServletName())) return (BWebServlet) c;
      for (BComponent k : c.getChildComponents())
      {
        BWebServlet s = find(k, name);
        if (s != null) return s;
      }
      return null;
    }
  }

  private static final Logger LOG = Logger.getLogger("web");

  private final Server server;
  private final int port;
}

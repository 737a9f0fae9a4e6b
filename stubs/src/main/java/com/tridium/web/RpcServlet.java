// Stand-in for the host framework's RPC route: POST JSON reaching @NiagaraRpc static methods and server-side-call handler agents.
package com.tridium.web;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.stream.Collectors;

import javax.baja.agent.AgentInfo;
import javax.baja.box.BIServerSideCallHandler;
import javax.baja.naming.BOrd;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.tridium.box.json.BoxString;
import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

/**
 * Request: {"typeSpec": "module:Name", "method": "name", "args": [...]} and, for a server-side-call
 * handler, "ord": the component the handler is an agent on. The args fill the method's parameters
 * in order (a trailing Context gets the caller's): a Map or JSONObject from an object, a BValue
 * from a BSON object or a string, a String, boolean or number from the plain JSON value. A
 * handler's method takes (component, value, context). Reply: {"result": value}, a BValue as BSON;
 * or {"error": message} with status 400, 403 or 404.
 */
final class RpcServlet
  extends HttpServlet
{
  protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException
  {
    Context cx = (Context) req.getAttribute(BasicAuthFilter.CONTEXT_ATTRIBUTE);
    JSONObject reply = new JSONObject();
    int status = HttpServletResponse.SC_OK;
    try
    {
      JSONObject call = new JSONObject(req.getReader().lines().collect(Collectors.joining("\n")));
      reply.put("result", call(call, cx));
    }
    catch (RpcException e)
    {
      status = e.status;
      reply.put("error", e.getMessage());
    }
    catch (RuntimeException e)
    {
      status = HttpServletResponse.SC_BAD_REQUEST;
      reply.put("error", String.valueOf(e));
    }
    res.setStatus(status);
    res.setContentType("application/json;charset=UTF-8");
    res.getWriter().write(reply.toString());
  }

  static Object call(JSONObject call, Context cx) throws IOException
  {
    Type type = Sys.getType(call.getString("typeSpec"));
    String name = call.getString("method");
    JSONArray args = call.optJSONArray("args") == null ? new JSONArray() : call.optJSONArray("args");
    if (call.has("ord")) return callHandler(type, name, BOrd.make(call.getString("ord")), args, cx);
    for (Method m : type.getTypeClass().getMethods())
    {
      NiagaraRpc rpc = m.getAnnotation(NiagaraRpc.class);
      if (rpc == null || !m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())) continue;
      if (!onWeb(rpc)) throw new RpcException(HttpServletResponse.SC_NOT_FOUND, name + " is not offered on the web");
      if (!rpc.permissions().equals("unrestricted")
          && !cx.getUser().getPermissions().includes(BPermissions.make(rpc.permissions())))
        throw new RpcException(HttpServletResponse.SC_FORBIDDEN, "Permission " + rpc.permissions() + " needed");
      return result(invoke(m, null, argsFor(m, args, cx, null)));
    }
    throw new RpcException(HttpServletResponse.SC_NOT_FOUND, "No RPC method " + type + "." + name);
  }

  private static Object callHandler(Type type, String name, BOrd ord, JSONArray args, Context cx) throws IOException
  {
    BObject target = ord.get(Sys.getStation(), cx);
    if (!(target instanceof BComponent) || !type.is(BIServerSideCallHandler.TYPE))
      throw new RpcException(HttpServletResponse.SC_NOT_FOUND, "No handler " + type + " on " + ord);
    BComponent component = (BComponent) target;
    AgentInfo agent = null;
    for (AgentInfo a : component.getAgents(cx).list())
      if (a.getAgentType().getTypeSpec().toString().equals(type.toString())) agent = a;
    if (agent == null) throw new RpcException(HttpServletResponse.SC_NOT_FOUND, type + " is no agent on " + component.getType());
    if (!cx.getUser().getPermissionsFor(component).includes(BPermissions.make(agent.getRequiredPermissions())))
      throw new RpcException(HttpServletResponse.SC_FORBIDDEN, "Permission " + agent.getRequiredPermissions() + " needed");
    Object handler = type.getInstance();
    for (Method m : type.getTypeClass().getMethods())
    {
      Class<?>[] p = m.getParameterTypes();
      if (!m.getName().equals(name) || p.length != 3 || !p[0].isInstance(component) || p[2] != Context.class) continue;
      Object value = args.length() == 0 ? null : argument(p[1], args.get(0));
      return result(invoke(m, handler, new Object[] { component, value, cx }));
    }
    throw new RpcException(HttpServletResponse.SC_NOT_FOUND, "No handler method " + type + "." + name);
  }

  private static boolean onWeb(NiagaraRpc rpc)
  {
    if (rpc.transports().length == 0) return true;
    for (Transport t : rpc.transports()) if (t.type() == TransportType.web) return true;
    return false;
  }

  private static Object[] argsFor(Method m, JSONArray args, Context cx, Object first) throws IOException
  {
    Class<?>[] types = m.getParameterTypes();
    Object[] values = new Object[types.length];
    int next = 0;
    for (int i = 0; i < types.length; i++)
    {
      if (types[i] == Context.class) values[i] = cx;
      else if (next < args.length()) values[i] = argument(types[i], args.get(next++));
      else throw new RpcException(HttpServletResponse.SC_BAD_REQUEST, m.getName() + " needs " + (types.length - (types[types.length - 1] == Context.class ? 1 : 0)) + " argument(s)");
    }
    return values;
  }

  /** One JSON argument as the parameter type needs it. */
  static Object argument(Class<?> type, Object json) throws IOException
  {
    if (json == JSONObject.NULL) return null;
    if (type == Map.class && json instanceof JSONObject) return ((JSONObject) json).toMap();
    if (type.isInstance(json)) return json;
    if (BValue.class.isAssignableFrom(type))
    {
      BValue v = json instanceof JSONObject ? BsonDecoderPlugin.unmarshal((JSONObject) json) : BString.make(String.valueOf(json));
      if (type.isInstance(v)) return v;
    }
    if (json instanceof Number)
    {
      Number n = (Number) json;
      if (type == int.class || type == Integer.class) return n.intValue();
      if (type == long.class || type == Long.class) return n.longValue();
      if (type == double.class || type == Double.class) return n.doubleValue();
      if (type == float.class || type == Float.class) return n.floatValue();
    }
    if (type == boolean.class && json instanceof Boolean) return json;
    if (type == String.class) return String.valueOf(json);
    throw new RpcException(HttpServletResponse.SC_BAD_REQUEST, "Cannot pass " + json + " as " + type.getSimpleName());
  }

  private static Object invoke(Method m, Object target, Object[] args)
  {
    try
    {
      return m.invoke(target, args);
    }
    catch (IllegalAccessException e)
    {
      throw new IllegalStateException(e);
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getTargetException();
      if (t instanceof SecurityException) throw new RpcException(HttpServletResponse.SC_FORBIDDEN, t.getMessage());
      throw new RpcException(HttpServletResponse.SC_BAD_REQUEST, String.valueOf(t));
    }
  }

  private static Object result(Object r) throws IOException
  {
    if (r == null) return JSONObject.NULL;
    if (r instanceof BValue) return new BoxString(BsonEncoderPlugin.marshal((BValue) r, null));
    return r;
  }

  static final class RpcException
    extends RuntimeException
  {
    RpcException(int status, String message)
    {
      super(message);
      this.status = status;
    }

    final int status;
  }
}

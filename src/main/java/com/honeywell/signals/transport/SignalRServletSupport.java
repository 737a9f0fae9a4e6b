/*
 * Static helpers for the servlet: finding the signal service, extracting the endpoint path,
 * parsing connectionData into hub names, and keeping a connection and its token in the HTTP
 * session. Session attribute names end with a key built from the sorted hub names in the current
 * request's connectionData. One session can therefore hold separate connections for different hub
 * sets, and each request must repeat the same hub list to reach its entries.
 * validateConnectionToken compares the connectionToken parameter with the stored token, except on
 * exempt endpoints.
 */
package com.honeywell.signals.transport;

import com.honeywell.signals.BSignalService;
import com.honeywell.signals.SignalService;
import com.honeywell.signals.hub.HubInfo;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Sys;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SignalRServletSupport {

  /**
   * Endpoints reachable without a token: negotiate issues one, and ping and the hub proxy path
   * need none.
   */
  private static final String[] NO_CONNECTION_TOKEN_REQUIRED_WHITELIST
      = new String[]{SignalREndPoints.SR_NEGOTIATE_ENDPOINT,
      SignalREndPoints.SR_HUB_PROXY_JS_ENDPOINT,
      SignalREndPoints.SR_PING_ENDPOINT};

  private static final String SESSION_CONNECTION_ATTRIBUTE_NAME = "com.honeywell.signals.connection";
  private static final String SESSION_CONNECTION_TOKEN_ATTRIBUTE_NAME
      = "com.honeywell.signals.connectionToken";

  private static final Logger LOG = Logger.getLogger("com.honeywell.signals");

  private SignalRServletSupport() {
    // Utility constructor
  }

  /**
   * Throws a RuntimeException when the service is not registered, so callers never receive null.
   */
  public static SignalService getSignalRService() {
    return (SignalService) Sys.findService(BSignalService.TYPE)
        .orElseThrow(() -> new RuntimeException("Unable to resolve Niagara SignalR service."));
  }

  /**
   * Example: context path "/signalr" and URI "/signalr/negotiate" give "/negotiate"; the query
   * string is not part of the URI.
   */
  public static String getEndpointPath(HttpServletRequest request) {
    String contextPath = request.getContextPath();
    return request.getRequestURI().substring(contextPath.length());
  }

  /**
   * Expects a JSON array of objects whose first-letter-capitalised keys include Name, so "name"
   * and "Name" both work; [{"name":"chat"}] yields one HubInfo named chat.
   */
  public static Collection<HubInfo> parseConnectionData(String connectionData) {
    ArrayList<HubInfo> hubInfos = new ArrayList<>();
    JSONArray array = new JSONArray(connectionData);
    for (int i = 0; i < array.length(); i++) {
      JSONObject obj = toPascalCase((JSONObject) array.get(i));
      String name = obj.getString("Name");
      hubInfos.add(new HubInfo(name));
    }
    return hubInfos;
  }

  public static String getSessionKeyForConnectionData(String connectionData) {
    // Missing or empty data gives ":", while an empty parsed list gives "" from the collection
    // overload.
    if (connectionData == null || connectionData.length() == 0) {
      return ":";
    }

    Collection<HubInfo> hubs = parseConnectionData(connectionData);

    return getSessionKeyForConnectionData(hubs);
  }

  public static String getSessionKeyForConnectionData(Collection<HubInfo> hubs) {
    // Sorting makes the key independent of order: hubs b and a reduce to "" then ":a" then ":a:b".
    return hubs.stream().map(HubInfo::getName).sorted().reduce("", (s1, s2) -> s1 + ":" + s2);
  }

  private static String getSessionAttributeName(HttpServletRequest request, String name) {

    String key = getSessionKeyForConnectionData(request.getParameter("connectionData"));

    return name + key;
  }


  /**
   * Creates the session if needed and stores the token and the connection under parallel names
   * that share the same hub key.
   */
  public static void setConnectionForSession(HttpServletRequest request,
      String connectionToken,
      SignalRConnection conn) {
    HttpSession session = request.getSession(true);
    session.setAttribute(getSessionAttributeName(request, SESSION_CONNECTION_TOKEN_ATTRIBUTE_NAME),
        connectionToken);
    session.setAttribute(getSessionAttributeName(request, SESSION_CONNECTION_ATTRIBUTE_NAME), conn);
  }

  /**
   * Returns null when nothing is stored under this request's hub key; getSession() creates a
   * session if none exists.
   */
  public static SignalRConnection getConnectionForSession(HttpServletRequest request) {
    HttpSession session = request.getSession();
    return (SignalRConnection) session.getAttribute(
        getSessionAttributeName(request, SESSION_CONNECTION_ATTRIBUTE_NAME));
  }

  public static void clearConnectionForSession(HttpServletRequest request) {
    HttpSession session = request.getSession();
    session.removeAttribute(getSessionAttributeName(request, SESSION_CONNECTION_TOKEN_ATTRIBUTE_NAME));
    session.removeAttribute(getSessionAttributeName(request, SESSION_CONNECTION_ATTRIBUTE_NAME));
  }

  public static boolean validateConnectionToken(HttpServletRequest request) {
    String endpointPath = getEndpointPath(request);

    // if we have an endpoint defined in the white list array, we
    // don't validate connection token
    for (String exempt : NO_CONNECTION_TOKEN_REQUIRED_WHITELIST) {
      if (exempt.equals(endpointPath)) {
        return true;
      }
    }

    try {
      // otherwise, validate
      HttpSession session = request.getSession();
      // Both the stored and the supplied token must be present and equal; a missing token on
      // either side fails.
      String expectedConnectionToken = (String) session.getAttribute(
          getSessionAttributeName(request, SESSION_CONNECTION_TOKEN_ATTRIBUTE_NAME));
      String actualConnectionToken = request.getParameter("connectionToken");
      return expectedConnectionToken != null
          && actualConnectionToken != null
          && actualConnectionToken.equals(expectedConnectionToken);
    } catch (JSONException e) {
      LOG.log(Level.SEVERE, "Invalid json data received.", e);
      return false;
    }
  }

  /**
   * Upper-cases only the first character of each key and recurses into nested objects but not into
   * arrays; for example, {"name":"chat"} becomes {"Name":"chat"}. The source object is left as it is.
   */
  public static JSONObject toPascalCase(JSONObject from) {
    StringBuilder sb = new StringBuilder();
    JSONObject to = new JSONObject();
    Iterator iter = from.keys();
    while (iter.hasNext()) {
      String name = (String) iter.next();
      char upper = Character.toUpperCase(name.charAt(0));
      sb.setLength(0);
      sb.append(name);
      sb.setCharAt(0, upper);
      String convertedName = sb.toString();
      Object value = from.get(name);
      if (value instanceof JSONObject) {
        to.put(convertedName, toPascalCase((JSONObject) value));
      } else {
        to.put(convertedName, value);
      }
    }

    return to;

  }
}

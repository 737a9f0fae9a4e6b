// Stand-in for the host framework's JSON exception: hands on to org.json's JSONException.
package com.tridium.json;

public class JSONException extends org.json.JSONException {
  public JSONException(String message) { super(message); }
  public JSONException(String message, Throwable cause) { super(message, cause); }
  public JSONException(Throwable cause) { super(cause); }
}

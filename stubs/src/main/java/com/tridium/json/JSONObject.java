// Stand-in for the host framework's JSON object: hands on to org.json, nested objects in this type.
package com.tridium.json;

import java.util.Map;

/**
 * An org.json object that turns nested org.json objects and arrays into this package's types at
 * construction and on object, map and collection puts. Primitive puts pass through unchanged.
 * Typed getters keep org.json's errors for a missing key or wrong type, then cast the stored
 * value.
 */
public class JSONObject extends org.json.JSONObject {
  public JSONObject() { super(); }
  public JSONObject(String source) { super(source); wrapAll(); }
  public JSONObject(Map<?, ?> map) { super(map); wrapAll(); }
  public JSONObject(Object bean) { super(bean); wrapAll(); }
  public JSONObject(org.json.JSONObject jo, String... names) { super(jo, names); wrapAll(); }

  /** Turns nested org.json values into this package's types, so the typed getters hand them out. */
  static Object adopt(Object value) {
    if (value instanceof org.json.JSONObject && !(value instanceof JSONObject)) {
      org.json.JSONObject jo = (org.json.JSONObject) value;
      return jo.isEmpty() ? new JSONObject() : new JSONObject(jo, org.json.JSONObject.getNames(jo));
    }
    if (value instanceof org.json.JSONArray && !(value instanceof JSONArray)) {
      return new JSONArray((org.json.JSONArray) value);
    }
    return value;
  }

  private void wrapAll() {
    for (String key : keySet().toArray(new String[0])) {
      Object v = opt(key);
      Object w = adopt(v);
      if (w != v) { super.put(key, w); }
    }
  }

  @Override
  public JSONObject put(String key, Object value) { super.put(key, adopt(value)); return this; }
  @Override
  public JSONObject put(String key, boolean value) { super.put(key, value); return this; }
  @Override
  public JSONObject put(String key, int value) { super.put(key, value); return this; }
  @Override
  public JSONObject put(String key, long value) { super.put(key, value); return this; }
  @Override
  public JSONObject put(String key, double value) { super.put(key, value); return this; }

  @Override
  public JSONObject put(String key, Map<?, ?> value) { super.put(key, adopt(new org.json.JSONObject(value))); return this; }
  @Override
  public JSONObject put(String key, java.util.Collection<?> value) { super.put(key, new JSONArray(value)); return this; }

  @Override
  public JSONObject getJSONObject(String key) { super.getJSONObject(key); return (JSONObject) opt(key); }
  @Override
  public JSONArray getJSONArray(String key) { super.getJSONArray(key); return (JSONArray) opt(key); }
  @Override
  public JSONObject optJSONObject(String key) { Object v = opt(key); return v instanceof JSONObject ? (JSONObject) v : null; }
  @Override
  public JSONArray optJSONArray(String key) { Object v = opt(key); return v instanceof JSONArray ? (JSONArray) v : null; }
}
